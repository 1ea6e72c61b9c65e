// Stand-in for the ixmelix base library's wheel listener (not served by any registry): told when a WheelView's current item changes.
package com.ixmelix.app.lib.view.widget.wheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
