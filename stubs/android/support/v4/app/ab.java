package android.support.v4.app;

import android.app.FragmentTransaction;

/**
 * Stand-in for the support library's fragment transaction (shrunk name ab), handing on to the
 * platform FragmentTransaction. Fragments go into the screen's content frame, the view with id
 * android.R.id.primary in the activity's layout.
 */
public final class ab {
	private final FragmentTransaction transaction;

	ab(FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	/** The transition of an opening screen. */
	public void a() {
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
	}

	/** Shows the fragment in the content frame in place of the one shown there. */
	public void a(Fragment fragment, String tag) {
		transaction.replace(android.R.id.primary, fragment, tag);
	}

	/** Adds the transaction to the back stack. */
	public void a(String name) {
		transaction.addToBackStack(name);
	}

	/** Commits. */
	public void b() {
		transaction.commit();
	}
}
