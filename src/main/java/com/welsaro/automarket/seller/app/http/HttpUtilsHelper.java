package com.welsaro.automarket.seller.app.http;

import com.lidroid.xutils.HttpUtils;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtilsHelper {

	public synchronized static HttpUtils getHttpUtils() {
		HttpUtils httpUtils = new HttpUtils();
		DefaultHttpClient client = (DefaultHttpClient) httpUtils.getHttpClient();
		httpUtils.configTimeout(10000);
		httpUtils.configSoTimeout(10000);
		return httpUtils;
	}

}
