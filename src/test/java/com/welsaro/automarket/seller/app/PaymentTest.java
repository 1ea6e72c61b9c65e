/*
 * Walks one cash withdrawal end to end on store 3. It covers the payments screen's balances,
 * ApplyCashFragment's validation prompts in the order they fire, the successful submission, and
 * the refreshed balances and record list. The figures follow from one 10 withdrawal: 45.00
 * available and 120.00 withdrawn before, 35.00 and 130.00 after.
 */
package com.welsaro.automarket.seller.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;

import com.welsaro.automarket.seller.app.fragment.home.ApplyCashFragment;
import com.welsaro.automarket.seller.app.fragment.home.MinePaymentFragment;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Payments and cash withdrawal on store 3 of seller (浦东店, ￥45 available, no records), which no other test changes. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	@Before
	public void setUp() {
		Harness.server();
		PreferenceUtils.clear();
	}

	@Test
	public void applyCashChecksInOrderThenWithdrawsAndThePaymentsShowTheNewBalanceAndRecord() {
		MainActivity main = Harness.loggedIn("seller", "3");
		assertEquals("车爵士汽车美容(浦东店)", Harness.title(Harness.tab(main, 0)));
		main.findViewById(R.id.home_mine_payment).performClick();
		MinePaymentFragment p = Harness.top(main, MinePaymentFragment.class);
		// The record list starts empty and must hold exactly one row after the withdrawal.
		ListView records = (ListView) p.root.findViewById(R.id.minepayment_lv);
		Harness.waitFor(() -> "￥45.00元".equals(Harness.text(p.root, R.id.tv_waitWithdrawDeposit)));
		assertEquals("总营业额：￥890.00元 已提金额：￥120.00元", Harness.text(p.root, R.id.tv_totalBusiness) + " " + Harness.text(p.root, R.id.tv_withdrawals));
		assertEquals(0, Harness.adapter(records).getCount());

		p.root.findViewById(R.id.mine_pay_applycash).performClick();
		ApplyCashFragment a = Harness.top(main, ApplyCashFragment.class);
		Harness.waitFor(() -> "￥45.00元".equals(Harness.text(a.root, R.id.tv_waitWithdrawDeposit)));
		// The submit button in this form reuses the home_mine_payment id.
		View submit = a.root.findViewById(R.id.home_mine_payment);
		submit.performClick();
		assertEquals("请输入提现金额！", ShadowToast.getTextOfLatestToast());
		// 201 exceeds the 200 limit, which is reported by an alert instead of a toast, so the
		// toast count must not change.
		Harness.set(a.root, R.id.et_amount, "201");
		int toasts = ShadowToast.shownToastCount();
		submit.performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提现金额不得超过200元", shadowOf(prompt).getMessage().toString());
		assertEquals(toasts, ShadowToast.shownToastCount());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// 10 passes the limit, so the next checks are the empty name and then the empty account.
		Harness.set(a.root, R.id.et_amount, "10");
		submit.performClick();
		assertEquals("请输入真实姓名！", ShadowToast.getTextOfLatestToast());
		Harness.set(a.root, R.id.et_realname, "张三");
		submit.performClick();
		assertEquals("请输入支付宝账号！", ShadowToast.getTextOfLatestToast());
		Harness.set(a.root, R.id.et_account, "zhangsan@example.com");
		// 100 passes the 200 limit and every field check but exceeds the 45.00 available; that is
		// reported by toast, so the limit alert stays the latest dialog.
		Harness.set(a.root, R.id.et_amount, "100");
		submit.performClick();
		assertEquals("提现金额超过可提现金额", ShadowToast.getTextOfLatestToast());
		assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());

		Harness.set(a.root, R.id.et_amount, "10");
		submit.performClick();
		// A ProgressDialog shows while the request runs; the wait skips both it and the earlier
		// limit alert to reach the result dialog.
		Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提现申请提交成功，请耐心等待系统处理!", shadowOf(done).getMessage().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming returns to the same MinePaymentFragment instance, which reloads: 45 − 10 = 35
		// available and 120 + 10 = 130 withdrawn.
		assertEquals(p, Harness.top(main, MinePaymentFragment.class));
		Harness.waitFor(() -> "￥35.00元".equals(Harness.text(p.root, R.id.tv_waitWithdrawDeposit)));
		assertEquals("已提金额：￥130.00元", Harness.text(p.root, R.id.tv_withdrawals));
		assertEquals(1, Harness.adapter(records).getCount());
		String record = Harness.rows(records).get(0);
		// Only the tail of the new record is checked: the −10.00 amount and the 0.00 column.
		assertTrue(record, record.endsWith(" | -10.00 | 0.00 |"));
	}
}
