package com.telbeza.followers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ab;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens a FollowListFragment of type "friends_mutual" for this account. userId and screenName are
 * read at click time.
 */
final class FriendsMutualListener implements OnClickListener {
	private final AccountFragment fragment;

	FriendsMutualListener(AccountFragment frag) {
		fragment = frag;
	}

	@Override
	public void onClick(View v) {
		ab transaction = fragment.u.b.a();
		transaction.a();
		Fragment listFragment = new FollowListFragment();
		Bundle args = new Bundle();
		args.putLong("user_id", fragment.userId);
		args.putString("screen_name", fragment.screenName);
		args.putString("type", "friends_mutual");
		listFragment.a(args );
		transaction.a(listFragment, "list");
		transaction.a("list");
		transaction.b();
	}
}
