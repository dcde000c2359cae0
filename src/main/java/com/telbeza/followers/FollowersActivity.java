/*
 * Hosts the main screen: a drawer, an account list fragment added on first creation, an ad view
 * placed by orientation, and two confirmation dialogs. The sidebar shows newUserDialog or
 * clearCacheDialog, and their positive buttons arrive in onClick, which either starts a
 * tracked-user task or empties the users table and refreshes. The add and refresh actions show one
 * shared progress dialog and start background tasks. A database is acquired in onResume and
 * released in onPause, and the same acquire and release pair wraps the shorter lookups in between.
 */
package com.telbeza.followers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.c_2;

public class FollowersActivity extends FragmentActivity implements DialogInterface.OnClickListener {

	/**
	 * 0 means no account is selected, so a refresh message carries no account name.
	 */
	public long					accountId			= 0;

	/**
	 * When true, onRefreshAction still shows its progress message but starts no new task.
	 */
	boolean						refreshing			= false;

	/**
	 * True between onResume and onPause.
	 */
	boolean						resumed;

	AdView						adView;
	b_2					adRequest;

	DrawerLayout				drawerLayout;

	TwitterDataSync				accounts;
	AlertDialog					newUserDialog;
	AlertDialog					clearCacheDialog;
	View						newUserView;

	ProgressDialog				progressDialog;

	/**
	 * Gets message 1 on each resume.
	 */
	Handler						handler				= new StatusHandler(this);

	SQLiteDatabase				database;

	// Shows the ad in the action bar when in landscape, at the bottom otherwise
	private void updateAdLayout() {
		// Width greater than height counts as landscape, and a square display takes the bottom
		// branch. adView is reassigned here, so onPause and onResume act on whichever view is
		// currently shown.
		if (getWindowManager().getDefaultDisplay().getWidth() > getWindowManager().getDefaultDisplay().getHeight()) {
			findViewById(R.id.AdActionbar).setVisibility(View.VISIBLE);
			findViewById(R.id.AdBottom).setVisibility(View.GONE);
			findViewById(R.id.AdBottomWrap).setVisibility(View.GONE);
			adView = (AdView) findViewById(R.id.AdActionbar);
			adView.a(adRequest);
		} else {
			findViewById(R.id.AdActionbar).setVisibility(View.GONE);
			findViewById(R.id.AdBottom).setVisibility(View.VISIBLE);
			findViewById(R.id.AdBottomWrap).setVisibility(View.VISIBLE);
			adView = (AdView) findViewById(R.id.AdBottom);
			adView.a(adRequest);
		}
	}

	public final void setActionBar(String title, String subTitle, boolean back) {
		((TextView) findViewById(R.id.Title)).setText(title);
		((TextView) findViewById(R.id.SubTitle)).setText(subTitle);
		if (back) {
			((ImageButton) findViewById(R.id.Icon)).setImageResource(R.drawable.actionbar_icon_back);
		} else {
			((ImageButton) findViewById(R.id.Icon)).setImageResource(R.drawable.actionbar_icon);
		}
	}

	final void showProgress(String message) {
		// Dismissing the old dialog first means a second call replaces the dialog rather than
		// stacking a new one on top.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Indeterminate and cancelable, so the user can back out of it.
		progressDialog = ProgressDialog.show(this, "", message, true, true);
		progressDialog.show();
	}

	public void onAddAction(View view) {
		showProgress(getString(R.string.adding_account));
		new AuthTask(accounts, (byte) 0).execute();
	}

	// With an empty back stack the icon toggles the drawer, otherwise it goes back
	public void onBackAction(View view) {
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			boolean drawerOpen = drawerLayout.isDrawerOpen(Gravity.START);
			if (drawerOpen) {
				drawerLayout.closeDrawers();
			} else {
				drawerLayout.openDrawer(Gravity.START);
			}
		} else {
			getSupportFragmentManager().popBackStack();
		}
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// One listener serves both dialogs, so they are told apart by identity. The negative
			// button falls through and does nothing.
			if (dialog == newUserDialog) {
				showProgress(getString(R.string.adding_account));
				String screenName = ((EditText) newUserDialog.findViewById(R.id.ScreenName)).getText().toString();
				// The typed screen name is passed as the only element of the task's String array.
				new AddTrackedUserTask(this, (byte) 0).execute(new String[] { screenName });
			} else if (dialog == clearCacheDialog) {
				Log.d("FollowersActivity", "Clearing user cache...");
				// Deletes every row of users and releases the database before onRefreshAction
				// acquires it again for its own lookup.
				DatabaseManager.acquireDatabase(this).execSQL("delete from users");
				DatabaseManager.releaseDatabase();
				// Passing null works because onRefreshAction never reads its view argument.
				onRefreshAction(null);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateAdLayout();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.main);

		drawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);

		// One builder makes both dialogs: the second keeps the buttons and listener, changes the
		// title, clears the message and adds the input view.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(R.string.dialog_yes, this);
		builder.setNegativeButton(R.string.dialog_no, this);
		builder.setTitle(R.string.dialog_confirm_clear_user_cache_title);
		builder.setMessage(R.string.dialog_confirm_clear_user_cache_text);
		clearCacheDialog = builder.create();

		builder.setTitle(R.string.dialog_new_user);
		builder.setMessage(null);
		newUserView = LayoutInflater.from(this).inflate(R.layout.dialog_new_user, null, false);
		builder.setView(newUserView);
		newUserDialog = builder.create();

		accounts = new TwitterDataSync(this);

		// This runs only on first creation; after recreation the fragment manager restores the
		// existing list, and adding again would stack a second one.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			AccountListFragment accountList = new AccountListFragment();
			transaction.replace(android.R.id.primary, accountList, "account_list");
			transaction.commit();
		}

		// Built once and reused by updateAdLayout on every configuration change.
		adRequest = new c_2().a(b_2.a)
			.a("4CE260A779046208FFABB96B793C4CF8")
			.a("F4AA309479BDF5FB4CFCECCD98065F4E").
			a();
		updateAdLayout();
	}

	@Override
	protected void onPause() {
		super.onPause();

		adView.a();

		// Balances the acquire in onResume.
		DatabaseManager.releaseDatabase();

		resumed = false;
	}

	public void onRefreshAction(View view) {

		String message;

		// Example: for account 42 with no stored screen name, the '{}' in the message becomes
		// '42'.
		if (accountId == 0) {
			message = getString(R.string.refreshing_data);
		} else {
			SQLiteDatabase database = DatabaseManager.acquireDatabase(this);
			String screenName = accounts.getScreenName(database, accountId);
			message = getString(R.string.refreshing_data_account).replace("{}", screenName == null ? String.valueOf(accountId) : screenName);
			DatabaseManager.releaseDatabase();
		}

		showProgress(message);

		// The dialog is shown even while a refresh is running, so a second tap only replaces the
		// message.
		if (!refreshing) {
			new RefreshUsersTask(this, (byte) 0).execute(new Long[] { accountId });
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Held for the resumed period and released in onPause.
		database = DatabaseManager.acquireDatabase(this);

		resumed = true;
		handler.sendEmptyMessage(1);

		adView.b();
	}
}
