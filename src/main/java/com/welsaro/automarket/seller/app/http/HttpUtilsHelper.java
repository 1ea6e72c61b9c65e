/*
 * Builds a fresh xUtils HttpUtils on each call with 10-second connection and socket-read timeouts;
 * nothing is cached.
 */
package com.welsaro.automarket.seller.app.http;

import com.lidroid.xutils.HttpUtils;

public class HttpUtilsHelper {

	public synchronized static HttpUtils getHttpUtils() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(10000);
		httpUtils.configSoTimeout(10000);
		return httpUtils;
	}

}
