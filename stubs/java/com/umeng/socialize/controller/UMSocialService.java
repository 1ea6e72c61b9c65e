// Stand-in for Umeng social UMSocialService (vendor share service): shares the content through Android's share chooser.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String content;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(send, "分享到"));
	}
}
