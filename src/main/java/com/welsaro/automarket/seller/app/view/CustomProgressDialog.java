package com.welsaro.automarket.seller.app.view;

import android.app.ProgressDialog;
import android.content.Context;

/** Modal loading dialog (spinner and message). */
public class CustomProgressDialog extends ProgressDialog {
	public CustomProgressDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setCanceledOnTouchOutside(false);
		setMessage("正在加载中");
	}
}
