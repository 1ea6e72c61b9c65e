/*
 * Shows the web page named by the launching intent's "url" extra, with a loading indicator shown
 * and the bar text set to "加载中..." while a page loads, then the indicator hidden and the bar text
 * replaced by the page title.
 */
package com.welsaro.automarket.seller.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends BaseActivity {

	private View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_fragment_webview);
		initCommonBar("");
		WebView webView = (WebView) findViewById(R.id.webview);
		loadingView = findViewById(R.id.loading_view);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingView.setVisibility(View.VISIBLE);
				bar_center_text.setText("加载中...");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loadingView.setVisibility(View.INVISIBLE);
				// Replaces the loading placeholder with the title of the document that just
				// finished loading.
				bar_center_text.setText(view.getTitle());
				super.onPageFinished(view, url);
			}
		});
		// The activity must be started with a "url" string extra, which is read each time onCreate
		// runs.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

}
