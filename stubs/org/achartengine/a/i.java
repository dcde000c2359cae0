package org.achartengine.a;

import java.io.Serializable;

/**
 * Stand-in for the chart library's time chart (shrunk name i): a dataset drawn with a renderer,
 * its dates shown in the format a.
 */
public class i implements Serializable {
	public final org.achartengine.b.d dataset;
	public final org.achartengine.c.d renderer;
	public String a;

	public i(org.achartengine.b.d dataset, org.achartengine.c.d renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}
}
