package org.achartengine.c;

import android.graphics.Paint.Align;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's multiple-series renderer (shrunk name d): the chart title a,
 * the axis titles E and F, sizes, colours, margins and label settings, the series renderers s, and
 * the x and y ranges set by a(…) to d(…).
 */
public class d implements Serializable {
	public String a;
	public String E;
	public String[] F = new String[1];
	public float b, l, n, G, Y;
	public int i, k, L, M;
	public boolean p, q;
	public Align ab;
	public Align[] ac = new Align[1];
	public int[] v;
	public final List<f> s = new ArrayList<f>();
	/** Smallest x, largest x, smallest y, largest y. */
	public final double[] range = new double[4];

	/** Counts the series renderers. */
	public int a() {
		return s.size();
	}

	/** The series renderer at that index. */
	public f a(int index) {
		return s.get(index);
	}

	/** Smallest x of the scale. */
	public void a(double value, int scale) {
		range[0] = value;
	}

	/** Largest x of the scale. */
	public void b(double value, int scale) {
		range[1] = value;
	}

	/** Smallest y of the scale. */
	public void c(double value, int scale) {
		range[2] = value;
	}

	/** Largest y of the scale. */
	public void d(double value, int scale) {
		range[3] = value;
	}
}
