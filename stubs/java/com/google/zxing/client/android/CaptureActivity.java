// Stand-in for the ZXing barcode scanner CaptureActivity (camera): the scanned text is typed into a field; OK returns
// result 11 with extra "qr_code_data" for an http(s) URL, else 12 with the same extra (nothing while the field is empty).
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
	private EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		text = new EditText(this);
		text.setHint("扫描内容");
		layout.addView(text);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String data = text.getText().toString().trim();
				if (data.length() == 0)
					return;
				boolean url = data.startsWith("http://") || data.startsWith("https://");
				setResult(url ? 11 : 12, new Intent().putExtra("qr_code_data", data));
				finish();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}
}
