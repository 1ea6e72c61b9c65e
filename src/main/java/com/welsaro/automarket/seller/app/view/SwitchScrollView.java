/*
 * Gates both ScrollView touch hooks on one flag, so a drag neither starts nor continues a scroll
 * while the flag is false.
 */
package com.welsaro.automarket.seller.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A ScrollView whose touch scrolling can be switched off; scrollTo still works. */
public class SwitchScrollView extends ScrollView {
	private boolean scrollable = true;

	public SwitchScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false when off also leaves every touch to the child views instead of the
		// scroll view taking it over.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable && super.onTouchEvent(ev);
	}
}
