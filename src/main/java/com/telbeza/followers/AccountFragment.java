/*
 * Shows one tracked account. onCreate reads the user_id and screen_name arguments and builds the
 * delete-confirmation dialog. onCreateView inflates the layout and gives each button a listener
 * that holds this fragment. onResume acquires the shared database, sets the host activity's
 * accountId and action bar, then calls updateStats to fill the views from SQL queries. The graph
 * listeners call showChart, which passes a time chart of stored counts to GraphicalActivity.
 * onPause clears resumed and releases the database; confirming the dialog starts
 * DeleteUserDataTask and pops the back stack.
 */
package com.telbeza.followers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import org.achartengine.GraphicalActivity;
import org.achartengine.chart.PointStyle;
import org.achartengine.chart.TimeChart;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * The fragment is the DialogInterface listener for both buttons of confirmDialog; view clicks go
 * to separate listener classes instead.
 */
public final class AccountFragment extends Fragment implements
		OnClickListener {
	/**
	 * Set after onResume() acquires the database, cleared in onPause(); updateStats runs only while
	 * a database handle is held.
	 */
	boolean resumed = false;
	/**
	 * Set in onCreateView; updateStats finds every view it fills through this root, so it needs
	 * onCreateView to have run first.
	 */
	View rootView;
	/**
	 * Obtained in onCreate and used by updateStats to load the profile image into the Image view.
	 */
	ImageCache imageLoader;
	/**
	 * Built once in onCreate and shown by DeleteAccountListener; onClick compares the dialog it
	 * receives against this instance.
	 */
	AlertDialog confirmDialog;
	
	/**
	 * Shared handle from DatabaseManager; onResume() acquires one reference and onPause() releases
	 * one.
	 */
	SQLiteDatabase database;
	/**
	 * Read from the "user_id" argument; its value is concatenated into every query's WHERE clause
	 * and passed on to the list fragments and the delete task.
	 */
	Long userId;
	/**
	 * May be null: the action bar then falls back to userId, and the chart series uses it as its
	 * title.
	 */
	String screenName;
	
	/**
	 * Tag for the per-point debug output in showChart.
	 */
	public static String logTag = "AccountFragment";
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
	    if (container == null) {
	        // No container to attach the layout to
	        return null;
	    }
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.account, container, false);
		
		// Each listener keeps this fragment and reads userId and screenName when clicked, so
		// onCreate must already have set them.
		rootView.findViewById(R.id.FollowersNotFollowing).setOnClickListener(new FollowersNotFollowingListener(this));
		rootView.findViewById(R.id.FollowersNew).setOnClickListener(new FollowersNewListener(this));
		rootView.findViewById(R.id.FollowersLost).setOnClickListener(new FollowersLostListener(this));
		rootView.findViewById(R.id.FollowersGraph).setOnClickListener(new FollowersGraphListener(this));
		rootView.findViewById(R.id.FriendsNotFollowing).setOnClickListener(new FriendsNotFollowingListener(this));
		rootView.findViewById(R.id.FriendsNew).setOnClickListener(new FriendsNewListener(this));
		rootView.findViewById(R.id.FriendsLost).setOnClickListener(new FriendsLostListener(this));
		rootView.findViewById(R.id.FriendsMutual).setOnClickListener(new FriendsMutualListener(this));
		rootView.findViewById(R.id.FriendsGraph).setOnClickListener(new FriendsGraphListener(this));
		rootView.findViewById(R.id.DeleteAccount).setOnClickListener(new DeleteAccountListener(this));
		
		return rootView;		
	}

    /**
     * type is "follower" or "friend" and names both the table and the value column, e.g.
     * "follower" gives table followers_count and column followers_count, read for userId in
     * ascending count_date order. It queries database, so it works only between onResume and
     * onPause.
     */
    public void showChart(String type) {
		Cursor cursor = database.query(type + "s_count", null, "user_id=" + userId, null, null, null, "count_date");
		
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		TimeSeries series = new TimeSeries(screenName);
		while (cursor.moveToNext()) {
			// count_date is stored as epoch milliseconds and becomes a Date for the time axis.
			Date x = new Date(cursor.getLong(cursor.getColumnIndex("count_date")));
			Integer y = cursor.getInt(cursor.getColumnIndex(type + "s_count"));
			Log.d(logTag, "x = " + x + ", y = " + y);
			series.add(x, y);
		}
		// The dataset holds exactly this one series, which the count check below relies on.
		dataset.addSeries(series);
		cursor.close();

		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// One color and one style, so configureRenderer adds exactly one series renderer.
		int[] colors = new int[] { Color.GREEN };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
		configureRenderer(renderer, colors, styles);

		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
			r.setFillPoints(true);
		}
		
		// Any type other than "follower" gets the friends titles.
		renderer.setChartTitle(type.equals("follower") ? getString(R.string.followers_graph) : getString(R.string.friends_graph));
		renderer.setXTitle(getString(R.string.date));
		String y = type.equals("follower") ? getString(R.string.followers) : getString(R.string.friends);
		renderer.setYTitle(y);
		// X bounds span the first and last dates read; Y runs from 0 to the highest count, all on
		// scale 0.
		renderer.setXAxisMin(series.getMinX(), 0);
		renderer.setXAxisMax(series.getMaxX(), 0);
		renderer.setYAxisMin(0, 0);
		renderer.setYAxisMax(series.getMaxY(), 0);

		renderer.setAxesColor(Color.LTGRAY);
		renderer.setLabelsColor(Color.LTGRAY);
		renderer.setXLabels(5);
		renderer.setYLabels(5);
		renderer.setShowGridX(true);
		renderer.setShowGridY(true);
		
		renderer.setXLabelsAlign(Align.CENTER);
		renderer.setYLabelsAlign(Align.RIGHT);

		// Both counts are one here; the check throws only if the color array and the series count
		// stop matching.
		if (dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
		}
		// The chart goes in as an intent extra under "chart", and GraphicalActivity draws it; the
		// title extra is empty.
		Intent intent = new Intent(getActivity(), GraphicalActivity.class);
		TimeChart chart = new TimeChart(dataset, renderer);
		// X labels show month and day only.
		chart.setDateFormat("MM-dd");
		intent.putExtra("chart", chart);
		intent.putExtra("title", "");
		startActivity(intent);
    }

	/**
	 * Applies shared text sizes, point size and margins (top, left, bottom, right), then adds one
	 * XYSeriesRenderer per color; styles must have at least as many entries as colors.
	 */
	private static void configureRenderer(XYMultipleSeriesRenderer renderer,
			int[] colors, PointStyle[] styles) {
		renderer.setAxisTitleTextSize(16f);
		renderer.setChartTitleTextSize(20f);

		renderer.setLabelsTextSize(15f);
		renderer.setLegendTextSize(15f);

		renderer.setPointSize(5f);
		renderer.setMargins(new int[] { 20, 30, 15, 20 });
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
	}
	
	/**
	 * Requires arguments from the caller, as AccountListFragment supplies; getLong yields 0 when
	 * "user_id" is absent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Both buttons route to onClick, which acts only on the positive one; the negative button
		// just dismisses the dialog.
		builder.setPositiveButton(R.string.dialog_yes, this);
		builder.setNegativeButton(R.string.dialog_no, this);
		builder.setTitle(R.string.dialog_confirm_delete_user_title);
		builder.setMessage(R.string.dialog_confirm_delete_user_text);
		
		confirmDialog = builder.create();
		
		imageLoader = ImageCache.getInstance();

		Bundle args = getArguments();
		userId = args.getLong("user_id");
		screenName = args.getString("screen_name");
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Each acquire raises DatabaseManager's reference count; onPause makes the matching
		// release.
		database = DatabaseManager.acquireDatabase(getActivity());
		// resumed must be true before updateStats, or its guard returns at once.
		resumed = true;
		((FollowersActivity) getActivity()).accountId = userId;
		((FollowersActivity) getActivity()).setActionBar("@" + (screenName != null ? screenName : userId), getString(R.string.profile), true);
		// Stats are queried again on every resume, so returning from a list screen shows current
		// counts.
		updateStats();
	}

	@Override
	public void onPause() {
		super.onPause();
		// After this, updateStats returns early until the next onResume().
		resumed = false;
		// resumed is already false, so a later updateStats returns before touching a handle that
		// may now be closed.
		DatabaseManager.releaseDatabase();
	}

	/**
	 * Runs eight queries in order: the account's last stored stats, four 24-hour delta counts,
	 * then the not-following and mutual counts. Returns without doing anything while paused.
	 */
	public void updateStats() {
		if (!resumed) {
			return;
		}
		
		// Last known user stats
		String statsQuery = "SELECT t.user_id, t.followers_count, t.friends_count, u.screen_name, u.name, u.image_url FROM track_users t " +
				"LEFT JOIN users u ON t.user_id = u.user_id " +
				"WHERE t.user_id=" + userId;
		Cursor cursor = database.rawQuery(statsQuery, null);
		
		// Only the first row is read; when the user has no track_users row, the views keep
		// whatever they showed before.
		if (cursor.moveToNext()) {
			ImageView imageView = (ImageView) rootView.findViewById(R.id.Image);
			// The LEFT JOIN gives null image_url, name and screen_name when the users table has no
			// row for this id.
			String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
			imageLoader.display(getActivity(), imageView, imageUrl);
			String name = cursor.getString(cursor.getColumnIndex("name"));
			((TextView) rootView.findViewById(R.id.Name)).setText(name != null ? name : getString(R.string.please_refresh));
			// A null screen_name falls back to the numeric id, e.g. "@12345".
			String userScreenName = cursor.getString(cursor.getColumnIndex("screen_name"));
			((TextView) rootView.findViewById(R.id.ScreenName)).setText("@" + (userScreenName != null ? userScreenName : cursor.getString(cursor.getColumnIndex("user_id"))));
			((TextView) rootView.findViewById(R.id.FollowersCount)).setText(cursor.getString(cursor.getColumnIndex("followers_count")));
			((TextView) rootView.findViewById(R.id.FollowersCount)).setText(cursor.getString(cursor.getColumnIndex("followers_count")));
			((TextView) rootView.findViewById(R.id.FriendsCount)).setText(cursor.getString(cursor.getColumnIndex("friends_count")));
		}
		// Each cursor is closed before the variable is reused for the next query.
		cursor.close();
		
		// New followers last 24 hours
		cursor = database.rawQuery("SELECT count(distinct(follower_id)) FROM followers_delta WHERE user_id=" + userId +
				" and delta_type=1 and delta_date > " + (System.currentTimeMillis()-86400000), null);
		// An aggregate without GROUP BY always returns one row, so moveToFirst succeeds;
		// count(distinct) counts a follower once even with several delta rows in the window.
		cursor.moveToFirst();
		((TextView)rootView.findViewById(R.id.FollowersNewCount)).setText(StreamUtils.formatSigned(cursor.getInt(0)));
		// The window is delta_date greater than now minus 86,400,000 ms, i.e. the last 24 hours.
		cursor.close();
		
		// Lost followers last 24 hours
		cursor = database.rawQuery("SELECT count(distinct(follower_id)) FROM followers_delta WHERE user_id=" + userId +
				" and delta_type=-1 and delta_date > " + (System.currentTimeMillis()-86400000), null);
		cursor.moveToFirst();
		((TextView)rootView.findViewById(R.id.FollowersLostCount)).setText(StreamUtils.formatSigned(-cursor.getInt(0)));
		// The lost count was negated before formatting, e.g. 3 lost follower ids are passed as -3.
		cursor.close();
		
		// New friends last 24 hours
		cursor = database.rawQuery("SELECT count(distinct(friend_id)) FROM friends_delta WHERE user_id=" + userId +
				" and delta_type=1 and delta_date > " + (System.currentTimeMillis()-86400000), null);
		cursor.moveToFirst();
		((TextView)rootView.findViewById(R.id.FriendsNewCount)).setText(StreamUtils.formatSigned(cursor.getInt(0)));
		cursor.close();

		// Lost friends last 24 hours
		cursor = database.rawQuery("SELECT count(distinct(friend_id)) FROM friends_delta WHERE user_id=" + userId +
				" and delta_type=-1 and delta_date > " + (System.currentTimeMillis()-86400000), null);
		cursor.moveToFirst();
		((TextView)rootView.findViewById(R.id.FriendsLostCount)).setText(StreamUtils.formatSigned(-cursor.getInt(0)));
		cursor.close();
		
		// Counts the user's followers whose id is not among the user's friends.
		cursor = database.rawQuery("SELECT count(*) FROM followers WHERE user_id=" + userId +
				" and follower_id not in (select friend_id FROM friends WHERE user_id=" + userId + ") ", null);
		cursor.moveToFirst();
		((TextView)rootView.findViewById(R.id.FollowersNotFollowingCount)).setText(cursor.getString(0));
		cursor.close();
		
		// Counts the user's friends whose id is not among the user's followers.
		cursor = database.rawQuery("SELECT count(*) FROM friends WHERE user_id=" + userId +
				" and friend_id not in (select follower_id FROM followers WHERE user_id=" + userId + ") ", null);
		cursor.moveToFirst();
		((TextView)rootView.findViewById(R.id.FriendsNotFollowingCount)).setText(cursor.getString(0));
		cursor.close();

		// Counts the user's friends who also appear among the user's followers.
		cursor = database.rawQuery("SELECT count(*) FROM friends WHERE user_id=" + userId +
				" and friend_id in (select follower_id FROM followers WHERE user_id=" + userId + ") ", null);
		cursor.moveToFirst();
		((TextView)rootView.findViewById(R.id.FriendsMutualCount)).setText(cursor.getString(0));
		cursor.close();
	}

	/**
	 * Ignores every button except the positive one, and any dialog other than confirmDialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == Dialog.BUTTON_POSITIVE && dialog == confirmDialog) {
			FollowersActivity activity = (FollowersActivity) getActivity();
			// The progress indicator is shown before the task starts.
			activity.showProgress(activity.getString(R.string.deleting_account));
			// userId is the task's only parameter.
			new DeleteUserDataTask(activity, (byte) 0).execute(new Long[] { userId });
			// Leaves this screen at once, without waiting for the task to finish.
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}
}
