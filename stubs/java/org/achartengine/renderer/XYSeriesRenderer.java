// Stand-in for AChartEngine XYSeriesRenderer (chart library, not served): how one series is drawn (its color).
package org.achartengine.renderer;

public class XYSeriesRenderer {
	private int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
