package org.achartengine.chart;

/**
 * Stand-in for the chart library's point style.
 */
public enum PointStyle {
	CIRCLE
}
