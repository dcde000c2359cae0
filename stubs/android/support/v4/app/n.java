package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's fragment manager (the type of m.b), handing on to the
 * platform FragmentManager of its activity.
 */
public final class n {
	private final Activity activity;

	n(Activity activity) {
		this.activity = activity;
	}

	/** Begins a transaction. */
	public ab a() {
		return new ab(activity.getFragmentManager().beginTransaction());
	}

	/** The fragment added under that tag, or null. */
	public Fragment a(String tag) {
		return (Fragment) activity.getFragmentManager().findFragmentByTag(tag);
	}

	/** Pops the back stack. */
	public void c() {
		activity.getFragmentManager().popBackStack();
	}

	/** Entries on the back stack. */
	public int d() {
		return activity.getFragmentManager().getBackStackEntryCount();
	}
}
