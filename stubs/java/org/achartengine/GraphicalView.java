// Stand-in for AChartEngine GraphicalView (chart library, not served): draws the dataset as a simple line chart,
// each series in its renderer's color, y values above the points and the x labels below the axis.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/**
	 * Only the series colors and x text labels are read from the renderer here, unlike
	 * AChartEngine, whose chart drawing also applies the renderer's other settings such as titles,
	 * grid and margins; the y axis here always starts at 0.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float text = 12 * getResources().getDisplayMetrics().density;
		float left = text * 2, top = text * 2, right = getWidth() - text * 2, bottom = getHeight() - text * 2;
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = 0;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		double spanX = maxX > minX ? maxX - minX : 1, spanY = maxY > 0 ? maxY : 1;
		paint.setTextSize(text);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(2);
		paint.setColor(Color.GRAY);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			int color = renderer.getSeriesRendererAt(s).getColor();
			float lastX = 0, lastY = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (left + (series.getX(i) - minX) / spanX * (right - left));
				float y = (float) (bottom - series.getY(i) / spanY * (bottom - top));
				paint.setColor(color);
				if (i > 0)
					canvas.drawLine(lastX, lastY, x, y, paint);
				canvas.drawCircle(x, y, 4, paint);
				canvas.drawText(String.valueOf((long) series.getY(i)), x, y - text / 2, paint);
				String label = renderer.getXTextLabel(series.getX(i));
				paint.setColor(Color.DKGRAY);
				if (label != null)
					canvas.drawText(label, x, bottom + text * 1.5f, paint);
				lastX = x;
				lastY = y;
			}
		}
	}
}
