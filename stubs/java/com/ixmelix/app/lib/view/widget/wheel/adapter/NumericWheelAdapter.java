// Stand-in for the ixmelix base library's numeric wheel adapter (not served by any registry): the numbers min..max, item index = value - min.
package com.ixmelix.app.lib.view.widget.wheel.adapter;

public class NumericWheelAdapter implements WheelViewAdapter {
	private final int min;
	private final int max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		return index >= 0 && index < getItemsCount() ? String.valueOf(min + index) : null;
	}
}
