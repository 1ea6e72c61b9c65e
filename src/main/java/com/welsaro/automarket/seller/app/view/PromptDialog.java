package com.welsaro.automarket.seller.app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A message with an OK (确定) button that closes it. */
public class PromptDialog extends AlertDialog {
	public PromptDialog(Context context) {
		super(context);
		setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
	}
}
