/*
 * Tests the messages tab's four entry lists and the web pages that messages and About open. It
 * relies on a WebView shadow so that a page has a title to show. items and titles read message
 * models from the adapter positions between header and footer views. loaded replays the
 * WebViewClient start and finish callbacks to observe the loading indicator and the title bar.
 * MineTest installs the PageTitle shadow as well.
 */
package com.welsaro.automarket.seller.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.fragment.common.WebViewFragment;
import com.welsaro.automarket.seller.app.fragment.msg.MsgListFragment;
import com.welsaro.automarket.seller.app.http.api.model.MsgModel;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Issue 7: the messages tab's four lists and the web pages (WebViewFragment, WebViewActivity) they and About open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MsgTest.PageTitle.class)
public class MsgTest {

	/** Robolectric's WebView renders nothing: its title is that of the page it was last given (server page or asset). */
	@Implements(WebView.class)
	public static class PageTitle extends ShadowWebView {
		@Implementation
		protected String getTitle() {
			String url = getLastLoadedUrl();
			try (InputStream in = url.startsWith("file:///android_asset/")
					? RuntimeEnvironment.getApplication().getAssets().open(url.substring(22)) : new URL(url).openStream()) {
				// Takes the first <title> on a single line. No match, an I/O error, or a null URL
				// (thrown while opening the resource, so caught) all give an empty title.
				Matcher m = Pattern.compile("<title>(.*)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				return m.find() ? m.group(1) : "";
			} catch (Exception e) {
				return "";
			}
		}
	}

	@Before
	public void setUp() {
		Harness.server();
		PreferenceUtils.clear();
	}

	static List<MsgModel.Msg> items(ListView list) {
		List<MsgModel.Msg> out = new ArrayList<>();
		// Positions below the header count, and from count minus footers upward, hold header and
		// footer views, not messages.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++)
			out.add((MsgModel.Msg) list.getItemAtPosition(i));
		return out;
	}

	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		for (MsgModel.Msg m : items(list))
			out.add(m.title);
		return out;
	}

	/** Shows the page as loaded (the WebViewClient callbacks a real WebView makes) and returns the title bar text. */
	static String loaded(WebView web, View root) {
		// onPageStarted must put 加载中... in the title bar and show loading_view; onPageFinished
		// hides it as INVISIBLE, not GONE, and the title shown then is returned.
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		assertEquals("加载中...", Harness.title(root));
		assertEquals(View.VISIBLE, root.findViewById(R.id.loading_view).getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, root.findViewById(R.id.loading_view).getVisibility());
		return Harness.title(root);
	}

	@Test
	public void eachEntryListsItsOwnKindPaged() {
		MainActivity main = Harness.loggedIn("seller");
		main.findViewById(R.id.main_tab_msg).performClick();
		int[] entries = { R.id.msg_gonggao, R.id.msg_diaocha, R.id.msg_tongzhi, R.id.msg_new_gongneng };
		String[] bars = { "公告", "调研", "通知", "新功能" };
		// Index 0 is null because the announcement list is checked by its count and paging instead
		// of a full title list.
		List<List<String>> firsts = Arrays.asList(null, Arrays.asList("商户满意度调研"), Arrays.asList("您的项目已通过审核"),
				Arrays.asList("新功能：扫码验证"));
		for (int type = 0; type < 4; type++) {
			Harness.tab(main, 1).findViewById(entries[type]).performClick();
			BaseFragment list = Harness.top(main, BaseFragment.class);
			assertTrue(list instanceof MsgListFragment);
			assertEquals(bars[type], Harness.title(list.getRoot()));
			ListView lv = (ListView) list.getRoot().findViewById(R.id.listview);
			// Each list loads asynchronously, and waiting for at least one item avoids asserting
			// on an empty adapter.
			Harness.waitFor(() -> items(lv).size() > 0);
			if (type > 0)
				assertEquals(firsts.get(type), titles(lv));
			else {
				// The first page holds ten announcements. Tapping the footer adds an eleventh, and
				// with nothing left to load the footer hides.
				assertEquals(10, items(lv).size());
				assertEquals(Arrays.asList("平台结算周期调整公告", "端午节平台服务安排公告", "关于规范门店信息的公告"), titles(lv).subList(0, 3));
				View more = Harness.footer(lv);
				assertEquals(View.VISIBLE, more.getVisibility());
				more.performClick();
				Harness.waitFor(() -> items(lv).size() == 11);
				assertEquals("平台周报第1期", titles(lv).get(10));
				assertEquals(View.GONE, more.getVisibility());
			}
			// Back must close the list and bring main_rl back before the next entry is tapped.
			list.getRoot().findViewById(R.id.bar_left_back).performClick();
			Harness.idle();
			assertEquals(View.VISIBLE, main.findViewById(R.id.main_rl).getVisibility());
		}
	}

	@Test
	public void aMessageOpensItsServedPageWithItsTitle() {
		MainActivity main = Harness.loggedIn("seller");
		main.findViewById(R.id.main_tab_msg).performClick();
		Harness.tab(main, 1).findViewById(R.id.msg_diaocha).performClick();
		ListView lv = (ListView) Harness.top(main, BaseFragment.class).getRoot().findViewById(R.id.listview);
		Harness.waitFor(() -> items(lv).size() > 0);
		MsgModel.Msg msg = items(lv).get(0);
		// performItemClick takes a list position, so the header count is added to reach the first
		// message.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		BaseFragment page = Harness.top(main, BaseFragment.class);
		assertTrue(page instanceof WebViewFragment);
		WebView web = (WebView) page.getRoot().findViewById(R.id.webview);
		assertEquals(msg.url, shadowOf(web).getLastLoadedUrl());
		// Message URLs point at the server that Harness.server() returns, and PageTitle fetches
		// the title from there.
		assertTrue(msg.url.startsWith(Harness.server() + "/"));
		assertEquals("商户满意度调研", loaded(web, page.getRoot()));
	}

	@Test
	public void aWebPageKeepsItsTitleAndUrlWhenRecreated() {
		String url = Harness.server() + "/ruiqi/msg/4.html";
		// The fragment is built with a title and URL, shown, and then the activity is recreated;
		// the restored WebViewFragment must keep both.
		Harness.loggedIn("seller").switchOtherFragment(new WebViewFragment("调研", url));
		Harness.idle();
		View page = Harness.top(Harness.recreated(), WebViewFragment.class).getRoot();
		assertEquals("调研", Harness.title(page));
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
