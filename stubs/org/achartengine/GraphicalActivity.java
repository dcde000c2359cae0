package org.achartengine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;

/**
 * Stand-in for the chart library's chart screen: it draws no chart, but shows the "chart" extra's
 * titles and each series' points as plain text, one line a point, its date in the chart's format.
 */
public class GraphicalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		org.achartengine.a.i chart = (org.achartengine.a.i) getIntent().getSerializableExtra("chart");
		SimpleDateFormat format = new SimpleDateFormat(chart.a);
		StringBuilder text = new StringBuilder(chart.renderer.a).append('\n');
		text.append(chart.renderer.E).append(" / ").append(chart.renderer.F[0]).append('\n');
		for (org.achartengine.b.c series : chart.dataset.series) {
			text.append(series.title).append('\n');
			for (int index = 0; index < series.x.size(); index++) {
				text.append(format.format(series.x.get(index))).append(": ").append(series.y.get(index).intValue()).append('\n');
			}
		}
		TextView view = new TextView(this);
		view.setText(text);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(view);
		setContentView(scroll);
	}
}
