/*
 * Handles the followers graph button by calling AccountFragment.showChart with type "follower".
 */
package com.telbeza.followers;

import android.view.View;
import android.view.View.OnClickListener;

final class FollowersGraphListener implements OnClickListener {
	private final AccountFragment fragment;

	FollowersGraphListener(AccountFragment frag) {
		fragment = frag;
	}

	@Override
	public void onClick(View v) {
		fragment.showChart("follower");
	}
}
