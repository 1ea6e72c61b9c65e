package com.welsaro.automarket.seller.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixmelix.app.lib.utils.ToastUtil;

public class WebViewActivity extends BaseActivity {

	private WebView mWebView;
	private View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_fragment_webview);
		initCommonBar("");
		mWebView = (WebView) findViewById(R.id.webview);
		loadingView = findViewById(R.id.loading_view);
		String url = getIntent().getStringExtra("url");
		if (url == null) {
			ToastUtil.showToast(this, " url == null");
			return;
		}
		WebSettings settings = mWebView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingView.setVisibility(View.VISIBLE);
				bar_center_text.setText("加载中...");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loadingView.setVisibility(View.INVISIBLE);
				bar_center_text.setText(view.getTitle());
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				ToastUtil.showToast(WebViewActivity.this, "加载失败，请检查网络");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		mWebView.loadUrl(url);
	}

}
