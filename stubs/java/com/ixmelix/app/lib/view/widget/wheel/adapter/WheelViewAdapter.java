// Stand-in for the ixmelix base library's wheel adapter type (not served by any registry): the items a WheelView shows.
package com.ixmelix.app.lib.view.widget.wheel.adapter;

public interface WheelViewAdapter {
	int getItemsCount();

	// null when index is out of range
	CharSequence getItemText(int index);
}
