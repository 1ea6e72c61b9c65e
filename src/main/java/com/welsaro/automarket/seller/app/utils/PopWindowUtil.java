/*
 * Makes a PopupWindow close when the user touches outside it.
 */
package com.welsaro.automarket.seller.app.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class PopWindowUtil {
	public static void outsideClikeable(final PopupWindow mWin) {
		// The background, outside-touchable and focusable settings let outside touches reach the
		// window, where the interceptor dismisses it on ACTION_OUTSIDE and consumes that event.
		mWin.setBackgroundDrawable(new ColorDrawable());
		mWin.setOutsideTouchable(true);
		mWin.setFocusable(true);
		mWin.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() ==android.view.MotionEvent.ACTION_OUTSIDE ) {
					mWin.dismiss();
					return true;
				}
				// Every other event returns false and is handled by the window as usual.
				return false;
			}
		});
	}
}
