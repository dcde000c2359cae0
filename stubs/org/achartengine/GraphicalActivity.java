package org.achartengine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.achartengine.chart.TimeChart;
import org.achartengine.model.TimeSeries;

/**
 * Stand-in for the chart library's chart screen: it draws no chart, but shows the "chart" extra's
 * titles and each series' points as plain text, one line a point, its date in the chart's format.
 */
public class GraphicalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TimeChart chart = (TimeChart) getIntent().getSerializableExtra("chart");
		SimpleDateFormat format = new SimpleDateFormat(chart.getDateFormat());
		StringBuilder text = new StringBuilder(chart.getRenderer().getChartTitle()).append('\n');
		text.append(chart.getRenderer().getXTitle()).append(" / ").append(chart.getRenderer().getYTitle()).append('\n');
		for (int seriesIndex = 0; seriesIndex < chart.getDataset().getSeriesCount(); seriesIndex++) {
			TimeSeries series = chart.getDataset().getSeriesAt(seriesIndex);
			text.append(series.getTitle()).append('\n');
			for (int index = 0; index < series.getItemCount(); index++) {
				text.append(format.format(new Date((long) series.getX(index)))).append(": ").append((int) series.getY(index)).append('\n');
			}
		}
		TextView view = new TextView(this);
		view.setText(text);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(view);
		setContentView(scroll);
	}
}
