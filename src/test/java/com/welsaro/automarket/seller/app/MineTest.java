/*
 * Tests the mine tab of MainActivity and the screens its rows open: the account line and store
 * logo, the customer-service contacts and dialing, the push notification switch, share, feedback,
 * and About with its update check. open() switches to tab 2, taps a row and returns the root of
 * the BaseFragment that Harness.top reports on top, and most tests start from there. Push state is
 * read through PushAgent, feedback from the umeng_stub shared preferences, and network state is
 * set on Robolectric's ConnectivityManager shadow. MsgTest's PageTitle shadow gives WebViews a
 * title taken from the page they loaded.
 */
package com.welsaro.automarket.seller.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.umeng.message.PushAgent;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.fragment.common.WebViewFragment;
import com.welsaro.automarket.seller.app.fragment.mine.SetInfomationFragment;
import com.welsaro.automarket.seller.app.http.api.model.StoreInfoModel;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: the mine tab and its screens: account, customer service, notification switch, share, feedback, about. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MsgTest.PageTitle.class)
public class MineTest {

	@Before
	public void setUp() {
		Harness.server();
		PreferenceUtils.clear();
	}

	/** Shows the mine tab, taps the given row and returns the root of the screen it opens. */
	static View open(MainActivity main, int row) {
		main.findViewById(R.id.main_tab_mine).performClick();
		Harness.idle();
		Harness.tab(main, 2).findViewById(row).performClick();
		return Harness.top(main, BaseFragment.class).getRoot();
	}

	static boolean enabled() {
		// Reads push as the push agent reports it, apart from the saved RECEIVE_MESSAGE choice, so
		// tests can check that the two agree.
		return PushAgent.getInstance(RuntimeEnvironment.getApplication()).isEnabled();
	}

	static void network(int type, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// When connected, installs a CONNECTED NetworkInfo of the given type; when not connected,
		// sets no active network at all.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void mineShowsTheAccountAndTheStoreLogoOrTheDefault() {
		MainActivity main = Harness.loggedIn("seller");
		main.findViewById(R.id.main_tab_mine).performClick();
		View mine = Harness.tab(main, 2);
		assertEquals("账户：车爵士", Harness.text(mine, R.id.mine_acount));
		ImageView logo = (ImageView) mine.findViewById(R.id.mine_headImg);
		// The logo loads asynchronously, and a BitmapDrawable means the store logo arrived. The
		// logo is then blanked in the saved store info, and re-entering the tab must fall back to
		// ic_mine_header. The two are compared by constant state because the drawable instances
		// differ.
		Harness.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
		StoreInfoModel info = PreferenceUtils.getStroeInfo();
		info.logo = "";
		PreferenceUtils.setStoreInfo(info);
		main.findViewById(R.id.main_tab_home).performClick();
		main.findViewById(R.id.main_tab_mine).performClick();
		Harness.idle();
		assertEquals(main.getResources().getDrawable(R.drawable.ic_mine_header).getConstantState(), logo.getDrawable().getConstantState());
	}

