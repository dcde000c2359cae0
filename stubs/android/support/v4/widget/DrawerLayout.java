package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's DrawerLayout: a frame whose children with a start or end
 * layout_gravity are drawers, hidden until opened. a(gravity) finds the drawer at that edge, d(view)
 * tells a drawer, a() opens the start drawer and b() closes every drawer.
 */
public class DrawerLayout extends FrameLayout {

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Is the view a drawer: a child laid out at the left or right edge. */
	public static boolean d(View view) {
		int edge = edge(view, ((g) view.getLayoutParams()).gravity);
		return edge == Gravity.LEFT || edge == Gravity.RIGHT;
	}

	private static int edge(View view, int gravity) {
		return Gravity.getAbsoluteGravity(gravity, view.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	/** The drawer at the edge of that gravity, or null. */
	public View a(int gravity) {
		for (int index = 0; index < getChildCount(); index++) {
			View child = getChildAt(index);
			if (d(child) && edge(child, ((g) child.getLayoutParams()).gravity) == edge(this, gravity)) {
				return child;
			}
		}
		return null;
	}

	/** Opens the start drawer. */
	public void a() {
		View drawer = a(Gravity.START);
		if (drawer != null) {
			show(drawer, true);
			drawer.bringToFront();
		}
	}

	/** Closes every drawer. */
	public void b() {
		for (int index = 0; index < getChildCount(); index++) {
			if (d(getChildAt(index))) {
				show(getChildAt(index), false);
			}
		}
	}

	private static void show(View drawer, boolean open) {
		((g) drawer.getLayoutParams()).d = open;
		drawer.setVisibility(open ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (d(child)) {
			show(child, false);
		}
	}

	@Override
	public g generateLayoutParams(AttributeSet attrs) {
		return new g(getContext(), attrs);
	}

	@Override
	protected g generateDefaultLayoutParams() {
		return new g(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected g generateLayoutParams(ViewGroup.LayoutParams params) {
		return new g(params);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
		return params instanceof g;
	}
}
