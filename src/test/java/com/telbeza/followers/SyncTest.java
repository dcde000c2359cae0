/*
 * Robolectric tests of syncing tracked accounts against the test API, whose lists setList changes.
 * Tracking a name adds and refreshes it, and refresh records followers gained and lost. Clearing
 * the user cache refills it, profile images reach both the row and the cache directory, and the
 * follow button follows, unfollows or starts sign-in. Each test calls start() first and reads
 * results back with query() from the app's database, or with user() from the server.
 */
package com.telbeza.followers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SyncTest extends AppTest {

	@Test
	public void trackedUserIsAddedAndSyncedByItselfUnknownNameShowsError() {
		start();
		track("bob");
		assertEquals(1, query("SELECT count(*) FROM track_users WHERE user_id=?", "102"));
		assertEquals("Bob Example", ((TextView) row(0).findViewById(R.id.Name)).getText().toString());
		// Never synced, so StatusHandler refreshed it: counts, lists and the profiles of its users
		assertEquals(1, query("SELECT followers_count FROM track_users WHERE user_id=?", "102"));
		assertEquals(2, query("SELECT friends_count FROM track_users WHERE user_id=?", "102"));
		assertEquals(3, query("SELECT count(*) FROM users"));

		// An unknown name fails the lookup, so an error toast shows and no row is added, leaving
		// only bob's.
		track("nobody");
		assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		assertEquals(1, query("SELECT count(*) FROM track_users"));
	}

	@Test
	public void refreshRecordsGainedAndLostUsersAndOpenAccountRefreshesAlone() throws Exception {
		start();
		track("alice");
		assertEquals(3, query("SELECT followers_count FROM track_users WHERE user_id=?", "101"));
		// The first sync only sets a baseline, so it writes no delta rows.
		assertEquals(0, query("SELECT count(*) FROM followers_delta"));

		// Worked example: alice had three followers, and she keeps 102 and 103 while 104 goes and
		// 106 comes. This gives one delta_type 1 row for 106 and one -1 row for 104, which her row
		// shows as +1 and -1.
		setList(101, "followers", 102, 103, 106);
		activity.onRefreshAction(null);
		idle();
		assertEquals(106, query("SELECT follower_id FROM followers_delta WHERE delta_type=?", "1"));
		assertEquals(104, query("SELECT follower_id FROM followers_delta WHERE delta_type=?", "-1"));
		assertEquals(0, query("SELECT count(*) FROM friends_delta"));
		assertEquals("+1", ((TextView) row(0).findViewById(R.id.FollowersNew)).getText().toString());
		assertEquals("-1", ((TextView) row(0).findViewById(R.id.FollowersLost)).getText().toString());

		track("bob");
		setList(101, "friends", 102);
		setList(102, "friends", 101);
		// With an account open, only that account is refreshed. 101's friends drop to 1 from its
		// new list, while 102 keeps 2 although its list was set to just 101.
		activity.accountId = 101;
		activity.onRefreshAction(null);
		idle();
		assertEquals(1, query("SELECT friends_count FROM track_users WHERE user_id=?", "101"));
		assertEquals(2, query("SELECT friends_count FROM track_users WHERE user_id=?", "102"));

		// With the API unreachable the refresh reports an error and keeps the stored counts
		server.destroy();
		server.waitFor();
		// 0 leaves no account open, so this is the full refresh again.
		activity.accountId = 0;
		activity.onRefreshAction(null);
		idle();
		assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		assertEquals(1, query("SELECT friends_count FROM track_users WHERE user_id=?", "101"));
	}

	@Test
	public void clearingTheUserCacheRefillsUsersFromTheRefresh() {
		start();
		track("bob");
		// This profile belongs to no tracked list, so the refresh after the cache clear cannot
		// bring it back.
		activity.database.execSQL("INSERT INTO users VALUES (?, ?, ?, NULL)", new Object[] { 999, "ghost", "Ghost" });
		sidebarClick(1);
		// Pressing the positive button confirms the clear.
		activity.clearCacheDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, query("SELECT count(*) FROM users WHERE user_id=?", "999"));
		assertEquals(3, query("SELECT count(*) FROM users"));
	}

	@Test
	public void profileImageIsDownloadedIntoTheRowAndTheCacheDirectory() throws Exception {
		start();
		track("bob");
		ImageView image = (ImageView) row(0).findViewById(R.id.Image);
		File cacheDir = activity.getCacheDir();
		// The cached file is named by the image's key in the memory cache
		for (int wait = 0; wait < 100 && (cacheDir.list().length == 0 || image.getDrawable() != ImageCache.getInstance().getCachedDrawable(cacheDir.list()[0])); wait++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(1, cacheDir.list().length);
		assertNotNull(image.getDrawable());
		assertSame(ImageCache.getInstance().getCachedDrawable(cacheDir.list()[0]), image.getDrawable());
	}

	@Test
	public void followButtonFollowsThenUnfollowsAndWithoutTokenStartsSignIn() throws Exception {
		start();
		track("alice");
		tap(0);
		// Lists alice's followers that she does not follow; row 1 is user 104, as the friends
		// queries below show.
		click(R.id.FollowersNotFollowing);
		Button button = (Button) row(1).findViewById(R.id.Button);
		assertEquals(activity.getString(R.string.follow), button.getText().toString());
		// No token for alice yet: sign-in starts instead
		button.performClick();
		assertEquals(WebViewActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertEquals(0, query("SELECT count(*) FROM friends WHERE friend_id=?", "104"));

		// With a token stored, the same click follows instead of starting sign-in.
		activity.accounts.saveToken(101L, "access-101", "secret-101");
		button.performClick();
		idle();
		assertEquals(1, query("SELECT count(*) FROM friends WHERE user_id=? and friend_id=?", "101", "104"));
		// 104 is appended to alice's friends on the server, which were [102,105] before, and alice
		// becomes 104's only follower.
		assertEquals("[102,105,104]", user(101).getJSONArray("friends").toString());
		assertEquals("[101]", user(104).getJSONArray("followers").toString());
		assertEquals(activity.getString(R.string.unfollow), button.getText().toString());

		// The button now reads unfollow, so this click removes the local friends row and both
		// server entries.
		button.performClick();
		idle();
		assertEquals(0, query("SELECT count(*) FROM friends WHERE friend_id=?", "104"));
		assertEquals("[102,105]", user(101).getJSONArray("friends").toString());
		assertEquals("[]", user(104).getJSONArray("followers").toString());
	}
}
