/*
 * Drives FollowersActivity through its account screens against the local server: the account list,
 * one account's counts and changes, the user lists, the count charts and account deletion. Most
 * tests start from aliceWithChanges. It tracks account 101, rewrites its server lists, refreshes,
 * and then adds backdated rows. Each helper idles the main looper, so fragments and tasks have
 * finished before assertions read views or the database.
 */
package com.telbeza.followers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalActivity;
import org.achartengine.chart.TimeChart;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountScreensTest extends AppTest {
	/**
	 * Milliseconds in a day. Subtracting 2 * DAY puts a row outside the 24-hour window.
	 */
	static final long DAY = 86400000L;

	/** alice tracked and refreshed twice: followers 104 lost and 106 new, friends 105 lost and 103 new. */
	void aliceWithChanges() throws Exception {
		// setList rewrites the server data between tracking and the refresh, so the refresh sees
		// the changed lists.
		start();
		track("alice");
		setList(101, "followers", 102, 103, 106);
		setList(101, "friends", 102, 103);
		activity.onRefreshAction(null);
		idle();
		// Older than 24 hours: listed, but not counted as a change
		long old = System.currentTimeMillis() - 2 * DAY;
		// Columns are user_id, follower_id, delta_type and delta_date: a gain of follower 104 two
		// days back.
		activity.database.execSQL("INSERT INTO followers_delta VALUES (?, ?, ?, ?)", new Object[] { 101, 104, 1, old });
		// This backdated count of 1 becomes the first point of the followers chart.
		activity.database.execSQL("INSERT INTO followers_count VALUES (?, ?, ?)", new Object[] { 101, 1, old });
		// Message 1 rebuilds the screens, so the rows inserted directly show without another sync.
		activity.handler.sendEmptyMessage(1);
		idle();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The open list: each user's screen name, colour, and whether a date shows. */
	String listed() {
		// Text colour is compared with the green and red resources, and any other colour reads as
		// plain. The expected strings follow display order.
		StringBuilder text = new StringBuilder();
		for (View row : rows()) {
			int color = ((TextView) row.findViewById(R.id.ScreenName)).getCurrentTextColor();
			text.append(text(row, R.id.ScreenName)).append(color == activity.getColor(R.color.green) ? " green" : color == activity.getColor(R.color.red) ? " red" : " plain")
				.append(row.findViewById(R.id.Date).getVisibility() == View.VISIBLE ? " dated; " : "; ");
		}
		return text.toString();
	}

	@Test
	public void accountListShowsEachAccountAndOpensItsScreen() throws Exception {
		start();
		track("alice");
		// A track_users row (user_id, followers_count, friends_count) for 555 with zero counts and
		// no users row: an account without a profile.
		activity.database.execSQL("INSERT INTO track_users VALUES (?, ?, ?)", new Object[] { 555, 0, 0 });
		activity.handler.sendEmptyMessage(1);
		idle();
		// No profile yet: sorted first, with a prompt and its id
		assertEquals(activity.getString(R.string.please_refresh), text(row(0), R.id.Name));
		assertEquals("@555", text(row(0), R.id.ScreenName));
		View alice = row(1);
		// Fields in order are name, screen name, followers count, new and lost, then friends
		// count, new and lost. The zeros follow from storeList writing no deltas on a first sync.
		assertEquals("Alice Example @alice 3 0 0 2 0 0", text(alice, R.id.Name) + " " + text(alice, R.id.ScreenName) + " " + text(alice, R.id.FollowersCount) + " " + text(alice, R.id.FollowersNew) + " "
				+ text(alice, R.id.FollowersLost) + " " + text(alice, R.id.FriendsCount) + " " + text(alice, R.id.FriendsNew) + " " + text(alice, R.id.FriendsLost));
		// Row 1, because the account without a profile sorts first.
		tap(1);
		assertEquals("@alice", text(R.id.Title));
		assertEquals(101L, activity.accountId);
	}

	@Test
	public void accountScreenShowsCountsAndChangesAndIconGoesBack() throws Exception {
		aliceWithChanges();
		tap(0);
		assertEquals(activity.getString(R.string.profile), text(R.id.SubTitle));
		assertEquals("Alice Example @alice 3 2", text(R.id.Name) + " " + text(R.id.ScreenName) + " " + text(R.id.FollowersCount) + " " + text(R.id.FriendsCount));
		// The counts are formatted by StreamUtils.formatSigned. FollowersNew lists two rows but
		// counts +1, because the backdated gain is outside the day.
		assertEquals("+1 -1 +1 -1", text(R.id.FollowersNewCount) + " " + text(R.id.FollowersLostCount) + " " + text(R.id.FriendsNewCount) + " " + text(R.id.FriendsLostCount));
		// With followers 102, 103, 106 and friends 102, 103, the counts trace to 1 (106 only), 0
		// and 2 (102 and 103).
		assertEquals("1 0 2", text(R.id.FollowersNotFollowingCount) + " " + text(R.id.FriendsNotFollowingCount) + " " + text(R.id.FriendsMutualCount));
		click(R.id.Icon);
		assertEquals("Followers", text(R.id.Title));
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("account"));
	}

	@Test
	public void theSevenListsShowTheirUsersAndARowOpensTheProfile() throws Exception {
		aliceWithChanges();
		tap(0);
		// rows, titles and users are parallel arrays. Gained users show green and lost users red,
		// both dated. The set-based lists are plain and undated.
		int[] rows = { R.id.FollowersNew, R.id.FollowersLost, R.id.FollowersNotFollowing, R.id.FriendsNew, R.id.FriendsLost, R.id.FriendsMutual };
		int[] titles = { R.string.followers_new, R.string.followers_lost, R.string.followers_not_following, R.string.friends_new, R.string.friends_lost, R.string.friends_mutual };
		String[] users = { "@frank green dated; @dave green dated; ", "@dave red dated; ", "@frank plain; ", "@carol green dated; ", "@erin red dated; ", "@bob plain; @carol plain; " };
		for (int index = 0; index < rows.length; index++) {
			click(rows[index]);
			assertEquals(activity.getString(titles[index]), text(R.id.SubTitle));
			assertEquals(users[index], listed());
			click(R.id.Icon);
		}

		// Every friend follows back: the list is empty, says so and goes back
		click(R.id.FriendsNotFollowing);
		// An empty list shows the no_data toast instead of opening a fragment.
		assertEquals(activity.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("list"));

		// Tapping a user row starts ACTION_VIEW on that user's profile address.
		click(R.id.FollowersNew);
		tap(0);
		Intent view = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.twitter.com/#!/frank", view.getDataString());
	}

	/** The y values of the chart's series, in order. */
	List<Double> values(TimeChart chart) {
		// Only series 0 is read, which is the single series the charts hold.
		List<Double> values = new ArrayList<Double>();
		for (int index = 0; index < chart.getDataset().getSeriesAt(0).getItemCount(); index++) {
			values.add(chart.getDataset().getSeriesAt(0).getY(index));
		}
		return values;
	}

	@Test
	public void chartsHoldTheStoredCountsInDateOrder() throws Exception {
		aliceWithChanges();
		tap(0);
		click(R.id.FollowersGraph);
		Intent chart = nextStarted(activity);
		assertEquals(GraphicalActivity.class.getName(), chart.getComponent().getClassName());
		TimeChart followers = (TimeChart) chart.getSerializableExtra("chart");
		assertEquals(activity.getString(R.string.followers_graph), followers.getRenderer().getChartTitle());
		// The backdated count comes first although it was inserted last, so the points are ordered
		// by date.
		assertEquals("[1.0, 3.0, 3.0]", values(followers).toString());

		click(R.id.FriendsGraph);
		TimeChart friends = (TimeChart) nextStarted(activity).getSerializableExtra("chart");
		assertEquals(activity.getString(R.string.friends), friends.getRenderer().getYTitle());
		assertEquals("[2.0, 2.0]", values(friends).toString());
	}

	@Test
	public void deletingAnAccountAfterConfirmationRemovesItsDataButKeepsUsers() throws Exception {
		aliceWithChanges();
		tap(0);
		AccountFragment account = (AccountFragment) activity.getSupportFragmentManager().findFragmentByTag("account");
		click(R.id.DeleteAccount);
		// The negative button cancels, and the one tracked account stays.
		account.confirmDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(1, query("SELECT count(*) FROM track_users"));

		click(R.id.DeleteAccount);
		account.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After confirmation every table is empty except users, which keeps all six profiles.
		for (String table : DatabaseTest.TABLES) {
			assertEquals(table, table.equals("users") ? 6 : 0, query("SELECT count(*) FROM " + table));
		}
		assertEquals("Followers", text(R.id.Title));
		assertEquals(1, list().getAdapter().getCount());
	}
}
