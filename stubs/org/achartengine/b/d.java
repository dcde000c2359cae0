package org.achartengine.b;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's series dataset (shrunk name d): a(series) adds a series, a()
 * counts them.
 */
public class d implements Serializable {
	public final List<c> series = new ArrayList<c>();

	public void a(c series) {
		this.series.add(series);
	}

	public int a() {
		return series.size();
	}
}
