/*
 * Drives the seller app's push-notification handling under Robolectric: push builds a Umeng
 * message from key/value extras, lets the registered notification click handler launch the app,
 * and returns the started MainActivity. Type "1" pushes are followed through the order dialog to
 * the order check screen, whose rows are filled, priced and checked against the pushed amount
 * before posting; type "2" opens the project management screen. The helpers dialog, shelfLife and
 * sure each read the latest dialog, popup or toast, so each must be called right after the step
 * that shows it.
 */
package com.welsaro.automarket.seller.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: push clicks (order confirmation, product online) and the order check screen. */
@RunWith(RobolectricTestRunner.class)
public class PushOrderTest {

	/**
	 * Runs before every test so each one starts from Harness.server() and PreferenceUtils.clear()
	 * rather than from what an earlier test left behind.
	 */
	@Before
	public void setUp() {
		Harness.server();
		PreferenceUtils.clear();
	}

	/** Taps the push notification with these extras as Umeng would, and starts the MainActivity it asks for. */
	private static MainActivity push(String... extras) {
		UMessage msg = new UMessage();
		// Extras are read as key, value pairs, so push("type", "1", "orderId", "73") puts two
		// entries; an odd count makes extras[i + 1] throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			msg.extra.put(extras[i], extras[i + 1]);
		}
		// The handler is taken from the PushAgent singleton, so the launch goes through whatever
		// click handler the app registered, as a real tap on the notification would.
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler().launchApp(RuntimeEnvironment.getApplication(), msg);
		MainActivity main = Harness.main(Harness.started(MainActivity.class));
		Harness.idle();
		return main;
	}

	private static View dialog(String title) {
		// Only the most recent dialog is checked, so calling this after a step that shows no
		// dialog would inspect an older one.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(title, Harness.text(d.getWindow().getDecorView(), R.id.dialog_title));
		return d.getWindow().getDecorView();
	}

	/** Fills the row's name and price fields (null leaves a field as it is). */
	private static View row(View check, int index, String name, String price) {
		// Rows are the children of ll_items in the order added, so index 0 is the first row; an
		// index past the end makes getChildAt return null and the next lookup fail.
		View row = ((ViewGroup) check.findViewById(R.id.ll_items)).getChildAt(index);
		if (name != null) {
			Harness.set(row, R.id.item_value2, name);
		}
		if (price != null) {
			Harness.set(row, R.id.item_value3, price);
		}
		return row;
	}

	private static int rowCount(View check) {
		return ((ViewGroup) check.findViewById(R.id.ll_items)).getChildCount();
	}

	/** Picks the row's shelf life on the wheel popup: the item shown, or the next one. */
	private static String shelfLife(View row, boolean next) {
		row.findViewById(R.id.item_value4).performClick();
		PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(wheel.isShowing());
		if (next) {
			View wv = wheel.getContentView().findViewById(R.id.wv);
			// An ACTION_UP at x 0, y 1 on the wheel view is the step the test relies on to move
			// the selection from the shown item to the following one.
			wv.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 1, 0));
		}
		wheel.getContentView().findViewById(R.id.car_zb_ok).performClick();
		// The OK button must close the popup before the row's text is read back.
		assertFalse(wheel.isShowing());
		return Harness.text(row, R.id.item_value4);
	}

	private static void sure(View check, String toast) {
		// Resetting first makes a null result mean the click raised no toast at all, which
		// sure(check, null) relies on.
		ShadowToast.reset();
		check.findViewById(R.id.home_sure_order).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderPushOpensTheDialogAndTheCheckedOrderIsPosted() {
		// confirms order 73 (store 1, amount 300); no other test posts it
		Harness.loggedIn("seller");
		MainActivity main = push("type", "1", "message", "刘先生的定制订单待确认", "amount", "300", "orderId", "73", "carNum", "京E56789");
		View d = dialog("定制订单确认");
		assertEquals("刘先生的定制订单待确认", Harness.text(d, R.id.dialog_msg));
		assertEquals("前往确认", Harness.text(d, R.id.dialog_ok));
		d.findViewById(R.id.dialog_ok).performClick();
		Harness.idle();
		View check = Harness.top(main);
		assertEquals("订单确认", Harness.title(check));
		assertEquals("￥300.0元", Harness.text(check, R.id.total_money));
		assertEquals("京E56789", Harness.text(check, R.id.carnum));

		// The second click adds nothing: the test expects a new row only once the last row has
		// both a name and a price, and a name alone still leaves one row.
		check.findViewById(R.id.addItem).performClick();
		check.findViewById(R.id.addItem).performClick();
		assertEquals(1, rowCount(check));
		row(check, 0, "更换机油", null);
		check.findViewById(R.id.addItem).performClick();
		assertEquals(1, rowCount(check));
		row(check, 0, null, "100.129");
		// The price is cut, not rounded, to two decimals: 100.129 is kept as 100.12, not 100.13,
		// and that value is also the running total.
		assertEquals("100.12", Harness.text(row(check, 0, null, null), R.id.item_value3));
		assertEquals("100.12", Harness.text(check, R.id.tv_amount));
		// A total of 100.12, under the pushed 300, is refused with a toast.
		sure(check, "还没有到达客户支付金额");
		check.findViewById(R.id.addItem).performClick();
		row(check, 1, "更换机滤", "250");
		// 100.12 + 250 = 350.12, over 300, so the total turns shen_red and submission is refused
		// with a different toast.
		assertEquals("350.12", Harness.text(check, R.id.tv_amount));
		TextView amount = check.findViewById(R.id.tv_amount);
		assertEquals(check.getResources().getColor(R.color.shen_red), amount.getCurrentTextColor());
		sure(check, "超过到达客户支付金额");

		// Removing the first row shifts the second row to index 0.
		row(check, 0, null, null).findViewById(R.id.cutItem).performClick();
		assertEquals(1, rowCount(check));
		assertEquals("更换机滤", Harness.text(row(check, 0, null, null), R.id.item_value2));
		row(check, 0, null, "300");
		// With one row at 300 the total equals the pushed amount exactly, is shown as 300.0 and
		// turns green.
		assertEquals("300.0", amount.getText().toString());
		assertEquals(check.getResources().getColor(R.color.green), amount.getCurrentTextColor());
		// Kept so that identity shows the click below opens no new dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		sure(check, null); // shelf life still empty: no confirm dialog
		assertTrue(before == ShadowDialog.getLatestDialog());

		// The first pick accepts the wheel's shown item; the second reopens the wheel and moves
		// one item, and the expected text keeps its trailing space.
		assertEquals("无保质", shelfLife(row(check, 0, null, null), false));
		assertEquals("一周 ", shelfLife(row(check, 0, null, null), true));
		Harness.set(check, R.id.et_remark, "原厂机滤");
		check.findViewById(R.id.home_sure_order).performClick();
		dialog("确认提交").findViewById(R.id.dialog_ok).performClick();
		// The post completes asynchronously; the main layout becoming visible again marks that the
		// check screen has closed.
		Harness.waitFor(() -> main.findViewById(R.id.main_rl).getVisibility() == View.VISIBLE);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the order check of order 74 (store 2, 69.12 yuan, not confirmed before) from its push. */
	private static MainActivity order74() {
		// Shared by two tests; only pricesWithCentsThatMakeTheAmountArePosted goes on to post
		// order 74.
		Harness.loggedIn("seller");
		MainActivity main = push("type", "1", "message", "钱先生的定制订单待确认", "amount", "69.12", "orderId", "74", "carNum", "京D45678");
		dialog("定制订单确认").findViewById(R.id.dialog_ok).performClick();
		Harness.idle();
		return main;
	}

	@Test
	public void pricesWithCentsThatMakeTheAmountArePosted() {
		MainActivity main = order74();
		View check = Harness.top(main);
		for (int i = 0; i < 2; i++) {
			check.findViewById(R.id.addItem).performClick();
			// Each addItem click follows a row whose name and price are set, so row 1 can be
			// added; 12.34 + 56.78 = 69.12, exactly the pushed amount, hence the green total.
			shelfLife(row(check, i, "项目" + i, i == 0 ? "12.34" : "56.78"), false);
		}
		TextView amount = check.findViewById(R.id.tv_amount);
		assertEquals(check.getResources().getColor(R.color.green), amount.getCurrentTextColor());
		check.findViewById(R.id.home_sure_order).performClick();
		dialog("确认提交").findViewById(R.id.dialog_ok).performClick();
		Harness.waitFor(() -> main.findViewById(R.id.main_rl).getVisibility() == View.VISIBLE);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recreatedOrderCheckKeepsThePushedOrder() {
		order74();
		// After recreation the order check fragment is looked up again in other_rl of the new
		// activity, and the assertions show the pushed total and plate number survive.
		View check = Harness.recreated().getSupportFragmentManager().findFragmentById(R.id.other_rl).getView();
		assertEquals("￥69.12元", Harness.text(check, R.id.total_money));
		assertEquals("京D45678", Harness.text(check, R.id.carnum));
	}

	@Test
	public void testDialogOpensOrder73AndBackAsksBeforeDroppingTheRows() {
		MainActivity main = Harness.loggedIn("seller");
		// The test_dialog button on home tab 0 opens the same order dialog as a push, here for
		// order 73 at 300.
		Harness.tab(main, 0).findViewById(R.id.test_dialog).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		Harness.idle();
		View check = Harness.top(main);
		assertEquals("￥300.0元", Harness.text(check, R.id.total_money));
		check.findViewById(R.id.addItem).performClick();
		row(check, 0, "洗车", "30");
		// Back with an unposted row keeps other_rl visible and asks first; confirming drops the
		// screen so other_rl ends with no children.
		check.findViewById(R.id.bar_left_back).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.other_rl).getVisibility());
		assertEquals("是否真的要放弃编辑？", Harness.text(dialog("提示"), R.id.dialog_msg));
		dialog("提示").findViewById(R.id.dialog_ok).performClick();
		Harness.idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_rl).getVisibility());
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.other_rl)).getChildCount());
	}

	@Test
	public void productOnlinePushOpensTheOnlineTabOrReloadsIt() {
		Harness.loggedIn("seller");
		// Type 2 with a storeId opens project management on radio button rb_1, page 1 of the
		// pager.
		MainActivity main = push("type", "2", "storeId", "1");
		View projects = Harness.top(main);
		assertEquals("项目管理", Harness.title(projects));
		RadioGroup tabs = projects.findViewById(R.id.main_radio);
		assertEquals(R.id.rb_1, tabs.getCheckedRadioButtonId());
		assertEquals(1, ((ViewPager) projects.findViewById(R.id.viewpager)).getCurrentItem());
		projects.findViewById(R.id.rb_0).performClick();
		assertEquals(0, ((ViewPager) projects.findViewById(R.id.viewpager)).getCurrentItem());
		// Calling productOnline while the screen is open reuses it: other_rl still holds one
		// child, and the pager moves back from page 0 to page 1.
		main.productOnline("1");
		Harness.idle();
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.other_rl)).getChildCount());
		assertEquals(R.id.rb_1, tabs.getCheckedRadioButtonId());
		assertEquals(1, ((ViewPager) projects.findViewById(R.id.viewpager)).getCurrentItem());
	}
}
