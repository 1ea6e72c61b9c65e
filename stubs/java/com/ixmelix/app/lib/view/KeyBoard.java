// Stand-in for the ixmelix base library's KeyBoard (not served by any registry): hides the soft keyboard.
package com.ixmelix.app.lib.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoard {
	public static void dismiss(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
