/*
 * Base activity for screens that share a header bar. initBar looks the bar views up in the content
 * layout, so subclasses must call setContentView first. initCommonBar shows only the given title
 * and makes the back icon finish the activity. The class also keeps at most one loading dialog per
 * activity. It reports each resume and pause to the analytics agent as a page start or end under
 * the activity's local class name.
 */
package com.welsaro.automarket.seller.app;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.welsaro.automarket.seller.app.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements View.OnClickListener {

	protected ImageView bar_left_back, bar_center_leftlogo, bar_center_rightlogo, bar_right_more;
	protected TextView bar_center_text;
	protected View bar;
	protected BitmapUtils bitmapUtils;
	protected LinearLayout bar_center_layout;

	public void initBar() {
		this.bar = findViewById(R.id.ll_header);
		this.bar_left_back = (ImageView) findViewById(R.id.bar_left_back);
		this.bar_left_back.setOnClickListener(this);
		this.bar_center_layout = (LinearLayout) findViewById(R.id.bar_center_layout);
		this.bar_center_leftlogo = (ImageView) findViewById(R.id.bar_center_leftlogo);
		this.bar_center_text = (TextView) findViewById(R.id.bar_center_text);
		this.bar_center_rightlogo = (ImageView) findViewById(R.id.bar_center_rightlogo);
		this.bar_right_more = (ImageView) findViewById(R.id.bar_right_more);
	}
	
	public void initCommonBar(CharSequence text) {
		initBar();
		bar_center_leftlogo.setVisibility(View.GONE);
		bar_center_text.setText(text);
		bar_center_rightlogo.setVisibility(View.GONE);
		bar_right_more.setVisibility(View.GONE);
		// The anonymous listener set on the next line replaces this one, so tapping back finishes
		// the activity instead of reaching onClick.
		bar_left_back.setOnClickListener(this);
		bar_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}


	/**
	 * Empty by default. Subclasses override it to handle clicks on views that use this activity as
	 * their listener.
	 */
	@Override
	public void onClick(View v) {
	}

	private CustomProgressDialog pd;

	public void showProgressDialog() {
		try {
			// An already visible dialog is reused rather than stacked with a second one.
			// Exceptions from showing it, such as when the window is gone, are swallowed.
			if (pd != null && pd.isShowing()) {
				pd.setMessage("正在加载中");
				pd.setCancelable(false);
			} else {
				pd = new CustomProgressDialog(this);
				pd.setMessage("正在加载中");
				pd.setCancelable(false);
				pd.show();
			}
		} catch (Exception e) {
		}
	}

	public void dismissProgressDialog() {
		try {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				// Clearing the reference makes the next showProgressDialog build a fresh dialog.
				pd = null;
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getLocalClassName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getLocalClassName());
		MobclickAgent.onPause(this);
	}

}
