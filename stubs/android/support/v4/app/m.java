package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's fragment activity (shrunk name m): a plain platform Activity
 * whose field b wraps the platform fragment manager.
 */
public class m extends Activity {
	public final n b = new n(this);
}
