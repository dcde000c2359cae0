/*
 * Shows one list of users for a tracked id, chosen by the "type" argument. New or lost followers
 * and friends are read from the delta tables; the other types compare followers and friends
 * against the opposite table. onCreate builds the SQL once, onResume acquires the database and
 * calls reload, and onPause closes the cursor and releases the database. StatusHandler also calls
 * reload after a sync, and tapping a row opens that user's profile page through a VIEW intent.
 */
package com.telbeza.followers;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

public final class FollowListFragment extends ListFragment {
	SQLiteDatabase database;
	Cursor cursor;
	UserListAdapter adapter;
	String query, screenName, title;
	Long userId;
	boolean active = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list, container, false);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		UserRow row = adapter.getRow(position);

		// screenName holds the id as text when the users table has no row for that user, so the
		// link can then carry a numeric id.
		String uri =  "https://www.twitter.com/#!/" + row.screenName;
		Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
		startActivity(viewIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String deltaCondition = null;
		String table = null;
		String join = null;
		// not stays true for the two not_following types, so they use NOT IN; only friends_mutual
		// clears it.
		boolean not = true;

		try {
			Bundle bundle = getArguments();
			userId = bundle.getLong("user_id");
			screenName = bundle.getString("screen_name");

			String type = bundle.getString("type");
			if ("followers_new".equals(type)) {
				// table is the singular stem: "follower" selects the followers or followers_delta
				// table and the follower_id column.
				table = "follower";
				title = getString(R.string.followers_new);
				// deltaCondition filters delta_type, using 1 for the new lists and -1 for the lost
				// ones.
				deltaCondition = "1";
			} else if ("followers_lost".equals(type)) {
				table = "follower";
				title = getString(R.string.followers_lost);
				deltaCondition = "-1";
			} else if ("followers_not_following".equals(type)) {
				table = "follower";
				join = "friend";
				title = getString(R.string.followers_not_following);
			} else if ("friends_new".equals(type)) {
				table = "friend";
				title = getString(R.string.friends_new);
				deltaCondition = "1";
			} else if ("friends_lost".equals(type)) {
				table = "friend";
				title = getString(R.string.friends_lost);
				deltaCondition = "-1";
			} else if ("friends_not_following".equals(type)) {
				table = "friend";
				join = "follower";
				title = getString(R.string.friends_not_following);
			} else if ("friends_mutual".equals(type)) {
				table = "friend";
				join = "follower";
				title = getString(R.string.friends_mutual);
				not = false;
			}
			// Lists compared against another table; the rest read the delta tables
			if (null != join) {
				// For friends_mutual with id 42 the filter reads d.friend_id in (select
				// follower_id FROM followers WHERE user_id=42), which keeps friends who also
				// follow. account_id is the tracked id itself, and is_friend is non-null when that
				// id has the row's user as a friend.
				query = "SELECT " + userId + " as account_id, d." + table + "_id as user_id, u.screen_name, u.name, u.image_url, f.friend_id as is_friend" +
					" FROM " + table + "s d LEFT JOIN users u ON u.user_id=d." + table + "_id" +
					" LEFT JOIN friends f ON f.user_id=d.user_id and f.friend_id=d." + table + "_id" +
					" WHERE d.user_id=" + userId + " and d." + table + "_id " + (not ? "not" : "") + " in (select " + join +
					"_id FROM " + join + "s WHERE user_id=" + userId + ") ORDER BY screen_name COLLATE NOCASE";
			} else {
				// Delta rows add delta_date and delta_type, which UserListAdapter uses for the
				// date line and the green or red colouring; the newest changes come first.
				query = "SELECT "+userId+" as account_id, d." + table + "_id as user_id, u.screen_name, u.name, u.image_url, d.delta_date, d.delta_type, f.friend_id as is_friend" +
					" FROM " + table + "s_delta d LEFT JOIN users u ON u.user_id=d." + table + "_id" +
					" LEFT JOIN friends f ON f.user_id=d.user_id and f.friend_id=d." + table + "_id" +
					" WHERE d.user_id=" + userId + "  " + 
					(deltaCondition != null ? "and d.delta_type=" + deltaCondition+" " : "") +
					"ORDER BY delta_date DESC, u.screen_name COLLATE NOCASE";
			}
		} catch(Exception e) { 
			e.printStackTrace();
		}

		adapter = new UserListAdapter(getActivity());
		setListAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();

		FollowersActivity followersActivity = (FollowersActivity) getActivity();
		// Uses the numeric id as the title when no screen name was passed.
		followersActivity.setActionBar("@" + (screenName != null ? screenName : String.valueOf(userId)),
					title, true);

		// Acquired here and released in onPause(). active gates reload so that it never queries a
		// released database.
		database = DatabaseManager.acquireDatabase(getActivity());
		adapter.database = database;

		active = true;

		reload();
	}

	@Override
	public void onPause() {
		super.onPause();

		// The adapter keeps its reference to this cursor, but its getCount reports 0 for a closed
		// cursor, so the list reads no rows while paused.
		if(cursor != null)
			if(!cursor.isClosed())
				cursor.close();

		active = false;

		DatabaseManager.releaseDatabase();
	}

	public void reload() {
		if(active) {
			if(cursor != null)
				if(!cursor.isClosed())
					cursor.close();
			cursor = database.rawQuery(query, null);

			// An empty result shows a toast and pops this fragment, so a list that becomes empty
			// after a sync also closes.
			if(cursor.getCount() == 0) {
				Toast t = Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();

				getActivity().getSupportFragmentManager().popBackStack();
			} else {
				// The old cursor was closed above, so the adapter must take the new one before it
				// is invalidated.
				adapter.cursor = cursor;
				adapter.notifyDataSetInvalidated();
			}
		}
	}
}