	@Test
	public void customerServiceListsContactsAndDials() {
		MainActivity main = Harness.loggedIn("seller");
		View page = open(main, R.id.mine_service);
		assertEquals("联系客服", Harness.title(page));
		ListView lv = (ListView) page.findViewById(R.id.listview);
		// Counts only adapter rows, leaving out list headers and footers, and waits for the four
		// contacts.
		Harness.waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 4);
		// Item positions in performItemClick include header views, so the first contact sits at
		// the header count.
		int first = lv.getHeaderViewsCount();
		TextView row = (TextView) lv.getAdapter().getView(first, null, lv).findViewById(R.id.tv_name_phone);
		assertEquals("客服小美:4008001234", row.getText().toString());
		lv.performItemClick(null, first, 0);
		Intent dial = Harness.nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());
		// The fourth contact has no usable number: tapping it toasts and starts no activity.
		lv.performItemClick(null, first + 3, 0);
		assertEquals("没有可用的电话号码！", ShadowToast.getTextOfLatestToast());
		assertNull(Harness.nextStarted());
		page.findViewById(R.id.bar_left_back).performClick();
		Harness.idle();
		View mine = Harness.tab(main, 2);
		// Back on the mine tab, mine_phone dials whatever number seller_phone shows.
		mine.findViewById(R.id.mine_phone).performClick();
		dial = Harness.nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + ((TextView) mine.findViewById(R.id.seller_phone)).getText(), dial.getDataString());
	}

	@Test
	public void notificationSwitchSavesTheChoiceAndTurnsPushOffAndOn() {
		MainActivity main = Harness.loggedIn("seller");
		assertTrue(enabled());
		View page = open(main, R.id.mine_set_information);
		ToggleButton toggle = (ToggleButton) page.findViewById(R.id.tb_msgset);
		assertTrue(toggle.isChecked());
		// Switching off saves false and disables push at once. The toggle stays unclickable until
		// the pending work runs on idle, which keeps a second tap from overlapping the change.
		toggle.performClick();
		assertFalse(PreferenceUtils.getBoolean(SetInfomationFragment.RECEIVE_MESSAGE, true));
		assertFalse(enabled());
		assertFalse(toggle.isClickable());
		Harness.idle();
		assertTrue(toggle.isClickable());
		page.findViewById(R.id.bar_left_back).performClick();

		// Push is forced on before a fresh login and again before a second MainActivity is built
		// from the same intent; each start must switch it off from the saved choice.
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).enable();
		Harness.login("seller", "123456");
		Intent start = Harness.started(MainActivity.class);
		assertFalse(enabled());
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).enable();
		Robolectric.buildActivity(MainActivity.class, start).setup();
		assertFalse(enabled());

		// the feedback screen turns push on by itself: switching on afterwards must follow the toggle, not the push state
		open(main, R.id.mine_advice).findViewById(R.id.bar_left_back).performClick();
		assertTrue(enabled());
		ToggleButton again = (ToggleButton) open(main, R.id.mine_set_information).findViewById(R.id.tb_msgset);
		// The toggle is initialised from the saved false choice even though push is now on.
		assertFalse(again.isChecked());
		again.performClick();
		assertTrue(PreferenceUtils.getBoolean(SetInfomationFragment.RECEIVE_MESSAGE, false));
		assertTrue(enabled());
		assertFalse(again.isClickable());
		Harness.idle();
		assertTrue(again.isClickable());
	}

	@Test
	public void shareHandsTheTextAndLinkToTheChooser() {
		MainActivity main = Harness.loggedIn("seller");
		View page = open(main, R.id.mine_share);
		assertEquals("分享好友", Harness.title(page));
		String text = Harness.text(page, R.id.share_content);
		// The share text embeds the site link, and the chooser must wrap an ACTION_SEND carrying
		// exactly that text.
		assertTrue(text.contains("http://www.vendorsite.example/"));
		page.findViewById(R.id.share_btn).performClick();
		Intent chooser = Harness.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedbackSendsTextAndIgnoresNothing() {
		MainActivity main = Harness.loggedIn("seller");
		View page = open(main, R.id.mine_advice);
		EditText field = (EditText) page.findViewById(R.id.feedback_et);
		// An empty field sends nothing: no toast appears and the stored replies keep their "[]"
		// default.
		page.findViewById(R.id.mine_feekback_btn).performClick();
		Harness.idle();
		assertNull(ShadowToast.getLatestToast());
		assertEquals("[]", conversation());
		field.setText("希望增加夜间营业设置");
		page.findViewById(R.id.mine_feekback_btn).performClick();
		// A sent message toasts success, clears the field and is appended to fb_replies as one
		// JSON array entry.
		Harness.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", field.getText().toString());
		assertEquals("[\"希望增加夜间营业设置\"]", conversation());
	}

	static String conversation() {
		// Reads the feedback record kept in the umeng_stub preferences and falls back to an empty
		// JSON array when nothing was sent.
		return RuntimeEnvironment.getApplication().getSharedPreferences("umeng_stub", Context.MODE_PRIVATE).getString("fb_replies", "[]");
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheMerchantAndVendorPages() {
		MainActivity main = Harness.loggedIn("seller");
		View page = open(main, R.id.mine_about);
		// The shown version is BuildConfig.VERSION_NAME with a V prefix.
		assertEquals("V" + BuildConfig.VERSION_NAME, Harness.text(page, R.id.tv_versionName));
		page.findViewById(R.id.about_item_shangjia_houtai).performClick();
		Intent i = Harness.started(WebViewActivity.class);
		assertEquals("file:///android_asset/businessman.html", i.getStringExtra("url"));
		// The captured intent is replayed into a real WebViewActivity to check that it loads the
		// asset and that its title bar takes the page's <title>.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
		WebView wv = (WebView) web.findViewById(R.id.webview);
		assertEquals("file:///android_asset/businessman.html", shadowOf(wv).getLastLoadedUrl());
		assertEquals("商家后台", MsgTest.loaded(wv, web.getWindow().getDecorView()));

		page.findViewById(R.id.about_item_aiche_home).performClick();
		BaseFragment site = Harness.top(main, BaseFragment.class);
		// The vendor site, unlike the merchant page, opens inside the app as a WebViewFragment.
		assertTrue(site instanceof WebViewFragment);
		assertEquals("http://www.vendorsite.example/", shadowOf((WebView) site.getRoot().findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void checkForUpdateAnswersByNetworkStateAndCanBeTappedAgain() {
		MainActivity main = Harness.loggedIn("seller");
		View row = open(main, R.id.mine_about).findViewById(R.id.ll_update);
		String[] answers = { "恭喜您，已经是最新版本了！", "请求超时,请检查您的网络！" };
		// Type -1 pairs with connected = false. Round k=0 runs on Wi-Fi and expects the up-to-date
		// answer; round k=1 has no network and expects the timeout answer.
		int[] types = { ConnectivityManager.TYPE_WIFI, -1 };
		for (int k = 0; k < 2; k++) {
			network(types[k], types[k] >= 0);
			ShadowToast.reset();
			// Two quick taps give only one 正在检测更新... toast, so a tap while a check is pending is
			// ignored. After idle the answer is the second toast, and the next round shows the row
			// can be tapped again.
			row.performClick();
			row.performClick();
			assertEquals(1, ShadowToast.shownToastCount());
			assertEquals("正在检测更新...", ShadowToast.getTextOfLatestToast());
			Harness.idle();
			assertEquals(2, ShadowToast.shownToastCount());
			assertEquals(answers[k], ShadowToast.getTextOfLatestToast());
		}
		// the answer may come after the user left the screen
		row.performClick();
		// The check is still pending and the network is still off when the screen is left; the
		// timeout toast must still appear afterwards.
		main.findViewById(R.id.bar_left_back).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		Harness.idle();
		assertEquals(answers[1], ShadowToast.getTextOfLatestToast());
	}
}
