// Stand-in for the ixmelix base library's array wheel adapter (not served by any registry): the items of an array.
package com.ixmelix.app.lib.view.widget.wheel.adapter;

public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
	}
}
