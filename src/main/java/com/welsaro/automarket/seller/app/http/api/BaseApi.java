/*
 * Sends a request through a new client from HttpUtilsHelper, passing method, URL, parameters and a
 * BaseCallBack whose onSuccess or onFailure xUtils calls with the outcome.
 */
package com.welsaro.automarket.seller.app.http.api;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.seller.app.http.BaseCallBack;
import com.welsaro.automarket.seller.app.http.HttpUtilsHelper;

public class BaseApi {

	public static void send(HttpRequest.HttpMethod method, String url, RequestParams params, BaseCallBack baseCallBack) {
		HttpUtils http = HttpUtilsHelper.getHttpUtils();
		if (http != null) {
			http.send(method, url, params, baseCallBack);
		}
	}

}
