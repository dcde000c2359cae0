/*
 * Binds the cursor rows that FollowListFragment supplies to list items showing an avatar, names, a
 * change date and a follow button. getRow copies the current row into a UserRow, with fallbacks
 * for users missing from the users table. getView renders that row and colours it by delta type.
 * followStates keeps each user's follow state across rebinds, so the pending marks set by
 * FollowButtonListener survive scrolling.
 */
package com.telbeza.followers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

final public class UserListAdapter extends BaseAdapter {
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	Context context;
	SQLiteDatabase database;
	ImageCache imageCache;
	Cursor cursor;
	/**
	 * Maps user id to follow state: 1 followed, -1 not followed, and -2 or 2 after a follow button
	 * click.
	 */
	HashMap followStates = new HashMap();

	public UserListAdapter(Context context) {
		super();
		this.context = context;
		this.imageCache = ImageCache.getInstance();
	}

	/**
	 * The text depends on the sign and the background on the exact value: 1 red Unfollow, -1 blue
	 * Follow, 2 gray Unfollow, -2 gray Follow.
	 */
	void updateButton(Button button, Long userId) {
		Integer followState = (Integer)followStates.get(userId);

		if(followState > 0)
			button.setText(R.string.unfollow);
		else
			button.setText(R.string.follow);

		switch(followState) {
			case 1:
				button.setBackgroundResource(R.drawable.background_button_red);
				break;
			case -1:
				button.setBackgroundResource(R.drawable.background_button_blue);
				break;
			default:
				button.setBackgroundResource(R.drawable.background_button_gray);
				break;
		}
	}

	/**
	 * Moves the shared cursor, so the move and the column reads belong together; synchronized
	 * keeps two callers from interleaving them.
	 */
	synchronized public UserRow getRow(int position) {
		cursor.moveToPosition(position);

		UserRow row = new UserRow();
		row.accountId = cursor.getLong(cursor.getColumnIndex("account_id"));
		row.userId = cursor.getLong(cursor.getColumnIndex("user_id"));
		String screenName = cursor.getString(cursor.getColumnIndex("screen_name"));
		// When the users table has no row for the id, the LEFT JOIN leaves screen_name null and
		// the id text is used instead; a null name shows the please-refresh string.
		row.screenName = (screenName != null) ? screenName : cursor.getString(cursor.getColumnIndex("user_id"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		String pleaseRefresh = context.getString(R.string.please_refresh);
		row.name = (name != null) ? name : pleaseRefresh;
		row.imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
		// Only the delta queries select delta_date, so for the comparison lists the index is -1
		// and both delta fields stay 0.
		if (cursor.getColumnIndex("delta_date") != -1) {
			row.deltaDate = cursor.getLong(cursor.getColumnIndex("delta_date"));
			row.deltaType = cursor.getLong(cursor.getColumnIndex("delta_type"));
		} else {
			row.deltaDate = 0;
			row.deltaType = 0;
		}
		// is_friend is the joined friend_id, which is non-null only when the tracked id has this
		// user as a friend.
		row.isFriend = cursor.getString(cursor.getColumnIndex("is_friend")) != null;

		return row;
	}

	public int getCount() {
		// Reports 0 once FollowListFragment.onPause has closed the cursor, so the list asks for no
		// rows.
		return ((cursor == null) || cursor.isClosed()) ? 0 : cursor.getCount();
	}

	public Object getItem(int position) {
		// Rows are identified only by position; row data is read through getRow.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		LinearLayout linearLayout;
		if(v != null)
			linearLayout = (LinearLayout) v;
		else
			linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.delta_user_adapter, parent, false);

		try {
			UserRow row = getRow(position);

			TextView screenNameTextview = (TextView) linearLayout.findViewById(R.id.ScreenName);
			screenNameTextview.setText("@" + row.screenName);

			TextView nameTextview = (TextView) linearLayout.findViewById(R.id.Name);
			nameTextview.setText(row.name);

			ImageView imageView = (ImageView) linearLayout.findViewById(R.id.Image);
			imageCache.display(context, imageView, row.imageUrl);

			TextView dateTextview = (TextView) linearLayout.findViewById(R.id.Date);
			// A zero date, as set for non-delta rows, hides the date line.
			if (row.deltaDate == 0) {
				dateTextview.setVisibility(View.GONE);
			} else {
				dateTextview.setVisibility(View.VISIBLE);
				// delta_date is read as milliseconds since the epoch.
				dateTextview.setText(row.deltaDate == 0 ? "" : dateFormat.format(new Date(row.deltaDate)));
			}

			int colorResId = R.color.foreground_light;
			if (1 == row.deltaType) {
				colorResId = R.color.green;
			} else if(-1 == row.deltaType) {
				colorResId = R.color.red;
			}

			int color = context.getResources().getColor(colorResId);
			screenNameTextview.setTextColor(color);
			nameTextview.setTextColor(color);
			dateTextview.setTextColor(color);

			long accountId = row.accountId;
			Long userId = row.userId;
			Button button = (Button) linearLayout.findViewById(R.id.Button);

			// Seeded from is_friend only the first time a user is seen, so a state set by a click
			// is not overwritten when the row is rebound.
			if (!followStates.containsKey(userId))
				followStates.put(userId, row.isFriend ? 1 : -1);

			updateButton(button, userId);
			// A new listener on each bind captures this row's ids, since a recycled view may have
			// shown another user.
			button.setOnClickListener( new FollowButtonListener(this, userId, accountId) );

		} catch(Exception e) {
			e.printStackTrace();
		}

		return linearLayout;
	}
}
