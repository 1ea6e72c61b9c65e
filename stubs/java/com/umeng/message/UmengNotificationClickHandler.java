// Stand-in for Umeng push UmengNotificationClickHandler: what a tap on a push notification does; apps override it.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
	public void openUrl(Context context, UMessage msg) {
	}

	public void openActivity(Context context, UMessage msg) {
	}

	public void launchApp(Context context, UMessage msg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
