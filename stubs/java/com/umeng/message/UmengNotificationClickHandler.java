// Stand-in for Umeng push UmengNotificationClickHandler: what a tap on a push notification does; the app overrides it, the defaults do nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
	public void openUrl(Context context, UMessage msg) {
	}

	public void openActivity(Context context, UMessage msg) {
	}

	public void launchApp(Context context, UMessage msg) {
	}
}
