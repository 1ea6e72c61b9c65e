// Stand-in for Umeng push UmengRegistrar: the device counts as registered while push is enabled (state kept by PushAgent).
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static boolean isRegistered(Context context) {
		return PushAgent.getInstance(context).isEnabled();
	}
}
