/*
 * Lists every tracked account with its stored counts and 24-hour changes. onResume sets the action
 * bar to the app name and version, resets the activity's accountId to 0, acquires the shared
 * database and calls refreshList. refreshList runs one joined query and gives the cursor to
 * AccountListAdapter. A row click reads that row's user_id and screen_name and opens an
 * AccountFragment for it. onPause releases the database.
 */
package com.telbeza.followers;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public final class AccountListFragment extends ListFragment {
	/**
	 * Guards refreshList; true only between onResume and onPause.
	 */
	boolean resumed = false;
	/**
	 * Its cursor field is replaced and the old cursor closed on each refreshList.
	 */
	AccountListAdapter adapter;
	SQLiteDatabase database;
	Long userId;
	String screenName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list, container, false);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Reads the clicked row by moving the adapter's cursor to the list position.
		adapter.cursor.moveToPosition(position);
		userId = adapter.cursor.getLong(adapter.cursor.getColumnIndex("user_id"));
		adapter.cursor.moveToPosition(position);
		screenName = adapter.cursor.getString(adapter.cursor.getColumnIndex("screen_name"));
		
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// The argument keys match what AccountFragment.onCreate reads.
		AccountFragment acountFragment = new AccountFragment();
		Bundle args = new Bundle();
		args.putLong("user_id", userId);
		args.putString("screen_name", screenName);
		acountFragment.setArguments(args);
		// The account screen replaces the primary container, and the back-stack entry brings this
		// list back. On resume the list is queried again.
		transaction.replace(android.R.id.primary, acountFragment, "account");
		transaction.addToBackStack("account");
		transaction.commit();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new AccountListAdapter(getActivity());
		setListAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			((FollowersActivity) getActivity()).setActionBar(getString(R.string.app_name), "v" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName, false);
		} catch (PackageManager.NameNotFoundException e) {
			// Reached only if the app's own package info cannot be found; the action bar is then
			// left unchanged.
			e.printStackTrace();
		}
		((FollowersActivity) getActivity()).accountId = 0L;
		database = DatabaseManager.acquireDatabase(getActivity());
		resumed = true;
		// Re-querying on every resume picks up changes made on other screens, such as a deleted
		// account.
		refreshList();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The release comes before resumed is cleared, which leaves a short window where resumed
		// is still true.
		DatabaseManager.releaseDatabase();
		resumed = false;
	}

	public void refreshList() {
		Log.d("AccountListFragment", "refresh()");
		if (!resumed) {
			return;
		}
		
		// Each delta subquery is grouped per user and LEFT JOINed, so an account with no deltas in
		// the last 24 hours (86,400,000 ms) gets NULL in that column rather than 0. Each subquery
		// reads the clock separately.
		String query = "SELECT t.user_id, t.followers_count, t.friends_count, u.screen_name, u.name, u.image_url, fon.followers_new, fol.followers_lost, frn.friends_new, frl.friends_lost FROM track_users t " +
				"LEFT JOIN users u ON t.user_id = u.user_id " +
				"LEFT JOIN (SELECT user_id, count(distinct(follower_id)) as followers_new FROM followers_delta fd WHERE delta_type=1 and delta_date > " + (System.currentTimeMillis()-86400000) + " GROUP BY user_id) fon ON t.user_id = fon.user_id " +
				"LEFT JOIN (SELECT user_id, count(distinct(follower_id)) as followers_lost FROM followers_delta fd WHERE delta_type=-1 and delta_date > " + (System.currentTimeMillis()-86400000) + " GROUP BY user_id) fol ON t.user_id = fol.user_id " +
				"LEFT JOIN (SELECT user_id, count(distinct(friend_id)) as friends_new FROM friends_delta fd WHERE delta_type=1 and delta_date > " + (System.currentTimeMillis()-86400000) + " GROUP BY user_id) frn ON t.user_id = frn.user_id " + 
				"LEFT JOIN (SELECT user_id, count(distinct(friend_id)) as friends_lost FROM friends_delta fd WHERE delta_type=-1 and delta_date > " + (System.currentTimeMillis()-86400000) + " GROUP BY user_id) frl ON t.user_id = frl.user_id " + 
				"ORDER BY u.screen_name COLLATE NOCASE";
		// The new cursor is opened before the old one is closed, so the adapter always has a
		// cursor to show.
		Cursor cursor = database.rawQuery(query, null);
		// The replaced cursor is closed, so each refresh leaves none open.
		if (adapter.cursor != null)
			adapter.cursor.close();
		adapter.cursor = cursor;
		// Tells the list to redraw its rows from the new cursor.
		adapter.notifyDataSetChanged();
	}
}
