// Stand-in for Umeng push IUmengUnregisterCallback: told the registration id after PushAgent.disable.
package com.umeng.message;

public interface IUmengUnregisterCallback {
	void onUnregistered(String registrationId);
}
