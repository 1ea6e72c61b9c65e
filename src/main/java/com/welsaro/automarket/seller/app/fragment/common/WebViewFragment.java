/*
 * Shows a web page inside the fragment's WebView under the shared title bar. The url and optional
 * title come from the constructors, which also store them in the arguments bundle, so initView can
 * read them back when the fields are empty. initView sets the bar title and, when a url is known,
 * calls loadData, which configures the WebView, installs a client and loads the page. The client
 * keeps every followed link inside this WebView and switches the bar between a loading text and
 * the page's own title.
 */
package com.welsaro.automarket.seller.app.fragment.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.ixmelix.app.lib.utils.LogUtil;
import com.ixmelix.app.lib.utils.ToastUtil;

public class WebViewFragment extends BaseFragment {

	private WebView mWebView;
	private String title;
	private String url;
	private WebSettings settings;
	private View loadingView;

	public WebViewFragment() {
	}

	/**
	 * The url goes into both the field and a new arguments Bundle; the framework recreates
	 * fragments through the no-argument constructor and restores the arguments.
	 */
	public WebViewFragment(String url) {
		this.url = url;
		setArguments(new Bundle());
		getArguments().putString("url", url);
	}
	
	public WebViewFragment(String title , String url) {
		// Must run first, because this(url) creates the Bundle that receives the title.
		this(url);
		this.title = title;
		getArguments().putString("title", title);
	}

	@Override
	protected void initView() {
		// A fragment rebuilt through the no-argument constructor has null fields, so they are
		// restored from the arguments.
		if (url == null && getArguments() != null) {
			url = getArguments().getString("url");
			title = getArguments().getString("title");
		}
		if(!TextUtils.isEmpty(title)){
			initCommonBar(title);
		}else{
			initCommonBar("");
		}
		mWebView = (WebView) root.findViewById(R.id.webview);
		loadingView = root.findViewById(R.id.loading_view);
		// With no url, only a toast is shown and the WebView stays empty.
		if (url == null) {
			ToastUtil.showToast(context, " url == null");
		} else {
			loadData();
		}

	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		// Inflates only once; later calls reuse the view already held in root.
		if (root == null) {
			root = inflater.inflate(R.layout.common_fragment_webview, container,
					false);
		}
		context = getActivity();
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {

		default:
			break;

		}
	}

	public void loadData() {
		settings = mWebView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);// 表示支持缩放

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps navigation inside this WebView.
				loadurl(view, url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.e("onPageStarted" ,"");
				loadingView.setVisibility(View.VISIBLE);
				// While loading, the bar shows a loading text; onPageFinished replaces it with the
				// document title.
				initCommonBar("加载中...");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.e("onPageFinished" ,"");
				loadingView.setVisibility(View.INVISIBLE);
				initCommonBar(view.getTitle());
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				ToastUtil.showToast(context, "加载失败，请检查网络");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		loadurl(mWebView, url);
	}

	public void loadurl(final WebView view, final String url) {
		view.loadUrl(url);// 载入网页
	}

}
