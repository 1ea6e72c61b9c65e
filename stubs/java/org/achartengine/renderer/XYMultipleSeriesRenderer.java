// Stand-in for AChartEngine XYMultipleSeriesRenderer (chart library, not served): the series renderers and x labels.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> xLabels = new HashMap<Double, String>();

	public void addSeriesRenderer(XYSeriesRenderer r) {
		renderers.add(r);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void addXTextLabel(double x, String text) {
		xLabels.put(x, text);
	}

	public String getXTextLabel(double x) {
		return xLabels.get(x);
	}
}
