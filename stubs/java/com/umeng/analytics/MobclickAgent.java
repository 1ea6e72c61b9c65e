// Stand-in for Umeng analytics MobclickAgent (vendor statistics service): nothing is collected, every call is a no-op.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void setCatchUncaughtExceptions(boolean enable) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean open) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
