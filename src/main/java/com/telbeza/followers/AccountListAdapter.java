/*
 * Adapts a Cursor of account rows to list rows and appends one extra row that inflates the
 * add-account layout. Other code in the package assigns the cursor field. For each data row,
 * getView moves the cursor to the position, passes the image_url column to the shared ImageCache
 * instance, and fills the name, the screen name, and the friend and follower counts and changes
 * from named columns.
 */
package com.telbeza.followers;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AccountListAdapter extends BaseAdapter {

	private Context		context;
	/**
	 * While this is null the list holds only the add-account row, because getCount returns 1.
	 */
	Cursor				cursor;
	ImageCache			imageLoader;

	public AccountListAdapter(Context context) {
		this.context = context;
		imageLoader = ImageCache.getInstance();
	}

	// The last row is always the "add account" item
	@Override
	public final int getCount() {
		if (cursor == null) {
			return 1;
		}
		return cursor.getCount() + 1;
	}

	@Override
	public final Object getItem(int position) {
		// The item and the id are both just the position, so no row data is exposed through them.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {

		// Example: a cursor of 3 rows gives a count of 4, so position 3 is the add-account row and
		// positions 0 to 2 read the cursor. The recycled view is ignored and a layout is inflated
		// each time, so an add-account view is never refilled as an account row.
		if (position == getCount() - 1) {
			view = LayoutInflater.from(context).inflate(R.layout.add_twitter_account, parent, false);
		} else {
			LinearLayout accountAdapter = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.account_adapter, parent, false);
			// This must come before every column read below, since each read uses the cursor's
			// current row.
			cursor.moveToPosition(position);
			ImageView accountImage = (ImageView) accountAdapter.findViewById(R.id.Image);
			this.imageLoader.display(this.context, accountImage, cursor.getString(cursor.getColumnIndex("image_url")));

			// A null name shows the please-refresh text, and a null screen_name shows user_id
			// after the '@'. Lost counts are negated before formatting, so 2 lost goes to
			// formatSigned as -2. Any exception is printed, and the row is still returned with
			// whatever fields were already set.
			try {
				((TextView) accountAdapter.findViewById(R.id.Name)).setText(cursor.getString(cursor.getColumnIndex("name")) == null ? this.context.getString(R.string.please_refresh) : cursor.getString(cursor.getColumnIndex("name")));
				((TextView) accountAdapter.findViewById(R.id.ScreenName)).setText(
					new StringBuilder().append("@").append(cursor.getString(cursor.getColumnIndex("screen_name")) == null ? cursor.getString(cursor.getColumnIndex("user_id")) : cursor.getString(cursor.getColumnIndex("screen_name"))).toString());
				((TextView) accountAdapter.findViewById(R.id.FriendsCount)).setText(String.valueOf(cursor.getLong(cursor.getColumnIndex("friends_count"))));
				((TextView) accountAdapter.findViewById(R.id.FriendsNew)).setText(StreamUtils.formatSigned(cursor.getLong(cursor.getColumnIndex("friends_new"))));
				((TextView) accountAdapter.findViewById(R.id.FriendsLost)).setText(StreamUtils.formatSigned(-1 * cursor.getLong(cursor.getColumnIndex("friends_lost"))));
				((TextView) accountAdapter.findViewById(R.id.FollowersCount)).setText(String.valueOf(cursor.getLong(cursor.getColumnIndex("followers_count"))));
				((TextView) accountAdapter.findViewById(R.id.FollowersNew)).setText(StreamUtils.formatSigned(cursor.getLong(cursor.getColumnIndex("followers_new"))));
				((TextView) accountAdapter.findViewById(R.id.FollowersLost)).setText(StreamUtils.formatSigned(-1 * cursor.getLong(cursor.getColumnIndex("followers_lost"))));
			} catch (Exception e) {
				e.printStackTrace();
			}
			view = accountAdapter;
		}
		return view;
	}

}
