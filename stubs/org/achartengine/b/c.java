package org.achartengine.b;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the chart library's time series (shrunk name c): its title and points, with the
 * smallest x in c, the largest x in d and the largest y in f.
 */
public class c implements Serializable {
	public final String title;
	public final List<Date> x = new ArrayList<Date>();
	public final List<Double> y = new ArrayList<Double>();
	public double c = Double.MAX_VALUE;
	public double d = -Double.MAX_VALUE;
	public double f = -Double.MAX_VALUE;

	public c(String title) {
		this.title = title;
	}

	/** Adds a point. */
	public void a(Date date, double value) {
		x.add(date);
		y.add(value);
		c = Math.min(c, date.getTime());
		d = Math.max(d, date.getTime());
		f = Math.max(f, value);
	}
}
