/*
 * Shows the drawer list through SidebarAdapter and turns a click into a dialog held by the
 * FollowersActivity host, then closes the drawer. The click positions follow the index order of
 * SidebarAdapter's arrays.
 */
package com.telbeza.followers;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class SidebarFragment extends ListFragment {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sidebar, container, false);
	}

	@Override
	public final void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);

		// Casting assumes the host is FollowersActivity. Position 0 opens the new-user dialog and
		// 1 opens the clear-cache confirmation.
		switch (position) {
			case 0:
				((FollowersActivity) getActivity()).newUserDialog.show();
				break;

			case 1:
				((FollowersActivity) getActivity()).clearCacheDialog.show();
				break;

			default:
				break;
		}

		((FollowersActivity) getActivity()).drawerLayout.closeDrawers();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getActivity supplies the adapter's context, and by this point the fragment is attached
		// to it.
		setListAdapter(new SidebarAdapter(getActivity()));
	}
}
