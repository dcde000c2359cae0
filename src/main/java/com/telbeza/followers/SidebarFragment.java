package com.telbeza.followers;

import android.os.Bundle;
import android.support.v4.app.aj;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class SidebarFragment extends aj {

	@Override
	public final View a(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.sidebar, container, false);
	}

	@Override
	public final void a(ListView listView, View view, int position, long id) {
		super.a(listView, view, position, id);

		// Positions follow the order of SidebarAdapter.titleIds: 0 is the new-user dialog, 1 the
		// clear-cache dialog.
		switch (position) {
			case 0:
				((FollowersActivity) u).newUserDialog.show();
				break;

			case 1:
				((FollowersActivity) u).clearCacheDialog.show();
				break;

			default:
				break;
		}

		((FollowersActivity) u).drawerLayout.b();
	}

	@Override
	public final void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
		a(new SidebarAdapter(u));
	}
}
