package org.achartengine.renderer;

import java.io.Serializable;

/**
 * Stand-in for the chart library's renderer of one series: as nothing is drawn, it takes the
 * colour and leaves it unused.
 */
public class SimpleSeriesRenderer implements Serializable {

	public void setColor(int color) {
	}
}
