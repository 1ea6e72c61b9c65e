// Stand-in for xUtils 2 HttpUtils (not served by any registry): sends with httpclient's DefaultHttpClient on a background thread and answers on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	private final DefaultHttpClient client = new DefaultHttpClient();

	public void configTimeout(int millis) {
		HttpConnectionParams.setConnectionTimeout(client.getParams(), millis);
	}

	public void configSoTimeout(int millis) {
		HttpConnectionParams.setSoTimeout(client.getParams(), millis);
	}

	/**
	 * Unlike xUtils 2, whose send returns a handler and queues the request on its own thread pool,
	 * this stub returns nothing and starts a new thread for each call.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			int status = 0;
			String body;
			try {
				HttpEntityEnclosingRequestBase request = new HttpEntityEnclosingRequestBase() {
					@Override
					public String getMethod() {
						return method.name();
					}
				};
				request.setURI(URI.create(url));
				request.setHeader("Connection", "close");
				request.setEntity(params.getEntity());
				HttpResponse response = client.execute(request);
				status = response.getStatusLine().getStatusCode();
				body = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
			} catch (Exception e) {
				body = String.valueOf(e.getMessage());
			}
			final int code = status;
			final String text = body;
			main.post(() -> {
				if (code >= 200 && code < 300) {
					callBack.onSuccess(new ResponseInfo<String>(text));
				} else {
					callBack.onFailure(new HttpException(code, text), text);
				}
			});
		}).start();
	}
}
