package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for DrawerLayout's layout params (shrunk name g): the frame's gravity, and d, true while
 * the drawer is open.
 */
public class g extends FrameLayout.LayoutParams {
	public boolean d;

	g(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	g(ViewGroup.LayoutParams source) {
		super(source);
	}
}
