// Stand-in for Umeng social UMSsoHandler: a platform's single-sign-on handler fed with activity results.
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {
	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
