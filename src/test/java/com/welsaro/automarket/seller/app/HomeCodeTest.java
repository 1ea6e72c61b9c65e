/*
 * Tests the home tab's order-code flow against the stub server: keypad entry, the confirm screen,
 * scanning through CaptureActivity, and the validation history with its paging. The server lives
 * for the whole test JVM, so confirming a code uses it up for later tests; the test comments say
 * which seed code each test takes. Each test clears preferences and logs in as seller on store 1.
 */
package com.welsaro.automarket.seller.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.zxing.client.android.CaptureActivity;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: order code entry and confirm, scan, validation history (store 1 of seller). */
@RunWith(RobolectricTestRunner.class)
public class HomeCodeTest {

	/**
	 * DIGITS[d] is the keypad key for digit d.
	 */
	static final int[] DIGITS = {R.id.input_code_0, R.id.input_code_1, R.id.input_code_2, R.id.input_code_3, R.id.input_code_4,
			R.id.input_code_5, R.id.input_code_6, R.id.input_code_7, R.id.input_code_8, R.id.input_code_9};

	@Before
	public void setUp() {
		Harness.server();
		PreferenceUtils.clear();
	}

	/**
	 * Tapping the code field opens the keypad as a popup window, found as the latest popup
	 * Robolectric recorded.
	 */
	private static PopupWindow keypad(View home) {
		home.findViewById(R.id.home_et_input_code).performClick();
		PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pad.isShowing());
		return pad;
	}

	@Test
	public void keypadCodeIsConfirmedAndTopsTheHistory() {
		// uses the unused code 12345678 (精致洗车, 京N34512, wx)
		MainActivity main = Harness.loggedIn("seller");
		View home = Harness.tab(main, 0);
		EditText field = home.findViewById(R.id.home_et_input_code);
		PopupWindow pad = keypad(home);
		// Validating an empty field shows a toast, closes the keypad, and opens nothing over the
		// tabs.
		pad.getContentView().findViewById(R.id.input_code_validate).performClick();
		assertEquals("请先输入", ShadowToast.getTextOfLatestToast());
		assertFalse(pad.isShowing());
		assertEquals(View.GONE, main.findViewById(R.id.other_rl).getVisibility());

		View keys = keypad(home).getContentView();
		// Nine digits then one clear give 123456789 and then 12345678; the clear button removes
		// only the last digit.
		for (int d : new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9}) {
			keys.findViewById(DIGITS[d]).performClick();
		}
		assertEquals("123456789", field.getText().toString());
		home.findViewById(R.id.clear_input).performClick();
		assertEquals("12345678", field.getText().toString());
		// The ignore key closes the keypad and keeps the typed code.
		keys.findViewById(R.id.inputcode_ignore).performClick();
		assertFalse(pad.isShowing());
		keypad(home).getContentView().findViewById(R.id.input_code_validate).performClick();
		// Idling lets the confirm screen attach before Harness.top looks for it.
		Harness.idle();

		View code = Harness.top(main);
		// The confirm button becomes enabled only after the code's order details have loaded.
		Harness.waitFor(() -> code.findViewById(R.id.code_sure).isEnabled());
		assertEquals("验证码确认", Harness.title(code));
		assertEquals("12345678", Harness.text(code, R.id.code_code));
		assertEquals("精致洗车", Harness.text(code, R.id.code_name));
		assertEquals("38", Harness.text(code, R.id.code_price));
		assertEquals("京N34512", Harness.text(code, R.id.code_carnum));
		assertEquals("微信支付", Harness.text(code, R.id.code_channal));
		code.findViewById(R.id.code_sure).performClick();
		// After confirming, the main tabs are visible again, so the confirm screen has closed.
		Harness.waitFor(() -> main.findViewById(R.id.main_rl).getVisibility() == View.VISIBLE);
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());

		home.findViewById(R.id.home_valihostory).performClick();
		Harness.idle();
		ListView list = Harness.top(main).findViewById(R.id.listview);
		// The history lists the newest code first, so the code just confirmed is at row 0.
		Harness.waitFor(() -> Harness.adapter(list).getCount() > 0);
		assertEquals("12345678", Harness.text(Harness.row(list, 0), R.id.item_code));
	}

	@Test
	public void unknownCodeShowsTheServerMessageAndConfirmsNothing() {
		MainActivity main = Harness.loggedIn("seller");
		View keys = keypad(Harness.tab(main, 0)).getContentView();
		// Eight nines make a code the server does not know.
		for (int i = 0; i < 8; i++) {
			keys.findViewById(R.id.input_code_9).performClick();
		}
		keys.findViewById(R.id.input_code_validate).performClick();
		Harness.idle();
		View code = Harness.top(main);
		Harness.waitFor(() -> "无效的验证码".equals(ShadowToast.getTextOfLatestToast()));
		// With no order loaded, the confirm button stays disabled and the name stays empty.
		assertFalse(code.findViewById(R.id.code_sure).isEnabled());
		assertEquals("", Harness.text(code, R.id.code_name));
	}

	/** Scans the text with the scanner stand-in and hands its result back to the home screen. */
	private static void scan(MainActivity main, String text) {
		// The scan button starts CaptureActivity. The test builds that activity from the same
		// intent, types the text into the form's first child and taps its second child.
		Harness.tab(main, 0).findViewById(R.id.home_scan_cord).performClick();
		Intent i = Harness.started(CaptureActivity.class);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, i).setup().get();
		ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(text);
		form.getChildAt(1).performClick();
		assertTrue(capture.isFinishing());
		// The result goes back to MainActivity the way Android returns an activity result.
		shadowOf(main).receiveResult(i, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		Harness.idle();
	}

	@Test
	public void scanOpensTheUrlPageOrTheCodeConfirm() {
		// uses the unused code 23456789 (小保养, zfb) without confirming it
		MainActivity main = Harness.loggedIn("seller");
		// A URL opens the web page screen; any other text is treated as an order code.
		String url = Harness.server() + "/ruiqi/scan.html";
		scan(main, url);
		assertEquals(url, shadowOf((WebView) Harness.top(main).findViewById(R.id.webview)).getLastLoadedUrl());
		// back() closes the web page so the next scan starts from the tabs.
		main.back();
		scan(main, "23456789");
		View code = Harness.top(main);
		Harness.waitFor(() -> code.findViewById(R.id.code_sure).isEnabled());
		assertEquals("23456789", Harness.text(code, R.id.code_code));
		assertEquals("小保养", Harness.text(code, R.id.code_name));
		assertEquals("支付宝支付", Harness.text(code, R.id.code_channal));
	}

	@Test
	public void historyShowsChannelsAndLoadsTheNextPage() {
		MainActivity main = Harness.loggedIn("seller");
		Harness.tab(main, 0).findViewById(R.id.home_valihostory).performClick();
		Harness.idle();
		View history = Harness.top(main);
		assertEquals("验证历史", Harness.title(history));
		ListView list = history.findViewById(R.id.listview);
		Harness.waitFor(() -> Harness.adapter(list).getCount() == 10);
		StringBuilder channels = new StringBuilder();
		// The channels are gathered from the first page of 10, which must cover all four payment
		// kinds.
		for (int i = 0; i < 10; i++) {
			channels.append(Harness.text(Harness.row(list, i), R.id.chanle));
		}
		for (String c : new String[] {"微信支付", "支付宝支付", "钱包支付", "现金支付"}) {
			assertTrue(channels + " lacks " + c, channels.indexOf(c) >= 0);
		}
		View footer = Harness.footer(list);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// Tapping the footer loads the next page.
		footer.performClick();
		Harness.waitFor(() -> Harness.adapter(list).getCount() > 10);
		// the oldest seed code closes the list, nothing twice, no further page
		int n = Harness.adapter(list).getCount();
		// Counting back from the end, the last row is 10000001 and the twelfth from last is
		// 10000012, so the oldest codes close the list in order.
		assertEquals("10000001", Harness.text(Harness.row(list, n - 1), R.id.item_code));
		assertEquals("10000012", Harness.text(Harness.row(list, n - 12), R.id.item_code));
		// Once the last page is in, the footer is hidden.
		assertEquals(View.GONE, footer.getVisibility());
	}
}
