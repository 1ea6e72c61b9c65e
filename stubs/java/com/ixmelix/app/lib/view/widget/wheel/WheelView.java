// Stand-in for the ixmelix base library's WheelView (not served by any registry): shows the current item; a tap on the upper half moves to the previous item, on the lower half to the next.
package com.ixmelix.app.lib.view.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixmelix.app.lib.view.widget.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends TextView {
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private WheelViewAdapter adapter;
	private int current;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		setText(adapter.getItemText(current));
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	// Out-of-range indexes are ignored; listeners hear only real changes.
	public void setCurrentItem(int index, boolean animated) {
		if (index < 0 || index >= adapter.getItemsCount() || index == current) {
			return;
		}
		int old = current;
		current = index;
		setText(adapter.getItemText(index));
		for (OnWheelChangedListener listener : listeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setCurrentItem(current + (event.getY() < getHeight() / 2f ? -1 : 1));
		}
		return true;
	}
}
