package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * Stand-in for the chart library's renderer of an XY series: as nothing is drawn, it takes the
 * point style and fill and leaves them unused.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

	public void setPointStyle(PointStyle style) {
	}

	public void setFillPoints(boolean fill) {
	}
}
