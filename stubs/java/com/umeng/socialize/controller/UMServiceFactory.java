// Stand-in for Umeng social UMServiceFactory: hands out a share service (it keeps no state beyond the content set before a share).
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
