package com.welsaro.automarket.seller.app.view;

import android.app.ProgressDialog;
import android.content.Context;

/** Loading dialog: a spinner and the message its callers set. */
public class CustomProgressDialog extends ProgressDialog {
	public CustomProgressDialog(Context context) {
		super(context);
	}
}
