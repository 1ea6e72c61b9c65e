package com.welsaro.automarket.seller.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelix.app.lib.view.XListView;
import com.welsaro.automarket.seller.app.fragment.home.CommentDetailsFragment;
import com.welsaro.automarket.seller.app.fragment.home.CommentFragment;
import com.welsaro.automarket.seller.app.fragment.home.ReplyCommentFragment;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Comments: projects with scores, details in three tabs (paged), replying. Store 1 of seller; product 104 is replied to here only. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
	private MainActivity main;

	@Before
	public void setUp() {
		Harness.server();
		PreferenceUtils.clear();
		main = login("seller");
	}

	@Test
	public void projectsOpenDetailsInThreeTabsAndLoadMoreShowsTheNextPage() {
		main.findViewById(R.id.home_menu_comment).performClick();
		CommentFragment c = top(CommentFragment.class);
		ListView projects = (ListView) c.root.findViewById(R.id.comment_lv);
		Harness.waitFor(() -> rows(projects).size() == 10);
		assertTrue(text(c.root, R.id.tv_onLineProjectCount).matches("\\d+个在线项目")); // issue 6 tests may take projects offline
		assertEquals("17条评价", text(c.root, R.id.tv_evaluationCount));
		assertEquals("12\n感谢", text(c.root, R.id.tv_thankCount));
		assertEquals("1. | 精致洗车 | 4.2 | 13 |", rows(projects).get(0));

		CommentDetailsFragment d = open(projects, "精致洗车", CommentDetailsFragment.class);
		ListView all = list(d.listener1), replied = list(d.listener2), unreplied = list(d.listener3);
		Harness.waitFor(() -> rows(all).size() == 10 && rows(replied).size() == 6 && rows(unreplied).size() == 7);
		assertEquals("全部（13） 已回复（6） 未回复（7）", text(d.root, R.id.rb_0) + " " + text(d.root, R.id.rb_1) + " " + text(d.root, R.id.rb_2));
		assertEquals("马先生 | 4 | 整体不错 | 2025-06-13 16:45 | 回复 |", rows(all).get(0));
		assertEquals("周女士 | 5 | 下次还来 | 2025-06-09 11:30 | 车爵士洗车(朝阳店) | ： | 欢迎常来 |", rows(replied).get(1));
		for (String r : rows(unreplied))
			assertTrue(r, r.endsWith("| 回复 |"));
		d.root.findViewById(R.id.rb_2).performClick();
		assertEquals(2, ((android.support.v4.view.ViewPager) d.root.findViewById(R.id.viewpager)).getCurrentItem());

		List<String> first = rows(all);
		more(all);
		Harness.waitFor(() -> rows(all).size() == 13);
		assertEquals(first, rows(all).subList(0, 10));
		assertTrue(rows(all).get(12).startsWith("张先生 | 5 | 洗得很干净"));
		assertEquals(View.GONE, footer(all).getVisibility());
	}

	@Test
	public void replyNeedsTextThenPostsGoesBackAndTheDetailsShowTheReply() {
		main.findViewById(R.id.home_menu_comment).performClick();
		ListView projects = (ListView) top(CommentFragment.class).root.findViewById(R.id.comment_lv);
		Harness.waitFor(() -> rows(projects).size() > 0);
		CommentDetailsFragment d = open(projects, "小保养", CommentDetailsFragment.class);
		ListView all = list(d.listener1), unreplied = list(d.listener3);
		Harness.waitFor(() -> rows(unreplied).size() == 1);
		row(unreplied, 0).findViewById(R.id.tv_isReply).performClick();
		ReplyCommentFragment r = top(ReplyCommentFragment.class);
		assertEquals("回复林先生:", text(r.root, R.id.who));

		r.root.findViewById(R.id.bar_right_text).performClick();
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(r, main.getSupportFragmentManager().findFragmentById(R.id.other_rl));

		((EditText) r.root.findViewById(R.id.reply_content)).setText("感谢您的认可");
		r.root.findViewById(R.id.bar_right_text).performClick();
		assertEquals(d, top(CommentDetailsFragment.class));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		Harness.waitFor(() -> rows(unreplied).isEmpty() && rows(all).get(0).endsWith("车爵士洗车(朝阳店) | ： | 感谢您的认可 |"));
		assertEquals("全部（1） 已回复（1） 未回复（0）", text(d.root, R.id.rb_0) + " " + text(d.root, R.id.rb_1) + " " + text(d.root, R.id.rb_2));
	}

	private MainActivity login(String user) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		login.findViewById(R.id.home_mine_payment).performClick();
		Intent[] started = new Intent[1];
		Harness.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		MainActivity m = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
		Harness.waitFor(() -> PreferenceUtils.getStroeInfo().storeName.equals(text(m.getWindow().getDecorView(), R.id.bar_center_text)));
		return m;
	}

	private <T> T top(Class<T> c) {
		Harness.waitFor(() -> c.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.other_rl)));
		return c.cast(main.getSupportFragmentManager().findFragmentById(R.id.other_rl));
	}

	private <T> T open(ListView lv, String name, Class<T> c) {
		List<String> r = rows(lv);
		for (int i = 0; i < r.size(); i++)
			if (r.get(i).contains(name))
				lv.performItemClick(row(lv, i), i + lv.getHeaderViewsCount(), i);
		return top(c);
	}

	private static XListView list(Object listener) {
		return ReflectionHelpers.getField(listener, "listView");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View row(ListView lv, int i) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
	}

	private static List<String> rows(ListView lv) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount(); i++)
			r.add(Harness.texts(row(lv, i)));
		return r;
	}

	private static View footer(ListView lv) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		return ((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0);
	}

	private static void more(ListView lv) {
		assertEquals(View.VISIBLE, footer(lv).getVisibility());
		footer(lv).performClick();
	}
}
