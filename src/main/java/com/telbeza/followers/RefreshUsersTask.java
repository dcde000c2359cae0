/*
 * Syncs follower and friend data in the background through the activity's accounts object. It
 * handles the single id in params[0], or every row of track_users when that id is 0.
 */
package com.telbeza.followers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

final class RefreshUsersTask extends AsyncTask {
	final FollowersActivity activity;

	private RefreshUsersTask (FollowersActivity activity) {
		super();
		this.activity = activity;
	}

	RefreshUsersTask (FollowersActivity activity, byte unused) {
		this(activity);
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		Long params[] = (Long[]) arg0;

		boolean error = false;
		// Set before message 0 so that StatusHandler sees refreshing and starts the rotating
		// refresh icon.
		activity.refreshing = true;
		activity.handler.sendEmptyMessage(0);

		SQLiteDatabase database = DatabaseManager.acquireDatabase(activity.getApplicationContext());
		if (params[0] != 0) {
			if (!activity.accounts.syncUser(params[0])) {
				error = true;
			}
		} else {
			Cursor cursor = database.query("track_users", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				Long userId = cursor.getLong(cursor.getColumnIndex("user_id"));
				// A failed sync sets the error flag, but the loop still syncs the remaining ids.
				if (!activity.accounts.syncUser(userId)) {
					error = true;
				}
			}
			cursor.close();
		}

		DatabaseManager.releaseDatabase();
		activity.refreshing = false;

		return error;
	}

	@Override
	protected void onPostExecute(Object result) {
		if ((Boolean)result)
			activity.handler.sendEmptyMessage(-1);
		else
			activity.handler.sendEmptyMessage(1);

	}
}
