/*
 * Abstract base for screens hosted by MainActivity that wires a shared title bar, image loading
 * defaults, analytics page tracking and a loading dialog. The lifecycle calls the subclass hooks
 * in a fixed order: onCreateView calls initRoot to build the layout, binds the bar views from it,
 * and then calls initView. initData runs later, from onActivityCreated. A click on the bar's back
 * icon calls MainActivity.back, and every click routed through this listener then reaches
 * processClick. Subclasses choose a bar style by calling one of the init*Bar methods once the bar
 * views are bound.
 */
package com.welsaro.automarket.seller.app.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.welsaro.automarket.seller.app.MainActivity;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.utils.BitmapHelp;
import com.welsaro.automarket.seller.app.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.ixmelix.app.lib.utils.LogUtil;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	public View root = null;
	public BitmapUtils bitmapUtils;

	/**
	 * 上下文
	 */
	protected Context context;
	/**
	 * 当前主Activity
	 */
	protected MainActivity mainActivity;

	protected LayoutInflater inflater;

	protected View bar;
	protected ImageView bar_left_back;
	protected LinearLayout bar_center_layout;
	protected ImageView bar_center_leftlogo;
	protected TextView bar_center_text;
	protected ImageView bar_center_rightlogo;
	protected ImageView bar_right_more;
	private Bundle bundle;
	private Intent intent;

	private CustomProgressDialog pd;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so root and any views bound in initView already exist when a
		// subclass loads its data here.
		initData(savedInstanceState);
	}

	public void resume() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The same placeholder drawable is used both while an image loads and when it fails to
		// load.
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(R.drawable.ic_img_default));
		bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.ic_img_default));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// The layout returned by initRoot must contain the bar ids looked up below; without
		// bar_left_back the setOnClickListener call throws a NullPointerException.
		root = initRoot(inflater, container);
		context = getActivity();
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bar = root.findViewById(R.id.ll_header);
		bar_left_back = (ImageView) root.findViewById(R.id.bar_left_back);
		bar_left_back.setOnClickListener(this);
		bar_center_layout = (LinearLayout) root.findViewById(R.id.bar_center_layout);
		bar_center_leftlogo = (ImageView) root.findViewById(R.id.bar_center_leftlogo);
		bar_center_text = (TextView) root.findViewById(R.id.bar_center_text);
		bar_center_rightlogo = (ImageView) root.findViewById(R.id.bar_center_rightlogo);
		bar_right_more = (ImageView) root.findViewById(R.id.bar_right_more);
		// Called only after the bar fields are bound, so a subclass may call the init*Bar methods
		// from initView.
		initView();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, and both use the concrete class's simple name as the
		// page name.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	protected abstract View initRoot(LayoutInflater inflater, ViewGroup container);

	protected abstract void initData(Bundle savedInstanceState);

	public View getRoot() {
		return root;
	}

	protected abstract void initView();

	protected abstract void processClick(View v);

	protected void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reuses a single Intent field; each call overwrites its target class and adds no extras.
	 */
	protected void startActivity(Class clz) {
		if (intent == null)
			intent = new Intent();
		intent.setClass(context, clz);
		context.startActivity(intent);

	}

	public void ignoreBarBackground() {
		bar.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Home style: transparent background, with the back and more icons hidden.
	 */
	public void initHomeBar(CharSequence text) {
		bar.setBackgroundColor(Color.TRANSPARENT);
		bar_left_back.setVisibility(View.GONE);
		bar_left_back.setOnClickListener(this);
		bar_center_text.setText(text);
		bar_right_more.setVisibility(View.GONE);
	}

	/**
	 * 初始化标题栏
	 * 
	 * @param text
	 */
	public void initCommonBar(CharSequence text) {
		bar_center_leftlogo.setVisibility(View.GONE);
		bar_center_text.setText(text);
		bar_center_rightlogo.setVisibility(View.GONE);
		bar_right_more.setVisibility(View.GONE);
	}

	/**
	 * 初始化只有文字的标题栏
	 * 
	 * @param text
	 */
	public void initTextBar(CharSequence text) {
		bar_left_back.setVisibility(View.GONE);
		bar_center_leftlogo.setVisibility(View.GONE);
		bar_center_text.setText(text);
		bar_center_rightlogo.setVisibility(View.GONE);
		bar_right_more.setVisibility(View.GONE);
	}

	/**
	 * Unlike initCommonBar, this leaves the right "more" icon visible.
	 */
	public void initMoreBar(CharSequence text) {
		bar_center_leftlogo.setVisibility(View.GONE);
		bar_center_text.setText(text);
		bar_center_rightlogo.setVisibility(View.GONE);
	}

	/**
	 * 展示其它碎片
	 * 
	 * @param fragment
	 */
	public void startFragment(BaseFragment fragment) {
		// Delegates only when hosted by MainActivity; otherwise the call does nothing.
		if (getActivity() instanceof MainActivity) {
			mainActivity.switchOtherFragment(fragment);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host is cast to MainActivity here, and back navigation relies on this field.
		mainActivity = (MainActivity) getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left_back:
			// After the back action, processClick below still receives the same view.
			mainActivity.back();

			break;
		}
		processClick(v);
	}

	public void showProgressDialog() {
		try {
			// If a dialog is already showing, only its message and cancelability are reset, so
			// repeated calls never stack dialogs; any exception is caught and ignored.
			if (pd != null && pd.isShowing()) {
				pd.setMessage("正在加载中");
				pd.setCancelable(false);
			} else {
				pd = new CustomProgressDialog(context);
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
				// Clearing the field makes the next showProgressDialog build a new dialog.
				pd = null;
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a dialog left open by an unfinished request so that it does not outlive the
		// fragment.
		dismissProgressDialog();
		LogUtil.e("我死了，我死了");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.e("onPause");
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	public boolean canBack() {
		return true;
	}

	public void backLastFragment() {
		mainActivity.back();
	}

}
