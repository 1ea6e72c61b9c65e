/*
 * Builds an AChartEngine line chart from ManagerEffectModel points, drawn as one series in a fixed
 * color. Each point's y is plotted at an x equal to its list index, and the point's x becomes the
 * text label at that position.
 */
package com.welsaro.automarket.seller.app.utils;

import android.content.Context;
import android.graphics.Color;

import com.welsaro.automarket.seller.app.http.api.model.ManagerEffectModel;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

public class MyChart {
	/** A line chart of the points' y values labelled with their x; null when there are no points. */
	public static GraphicalView create(Context context, List<ManagerEffectModel.Point> points) {
		// Empty input gives null, so callers must check the result before adding it to a layout.
		if (points.isEmpty())
			return null;
		XYSeries series = new XYSeries("");
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < points.size(); i++) {
			// The series x is the index, not the point's x, so points are evenly spaced in list
			// order; for example, three points sit at 0, 1 and 2, each labelled with its own x.
			series.add(i, points.get(i).y);
			renderer.addXTextLabel(i, points.get(i).x);
		}
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(series);
		XYSeriesRenderer line = new XYSeriesRenderer();
		line.setColor(Color.rgb(0x49, 0xAD, 0xD8));
		renderer.addSeriesRenderer(line);
		return ChartFactory.getLineChartView(context, dataset, renderer);
	}
}
