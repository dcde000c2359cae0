/*
 * Adds a tracked account by screen name on a background thread. The id comes from the local users
 * table when that name is already stored; otherwise it is fetched from the users lookup endpoint
 * and saved. A track_users row is then inserted if none exists. The outcome is posted to the
 * activity handler: -1 if anything threw, 1 otherwise.
 */
package com.telbeza.followers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import org.json.JSONArray;

final class AddTrackedUserTask extends AsyncTask {
	final FollowersActivity activity;

	private AddTrackedUserTask (FollowersActivity activity) {
		super();
		this.activity = activity;
	}

	AddTrackedUserTask (FollowersActivity activity, byte unused) {
		this(activity);
	}

	/**
	 * Returns true on failure, which is the reverse of a success flag; any exception from the
	 * query, network call, JSON parsing or insert is printed and folded into that value.
	 */
	private Boolean addTrackedUser (String params[]) {
		boolean error = false;
		SQLiteDatabase database = DatabaseManager.acquireDatabase(activity.getApplicationContext());

		try {
			Long userId = null;
			TwitterDataSync accounts = activity.accounts;

			String screenName = params[0];

			Cursor cursor = database.query("users", null, "screen_name=?", new String[] { screenName }, null, null, null);

			if (cursor.moveToNext()) {
				userId = cursor.getLong(cursor.getColumnIndex("user_id"));
				cursor.close();
			} else {
				cursor.close();

				String userStr = accounts.httpGet(null, "https://api.twitter.com/1.1/users/lookup.json?screen_name=" + screenName);
				if (userStr != null) {
					JSONArray jsonArray = new JSONArray(userStr);

					// The lookup answers with a JSON array even for one name, so only its first
					// element supplies id, display name and image URL.
					userId = jsonArray.getJSONObject(0).getLong("id");
					String name = jsonArray.getJSONObject(0).getString("name");
					String imageUrl = jsonArray.getJSONObject(0).getString("profile_image_url");

					TwitterDataSync.saveUser(database, userId, screenName, name, imageUrl);
				}
			}

			// Fails when the user could not be looked up, reporting an error
			long trackedUserId = userId;
	
			cursor = database.query("track_users", null, "user_id='" + trackedUserId + "'", null, null, null, null);
			// Inserting only when no row matches keeps track_users at one row per id, so adding
			// the same name twice leaves one entry.
			if (cursor.getCount() == 0) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("user_id", trackedUserId);

				database.insert("track_users", null, contentValues);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
		}

		// Placed after the catch so the database is released on both the success and the error
		// path.
		DatabaseManager.releaseDatabase();
		return error;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return addTrackedUser((String[])(arg0));
	}

	@Override
	protected void onPostExecute(Object result) {
		if ((Boolean)result)
			activity.handler.sendEmptyMessage(-1);
		else
			activity.handler.sendEmptyMessage(1);
	}
}
