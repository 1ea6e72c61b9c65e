// Stand-in for AChartEngine XYSeriesRenderer (chart library, not served): how one series is drawn (its color).
package org.achartengine.renderer;

import android.graphics.Color;

public class XYSeriesRenderer {
	private int color = Color.BLUE;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
