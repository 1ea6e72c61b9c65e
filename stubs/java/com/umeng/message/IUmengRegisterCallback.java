// Stand-in for Umeng push IUmengRegisterCallback: told the registration id after PushAgent.enable.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
