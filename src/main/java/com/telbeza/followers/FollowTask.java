/*
 * Toggles whether an account follows a user. A local friends row picks between the destroy and
 * create endpoint. The stored row changes only when the POST returns a body, and onPostExecute
 * passes the outcome to FollowersActivity's handler on the main thread.
 */
package com.telbeza.followers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

/**
 * Follows a user, or unfollows one that the account's friends hold. It runs with a Long[] of the
 * account id and the user id, and the result is true on error.
 */
final class FollowTask extends AsyncTask {
	final TwitterDataSync accounts;

	private FollowTask(TwitterDataSync accounts) {
		super();
		this.accounts = accounts;
	}

	FollowTask(TwitterDataSync accounts, byte unused) {
		this(accounts);
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		Long params[] = (Long[]) arg0;
		String[] friend = { String.valueOf(params[0]), String.valueOf(params[1]) };
		SQLiteDatabase database = DatabaseManager.acquireDatabase(accounts.context);

		// The local friends table, not the server, decides the direction of the request.
		Cursor cursor = database.query("friends", null, "user_id=? and friend_id=?", friend, null, null, null);
		boolean following = cursor.getCount() > 0;
		cursor.close();

		// For account 101 and user 7 already in friends, this posts to the destroy endpoint with
		// user_id=7.
		String result = accounts.httpPost(params[0], TwitterDataSync.api() + "/1.1/friendships/" + (following ? "destroy" : "create") + ".json?user_id=" + params[1]);
		if (result != null) {
			if (following) {
				// Local rows change only after a successful request, so a failed one leaves the
				// table as it was.
				database.delete("friends", "user_id=? and friend_id=?", friend);
			} else {
				ContentValues values = new ContentValues();
				values.put("user_id", params[0]);
				values.put("friend_id", params[1]);
				database.insert("friends", null, values);
			}
		}

		DatabaseManager.releaseDatabase();
		return result == null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// A failed request sends -1, the failure code that authorize also sends. Success sends 1.
		if ((Boolean)result)
			((FollowersActivity) accounts.context).handler.sendEmptyMessage(-1);
		else
			((FollowersActivity) accounts.context).handler.sendEmptyMessage(1);
	}
}
