// Stand-in for the ixmelix base library's LogUtil (not served by any registry): error lines to android.util.Log.
package com.ixmelix.app.lib.utils;

import android.util.Log;

public class LogUtil {
	public static void e(String msg) {
		e("LogUtil", msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
