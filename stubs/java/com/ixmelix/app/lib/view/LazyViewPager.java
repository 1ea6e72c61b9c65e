// Stand-in for the ixmelix base library's LazyViewPager (not served by any registry): a plain support ViewPager with its own listener type.
package com.ixmelix.app.lib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LazyViewPager extends ViewPager {
	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}
}
