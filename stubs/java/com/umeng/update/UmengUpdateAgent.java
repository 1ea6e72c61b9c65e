// Stand-in for Umeng update UmengUpdateAgent (no update server): a check answers on the main looper, after the caller
// set its listener: 2 only-wifi and no wifi, 3 no network, else 1 (no update). Each listener gets one answer.
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static boolean onlyWifi = true;
	private static UmengUpdateListener listener;

	public static void setDefault() {
		onlyWifi = true;
		listener = null;
	}

	public static void setUpdateOnlyWifi(boolean wifi) {
		onlyWifi = wifi;
	}

	public static void setDeltaUpdate(boolean delta) {
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void update(Context context) {
		forceUpdate(context);
	}

	public static void forceUpdate(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		final int status = onlyWifi && !(connected && info.getType() == ConnectivityManager.TYPE_WIFI) ? 2
				: !connected ? 3 : 1;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				UmengUpdateListener l = listener;
				listener = null;
				if (l != null)
					l.onUpdateReturned(status, null);
			}
		});
	}
}
