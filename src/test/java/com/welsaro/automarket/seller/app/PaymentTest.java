package com.welsaro.automarket.seller.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welsaro.automarket.seller.app.fragment.home.ApplyCashFragment;
import com.welsaro.automarket.seller.app.fragment.home.MinePaymentFragment;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Payments and cash withdrawal on store 3 of seller (浦东店, ￥45 available, no records), which no other test changes. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	private MainActivity main;

	@Before
	public void setUp() {
		Harness.server();
		PreferenceUtils.clear();
	}

	@Test
	public void applyCashChecksInOrderThenWithdrawsAndThePaymentsShowTheNewBalanceAndRecord() {
		main = login("seller", "3", "车爵士汽车美容(浦东店)");
		main.findViewById(R.id.home_mine_payment).performClick();
		MinePaymentFragment p = top(MinePaymentFragment.class);
		ListView records = (ListView) p.root.findViewById(R.id.minepayment_lv);
		Harness.waitFor(() -> "￥45.00元".equals(text(p.root, R.id.tv_waitWithdrawDeposit)));
		assertEquals("总营业额：￥890.00元 已提金额：￥120.00元", text(p.root, R.id.tv_totalBusiness) + " " + text(p.root, R.id.tv_withdrawals));
		assertEquals(0, adapter(records).getCount());

		p.root.findViewById(R.id.mine_pay_applycash).performClick();
		ApplyCashFragment a = top(ApplyCashFragment.class);
		Harness.waitFor(() -> "￥45.00元".equals(text(a.root, R.id.tv_waitWithdrawDeposit)));
		View submit = a.root.findViewById(R.id.home_mine_payment);
		submit.performClick();
		assertEquals("请输入提现金额！", ShadowToast.getTextOfLatestToast());
		set(a, R.id.et_amount, "201");
		int toasts = ShadowToast.shownToastCount();
		submit.performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提现金额不得超过200元", shadowOf(prompt).getMessage().toString());
		assertEquals(toasts, ShadowToast.shownToastCount());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		set(a, R.id.et_amount, "10");
		submit.performClick();
		assertEquals("请输入真实姓名！", ShadowToast.getTextOfLatestToast());
		set(a, R.id.et_realname, "张三");
		submit.performClick();
		assertEquals("请输入支付宝账号！", ShadowToast.getTextOfLatestToast());
		set(a, R.id.et_account, "zhangsan@example.com");
		set(a, R.id.et_amount, "100");
		submit.performClick();
		assertEquals("提现金额超过可提现金额", ShadowToast.getTextOfLatestToast());
		assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());

		set(a, R.id.et_amount, "10");
		submit.performClick();
		Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提现申请提交成功，请耐心等待系统处理!", shadowOf(done).getMessage().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(p, top(MinePaymentFragment.class));
		Harness.waitFor(() -> "￥35.00元".equals(text(p.root, R.id.tv_waitWithdrawDeposit)));
		assertEquals("已提金额：￥130.00元", text(p.root, R.id.tv_withdrawals));
		assertEquals(1, adapter(records).getCount());
		String record = Harness.texts(adapter(records).getView(0, null, records));
		assertTrue(record, record.endsWith(" | -10.00 | 0.00 |"));
	}

	/** Logs in through LoginActivity, then starts MainActivity on the given store as the store switch leaves it. */
	private MainActivity login(String user, String storeId, String storeName) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		login.findViewById(R.id.home_mine_payment).performClick();
		Intent[] started = new Intent[1];
		Harness.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		PreferenceUtils.setStoreId(storeId);
		MainActivity m = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
		Harness.waitFor(() -> storeName.equals(text(m.getWindow().getDecorView(), R.id.bar_center_text)));
		return m;
	}

	private <T> T top(Class<T> c) {
		Harness.waitFor(() -> c.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.other_rl)));
		return c.cast(main.getSupportFragmentManager().findFragmentById(R.id.other_rl));
	}

	private static void set(ApplyCashFragment a, int id, String text) {
		((EditText) a.root.findViewById(id)).setText(text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListAdapter adapter(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}
}
