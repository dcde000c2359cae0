/*
 * Keeps the chart and axis titles and the series renderers, but every size, colour, margin, label,
 * grid and range setter ignores its argument, unlike AChartEngine, whose renderer stores these for
 * drawing.
 */
package org.achartengine.renderer;

import android.graphics.Paint.Align;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's multiple-series renderer: it keeps the chart and axis titles and
 * one renderer a series; as nothing is drawn, it takes the sizes, colours, margins, labels, grid
 * and ranges and leaves them unused.
 */
public class XYMultipleSeriesRenderer implements Serializable {
	private String chartTitle;
	private String xTitle;
	private String yTitle;
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public void setChartTitleTextSize(float textSize) {
	}

	public void setAxisTitleTextSize(float textSize) {
	}

	public void setLabelsTextSize(float textSize) {
	}

	public void setLegendTextSize(float textSize) {
	}

	public void setPointSize(float size) {
	}

	public void setMargins(int[] margins) {
	}

	public void setAxesColor(int color) {
	}

	public void setLabelsColor(int color) {
	}

	public void setXLabels(int labels) {
	}

	public void setYLabels(int labels) {
	}

	public void setShowGridX(boolean showGrid) {
	}

	public void setShowGridY(boolean showGrid) {
	}

	public void setXLabelsAlign(Align align) {
	}

	public void setYLabelsAlign(Align align) {
	}

	public void setXAxisMin(double min, int scale) {
	}

	public void setXAxisMax(double max, int scale) {
	}

	public void setYAxisMin(double min, int scale) {
	}

	public void setYAxisMax(double max, int scale) {
	}
}
