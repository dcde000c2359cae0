/*
 * Removes a tracked id and all of its stored follower and friend data on a background thread,
 * running one delete per table for the id in params[0]. onPostExecute posts -1 to the activity
 * handler on failure and 1 on success.
 */
package com.telbeza.followers;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

final class DeleteUserDataTask extends AsyncTask {
	final FollowersActivity activity;

	private DeleteUserDataTask(FollowersActivity activity) {
		super();
		this.activity = activity;
	}

	DeleteUserDataTask(FollowersActivity activity, byte unused) {
		this(activity);
	}

	private Boolean deleteUserData (Long params[]) {
		boolean error = false;
		SQLiteDatabase database = DatabaseManager.acquireDatabase(activity.getApplicationContext());

		try {
			// No transaction is opened here, so an exception partway leaves the earlier tables
			// already cleared, skips the later deletes and sets the error flag.
			long userId = params[0];

			database.execSQL("delete from track_users where user_id=" + userId);
			database.execSQL("delete from followers where user_id=" + userId);
			database.execSQL("delete from followers_delta where user_id=" + userId);
			database.execSQL("delete from followers_count where user_id=" + userId);
			database.execSQL("delete from friends where user_id=" + userId);
			database.execSQL("delete from friends_delta where user_id=" + userId);
			database.execSQL("delete from friends_count where user_id=" + userId);
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
		}
		DatabaseManager.releaseDatabase();

		return error;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return deleteUserData((Long[])(arg0));
	}

	@Override
	protected void onPostExecute(Object result) {
		if ((Boolean)result)
			activity.handler.sendEmptyMessage(-1);
		else
			activity.handler.sendEmptyMessage(1);
	}
}
