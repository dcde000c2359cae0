/*
 * Opens a FollowListFragment of type "followers_new" for the account shown by the given
 * AccountFragment, replacing the primary container.
 */
package com.telbeza.followers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

final class FollowersNewListener implements OnClickListener {
	private final AccountFragment fragment;

	FollowersNewListener(AccountFragment frag) {
		fragment = frag;
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		Fragment listFragment = new FollowListFragment();
		Bundle args = new Bundle();
		// userId and screenName are read from the fragment at click time.
		args.putLong("user_id", fragment.userId);
		args.putString("screen_name", fragment.screenName);
		args.putString("type", "followers_new");
		listFragment.setArguments(args);
		transaction.replace(android.R.id.primary, listFragment, "list");
		// The "list" back-stack entry brings the account screen back.
		transaction.addToBackStack("list");
		transaction.commit();
	}
}
