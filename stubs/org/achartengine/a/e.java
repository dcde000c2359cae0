package org.achartengine.a;

/**
 * Stand-in for the chart library's point style (shrunk name e).
 */
public enum e {
	CIRCLE
}
