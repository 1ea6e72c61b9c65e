package com.welsaro.automarket.seller.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welsaro.automarket.seller.app.fragment.home.MinePaymentFragment;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: log in, the main screen and session expiry, through the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	static final String STORE_1 = "车爵士洗车(朝阳店)";

	@Before
	public void setUp() {
		Harness.server();
		PreferenceUtils.clear();
	}

	static LoginActivity login(String user, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fill(a.getWindow().getDecorView(), user, pwd);
		return a;
	}

	static void fill(View root, String user, String pwd) {
		((EditText) root.findViewById(R.id.login_username)).setText(user);
		((EditText) root.findViewById(R.id.login_pwd)).setText(pwd);
		root.findViewById(R.id.home_mine_payment).performClick();
	}

	/** Waits until the app starts an Activity of the given class, skipping the others it started. */
	static Intent started(Class<?> c) {
		Intent[] found = new Intent[1];
		Harness.waitFor(() -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Logs in on LoginActivity and shows the MainActivity it opens, with the store's name in the home title. */
	static MainActivity loggedIn(String user) {
		login(user, "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
		String name = PreferenceUtils.getStroeInfo().storeName;
		Harness.waitFor(() -> name.equals(title(tab(main, 0))));
		return main;
	}

	static View tab(MainActivity main, int index) {
		return ((ViewGroup) main.findViewById(R.id.realtabcontent)).getChildAt(index);
	}

	static String title(View root) {
		return ((TextView) root.findViewById(R.id.bar_center_text)).getText().toString();
	}

	@Test
	public void emptyNameOrPasswordSendsNothing() throws Exception {
		LoginActivity a = login("", "123456");
		fill(a.getWindow().getDecorView(), "seller", "");
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(a.findViewById(R.id.home_mine_payment).isEnabled());
		assertNull(ShadowToast.getLatestToast());
		assertNull(PreferenceUtils.getAm_token());
	}

	@Test
	public void wrongPasswordToastsAndReenablesTheButton() {
		LoginActivity a = login("seller", "wrong");
		assertFalse(a.findViewById(R.id.home_mine_payment).isEnabled());
		Harness.waitFor(() -> "用户名或者密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.findViewById(R.id.home_mine_payment).isEnabled());
		assertNull(PreferenceUtils.getAm_token());
	}

	@Test
	public void rightPasswordSavesTheLoginAndOpensMainWithTheStoreName() {
		MainActivity main = loggedIn("seller");
		assertTrue(PreferenceUtils.getAm_token().length() > 0);
		assertEquals("1", PreferenceUtils.getStoreId());
		assertEquals("车爵士", PreferenceUtils.getLoginModel().nickname);
		assertEquals(STORE_1, title(tab(main, 0)));
	}

	@Test
	public void agreementLinkOpensTheAssetPage() {
		LoginActivity a = login("", "");
		a.findViewById(R.id.login_agreement).performClick();
		Intent i = started(WebViewActivity.class);
		assertEquals("file:///android_asset/agreement.html", i.getStringExtra("url"));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
		assertEquals("file:///android_asset/agreement.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void loginFragmentFromHomeLogsInAndGoesBack() {
		MainActivity main = loggedIn("seller");
		tab(main, 0).findViewById(R.id.test_login).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View other = main.findViewById(R.id.other_rl);
		assertEquals(View.VISIBLE, other.getVisibility());
		fill(other, "single", "123456");
		Harness.waitFor(() -> main.findViewById(R.id.main_rl).getVisibility() == View.VISIBLE);
		assertEquals("小李", PreferenceUtils.getLoginModel().nickname);
		assertEquals("4", PreferenceUtils.getStoreId());
	}

	@Test
	public void tabsSwitchAndUpdateUIInfoRefreshesTheStoreName() {
		MainActivity main = loggedIn("seller");
		main.findViewById(R.id.main_tab_msg).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tab(main, 1).getVisibility());
		assertEquals(View.GONE, tab(main, 0).getVisibility());
		main.findViewById(R.id.main_tab_mine).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tab(main, 2).getVisibility());
		assertEquals(View.GONE, tab(main, 1).getVisibility());
		main.findViewById(R.id.main_tab_home).performClick();
		PreferenceUtils.setStoreId("3");
		main.updateUIInfo();
		Harness.waitFor(() -> !STORE_1.equals(title(tab(main, 0))));
		assertEquals(PreferenceUtils.getStroeInfo().storeName, title(tab(main, 0)));
		assertEquals("3", PreferenceUtils.getStroeInfo().storeId);
	}

	@Test
	public void unknownTokenOpensLogin() {
		MainActivity main = loggedIn("seller");
		PreferenceUtils.setAm_token("expired");
		main.updateUIInfo();
		started(LoginActivity.class);
	}

	@Test
	public void logoutClearsTheLoginAndOpensLogin() {
		MainActivity main = loggedIn("seller");
		main.findViewById(R.id.main_tab_mine).performClick();
		tab(main, 2).findViewById(R.id.btn_logout).performClick();
		started(LoginActivity.class);
		assertTrue(main.isFinishing());
		assertNull(PreferenceUtils.getAm_token());
		assertNull(PreferenceUtils.getLoginModel());
	}

	@Test
	public void singleStoreAccountHidesThePaymentEntries() {
		MainActivity main = loggedIn("single");
		assertEquals(View.GONE, tab(main, 0).findViewById(R.id.home_mine_payment).getVisibility());
		assertEquals(View.GONE, tab(main, 0).findViewById(R.id.bar_center_rightlogo).getVisibility());
		main.switchOtherFragment(new MinePaymentFragment());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.mine_pay_applycash).getVisibility());
	}
}
