/*
 * Turns status codes from the background tasks into UI updates. Every message starts or stops the
 * refresh icon according to activity.refreshing. Code -1 shows an error toast, and code 1
 * refreshes whichever account, account-list or user-list fragment is showing. Messages that arrive
 * while the activity is not resumed are dropped.
 */
package com.telbeza.followers;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

final class StatusHandler extends Handler {
	final FollowersActivity activity;

	StatusHandler(FollowersActivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		if (activity.resumed) {
			if (activity.refreshing) {
				activity.findViewById(R.id.RefreshImage).startAnimation(
						AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.rotate));
			} else {
				if (activity.progressDialog != null)
					if (activity.progressDialog.isShowing())
						activity.progressDialog.hide();
				activity.findViewById(R.id.RefreshImage).clearAnimation();
			}
			switch(msg.what) {
				case -1: {
					Toast.makeText(activity.getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
					break;
				}
				case 1: {
					if (!activity.refreshing) {
						// Tracked rows with both counts NULL, such as a row AddTrackedUserTask
						// inserts with only user_id when those columns have no default, start a
						// refresh. The !refreshing check keeps a second refresh from starting
						// while one runs.
						Cursor cursor = activity.database.rawQuery("SELECT * FROM track_users WHERE friends_count IS NULL and followers_count IS NULL", null);
						if(cursor.getCount() > 0)
							activity.onRefreshAction(null);
						cursor.close();
					}
	
					Fragment f = activity.getSupportFragmentManager().findFragmentByTag("account_list");
					if(f != null)
						((AccountListFragment)f).refreshList();
	
					f = activity.getSupportFragmentManager().findFragmentByTag("account");
					if(f != null)
						((AccountFragment)f).updateStats();
	
					f = activity.getSupportFragmentManager().findFragmentByTag("list");
					if(f != null)
						((FollowListFragment)f).reload();
	
					break;
				}
			}
		}
	}
}
