/*
 * Drives the login screen and MainActivity under Robolectric against the server that
 * Harness.server() starts. It checks what each account does to the saved preferences, the toasts
 * and the visible screens. Each test starts from cleared preferences, logs in through
 * Harness.login or Harness.loggedIn, and then reads the result back from PreferenceUtils and from
 * views. The account names act as fixtures: "seller" lands on store 1 as 车爵士, "single" on store 4
 * as 小李, and the password "wrong" and the account "closed" lead to the two failure toasts.
 */
package com.welsaro.automarket.seller.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.welsaro.automarket.seller.app.fragment.home.MinePaymentFragment;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: log in, the main screen and session expiry, through the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Title expected on home tab 0 for store 1, where seller lands by default; the tab test waits
	 * for the title to stop matching it.
	 */
	static final String STORE_1 = "车爵士洗车(朝阳店)";

	@Before
	public void setUp() {
		Harness.server();
		// Clearing keeps a token, store id or login model saved by one test from leaking into the
		// next.
		PreferenceUtils.clear();
	}

	@Test
	public void emptyNameOrPasswordSendsNothing() throws Exception {
		// The screen opens with an empty name, then the fill tries an empty password on the same
		// screen, so both empty cases are covered.
		LoginActivity a = Harness.login("", "123456");
		Harness.fill(a.getWindow().getDecorView(), "seller", "");
		// The sleep and idle give a request, had one been sent, time to finish, so the null toast
		// and null token show that none was.
		Thread.sleep(300);
		Harness.idle();
		assertTrue(a.findViewById(R.id.home_mine_payment).isEnabled());
		assertNull(ShadowToast.getLatestToast());
		assertNull(PreferenceUtils.getAm_token());
	}

	@Test
	public void wrongPasswordOrFailedStoreInfoToastsAndReenablesTheButton() {
		LoginActivity a = Harness.login("seller", "wrong");
		// The button stays disabled while the request runs and must be enabled again after each
		// failure so the user can retry.
		assertFalse(a.findViewById(R.id.home_mine_payment).isEnabled());
		Harness.waitFor(() -> "用户名或者密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.findViewById(R.id.home_mine_payment).isEnabled());
		assertNull(PreferenceUtils.getAm_token());
		// "closed" passes the password check but fails the store lookup, which is the second
		// failure path.
		Harness.fill(a.getWindow().getDecorView(), "closed", "123456");
		Harness.waitFor(() -> "获取门店信息失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.findViewById(R.id.home_mine_payment).isEnabled());
	}

	@Test
	public void rightPasswordSavesTheLoginAndOpensMainWithTheStoreName() {
		MainActivity main = Harness.loggedIn("seller");
		assertTrue(PreferenceUtils.getAm_token().length() > 0);
		assertEquals("1", PreferenceUtils.getStoreId());
		assertEquals("车爵士", PreferenceUtils.getLoginModel().nickname);
		assertEquals(STORE_1, Harness.title(Harness.tab(main, 0)));
	}

	@Test
	public void agreementLinkOpensTheAssetPage() {
		LoginActivity a = Harness.login("", "");
		// The agreement link opens WebViewActivity on a bundled asset page rather than a server
		// URL.
		a.findViewById(R.id.login_agreement).performClick();
		Intent i = Harness.started(WebViewActivity.class);
		assertEquals("file:///android_asset/agreement.html", i.getStringExtra("url"));
	}

	@Test
	public void loginFragmentFromHomeLogsInAndGoesBack() {
		MainActivity main = Harness.loggedIn("seller");
		// test_login shows a login screen in other_rl over main_rl; a successful login brings
		// main_rl back and replaces the saved login with the single account's.
		Harness.tab(main, 0).findViewById(R.id.test_login).performClick();
		Harness.idle();
		View other = main.findViewById(R.id.other_rl);
		assertEquals(View.VISIBLE, other.getVisibility());
		Harness.fill(other, "single", "123456");
		Harness.waitFor(() -> main.findViewById(R.id.main_rl).getVisibility() == View.VISIBLE);
		assertEquals("小李", PreferenceUtils.getLoginModel().nickname);
		assertEquals("4", PreferenceUtils.getStoreId());
	}

	@Test
	public void tabsSwitchAndUpdateUIInfoRefreshesTheStoreName() {
		MainActivity main = Harness.loggedIn("seller");
		main.findViewById(R.id.main_tab_msg).performClick();
		Harness.idle();
		assertEquals(View.VISIBLE, Harness.tab(main, 1).getVisibility());
		assertEquals(View.GONE, Harness.tab(main, 0).getVisibility());
		main.findViewById(R.id.main_tab_mine).performClick();
		Harness.idle();
		assertEquals(View.VISIBLE, Harness.tab(main, 2).getVisibility());
		assertEquals(View.GONE, Harness.tab(main, 1).getVisibility());
		main.findViewById(R.id.main_tab_home).performClick();
		// The title is compared with whatever store info updateUIInfo saved for store 3, not with
		// a fixed name.
		PreferenceUtils.setStoreId("3");
		main.updateUIInfo();
		Harness.waitFor(() -> !STORE_1.equals(Harness.title(Harness.tab(main, 0))));
		assertEquals(PreferenceUtils.getStroeInfo().storeName, Harness.title(Harness.tab(main, 0)));
		assertEquals("3", PreferenceUtils.getStroeInfo().storeId);
	}

	@Test
	public void unknownTokenOpensLogin() {
		MainActivity main = Harness.loggedIn("seller");
		// A token the server does not know sends updateUIInfo back to the login screen.
		PreferenceUtils.setAm_token("expired");
		main.updateUIInfo();
		Harness.started(LoginActivity.class);
	}

	@Test
	public void logoutClearsTheLoginAndOpensLogin() {
		MainActivity main = Harness.loggedIn("seller");
		main.findViewById(R.id.main_tab_mine).performClick();
		Harness.tab(main, 2).findViewById(R.id.btn_logout).performClick();
		Harness.started(LoginActivity.class);
		// Logout finishes main and also wipes both the token and the login model.
		assertTrue(main.isFinishing());
		assertNull(PreferenceUtils.getAm_token());
		assertNull(PreferenceUtils.getLoginModel());
	}

	@Test
	public void singleStoreAccountHidesThePaymentEntries() {
		MainActivity main = Harness.loggedIn("single");
		assertEquals(View.GONE, Harness.tab(main, 0).findViewById(R.id.home_mine_payment).getVisibility());
		assertEquals(View.GONE, Harness.tab(main, 0).findViewById(R.id.bar_center_rightlogo).getVisibility());
		// Even when MinePaymentFragment is opened directly, a single-store account keeps the
		// apply-cash entry hidden.
		main.switchOtherFragment(new MinePaymentFragment());
		Harness.idle();
		assertEquals(View.GONE, main.findViewById(R.id.mine_pay_applycash).getVisibility());
	}
}
