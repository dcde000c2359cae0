/*
 * Handles a row's follow button. With stored credentials it starts a FollowTask for the account
 * and user and marks the row pending; otherwise it starts authorization.
 */
package com.telbeza.followers;

import android.view.View;
import android.widget.Button;

final class FollowButtonListener implements View.OnClickListener {
	final UserListAdapter adapter;
	final Long userId;
	final long accountId;

	FollowButtonListener(UserListAdapter adapter, Long userId, long accountId) {
		this.adapter = adapter;
		this.userId = userId;
		this.accountId = accountId;
	}

	public void onClick(View view) {
		Integer followState = (Integer)adapter.followStates.get(userId);
		FollowersActivity activity = (FollowersActivity)adapter.context;
		TwitterDataSync accounts = activity.accounts;
		boolean started;
		// Only send the request when the account has stored credentials
		if (!"".equals(accounts.getToken(accountId)) && !"".equals(accounts.getTokenSecret(accountId))) {
			new FollowTask(accounts, (byte) 0).execute(new Long[] { Long.valueOf(accountId), Long.valueOf(userId) });
			started = true;
		} else {
			accounts.authorize();
			started = false;
		}

		if (started) {
			// Times -2 flips the sign: a friend (1) becomes -2 and shows Follow on gray, and a
			// non-friend (-1) becomes 2 and shows Unfollow on gray.
			adapter.followStates.put(userId, followState * -2);
			adapter.updateButton((Button) view, userId);
		}
	}
}
