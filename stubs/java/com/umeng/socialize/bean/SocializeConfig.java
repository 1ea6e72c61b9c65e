// Stand-in for Umeng social SocializeConfig: no platform SSO (WeChat, QQ ...) is installed here, so no handler.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
