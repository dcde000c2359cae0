/*
 * Supplies the two fixed drawer rows, pairing each icon in iconIds with the title at the same
 * index in titleIds. The row count comes from titleIds alone, so both arrays must stay the same
 * length, and their order is the position order SidebarFragment switches on.
 */
package com.telbeza.followers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class SidebarAdapter extends BaseAdapter {

	private Context				context;

	static final int[]			iconIds		= new int[] {
		R.drawable.twitter,
		R.drawable.actionbar_refresh
	};

	static final int[]			titleIds		= new int[] {
		R.string.add_unauthenticated_twitter_account,
		R.string.clear_user_cache
	};

	public SidebarAdapter(Context context) {
		this.context = context;
	}

	@Override
	public final int getCount() {
		return titleIds.length;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		LinearLayout accountAdapter;
		// A recycled row is reused as it is, and only its icon and text are set again.
		if (view == null) {
			accountAdapter = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sidebar_adapter, parent, false);
		} else {
			accountAdapter = (LinearLayout) view;
		}

		// A failure here is printed, and the row is returned without its icon or text set.
		try {
			((ImageView) accountAdapter.findViewById(R.id.SidebarImage)).setImageResource(iconIds[position]);
			((TextView) accountAdapter.findViewById(R.id.SidebarText)).setText(titleIds[position]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		view = accountAdapter;
		return view;
	}

}
