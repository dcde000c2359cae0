package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the chart library's time series: its title and points, x the date in milliseconds,
 * with the smallest and largest x and the largest y.
 */
public class TimeSeries implements Serializable {
	private final String title;
	private final List<Double> x = new ArrayList<Double>();
	private final List<Double> y = new ArrayList<Double>();
	private double minX = Double.MAX_VALUE;
	private double maxX = -Double.MAX_VALUE;
	private double maxY = -Double.MAX_VALUE;

	public TimeSeries(String title) {
		this.title = title;
	}

	/** Adds a point. */
	public void add(Date date, double value) {
		x.add((double) date.getTime());
		y.add(value);
		minX = Math.min(minX, date.getTime());
		maxX = Math.max(maxX, date.getTime());
		maxY = Math.max(maxY, value);
	}

	public String getTitle() {
		return title;
	}

	public int getItemCount() {
		return x.size();
	}

	public double getX(int index) {
		return x.get(index);
	}

	public double getY(int index) {
		return y.get(index);
	}

	public double getMinX() {
		return minX;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMaxY() {
		return maxY;
	}
}
