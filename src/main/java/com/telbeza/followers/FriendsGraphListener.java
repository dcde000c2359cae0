/*
 * Handles the friends graph button by calling AccountFragment.showChart with type "friend".
 */
package com.telbeza.followers;

import android.view.View;
import android.view.View.OnClickListener;

final class FriendsGraphListener implements OnClickListener {
	private final AccountFragment fragment;

	FriendsGraphListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showChart("friend");
	}
}
