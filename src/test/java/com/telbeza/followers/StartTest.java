/*
 * Robolectric tests of the main screen. With no account tracked, they check the title, subtitle,
 * lone add-account row, two-entry sidebar and bottom ad. On an 800 by 480 dp screen, they check
 * that the ad moves to the action bar and that the icon opens and closes the drawer, calling
 * slide() after each click so the drawer's state is read only once its movement has finished.
 */
package com.telbeza.followers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

public class StartTest extends AppTest {

	/** Lets the drawer slide: time passes and the window is drawn. */
	void slide() {
		// Moves the main looper's clock on by a second so the drawer's queued animation steps get
		// their turn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View window = activity.getWindow().getDecorView();
		// DrawerLayout advances its settling in computeScroll, which runs while views draw, so the
		// decor view is drawn into a throwaway bitmap. The window must already be laid out,
		// because a zero width or height makes createBitmap throw.
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		idle();
	}

	@Test
	public void mainScreenShowsTitleAccountListSidebarAndBottomAd() {
		start();
		assertEquals("Followers", ((TextView) activity.findViewById(R.id.Title)).getText().toString());
		assertEquals("v1.7", ((TextView) activity.findViewById(R.id.SubTitle)).getText().toString());
		// No account yet: the add-account row is the only one
		assertEquals(1, list().getAdapter().getCount());
		assertEquals(activity.getString(R.string.add_twitter_account), ((TextView) ((android.view.ViewGroup) row(0)).getChildAt(1)).getText().toString());
		ListView sidebar = (ListView) activity.findViewById(R.id.Sidebar).findViewById(android.R.id.list);
		// Entry 1 of this sidebar is the one SyncTest clicks to open the clear-cache dialog.
		assertEquals(2, sidebar.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.AdBottom).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.AdActionbar).getVisibility());
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp")
	public void landscapePutsAdInActionBarAndIconTogglesDrawer() {
		start();
		// Hands back a copy of the configuration the qualifiers above produced, so the ads are
		// placed for this wide screen before they are checked.
		activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.AdActionbar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.AdBottomWrap).getVisibility());

		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.DrawerLayout);
		assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
		// The first click opens the drawer, and the second one closes it again.
		click(R.id.Icon);
		slide();
		assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
		click(R.id.Icon);
		slide();
		assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
	}
}
