// Stand-in for the ixmelix base library's ToastUtil (not served by any registry): a short toast.
package com.ixmelix.app.lib.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void showToast(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
