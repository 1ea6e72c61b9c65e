/*
 * Converts dp to pixels by delegating to NetUtils.dip2px.
 */
package com.welsaro.automarket.seller.app.utils;

public class DisplayUtils {
	public static int dip2px(float dpValue) {
		return NetUtils.dip2px(dpValue);
	}
}
