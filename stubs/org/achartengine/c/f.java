package org.achartengine.c;

import java.io.Serializable;

/**
 * Stand-in for the chart library's series renderer (shrunk name f): colour a, point style m,
 * points filled k.
 */
public class f implements Serializable {
	public int a;
	public org.achartengine.a.e m;
	public boolean k;
}
