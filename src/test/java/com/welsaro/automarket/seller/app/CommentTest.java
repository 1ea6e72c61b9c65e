/*
 * Drives the seller's comment screens against the stub server through Harness. It opens the
 * project list from the home menu, opens one project's details, reads its three tabs and their
 * paging, and posts a reply. The server starts once per test JVM, so a reply posted here stays on
 * it for any later test. Each test clears preferences and logs in again, so no session or store
 * choice carries over between tests.
 */
package com.welsaro.automarket.seller.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welsaro.automarket.seller.app.fragment.home.CommentDetailsFragment;
import com.welsaro.automarket.seller.app.fragment.home.CommentFragment;
import com.welsaro.automarket.seller.app.fragment.home.ReplyCommentFragment;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Comments: projects with scores, details in three tabs (paged), replying. Store 1 of seller; product 104 is replied to here only. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
	/**
	 * The MainActivity that setUp logged into; every test starts from its home tab.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		Harness.server();
		PreferenceUtils.clear();
		main = Harness.loggedIn("seller");
	}

	@Test
	public void projectsOpenDetailsInThreeTabsAndLoadMoreShowsTheNextPage() {
		main.findViewById(R.id.home_menu_comment).performClick();
		CommentFragment c = Harness.top(main, CommentFragment.class);
		ListView projects = (ListView) c.root.findViewById(R.id.comment_lv);
		// The list fills in the background, so the test waits for it; a first page holds 10
		// projects.
		Harness.waitFor(() -> Harness.rows(projects).size() == 10);
		assertTrue(Harness.text(c.root, R.id.tv_onLineProjectCount).matches("\\d+个在线项目")); // issue 6 tests may take projects offline
		assertEquals("17条评价", Harness.text(c.root, R.id.tv_evaluationCount));
		assertEquals("12\n感谢", Harness.text(c.root, R.id.tv_thankCount));
		// Row text is each visible TextView of the row joined by " | ", as Harness.texts builds
		// it.
		assertEquals("1. | 精致洗车 | 4.2 | 13 |", Harness.rows(projects).get(0));

		CommentDetailsFragment d = open(projects, "精致洗车", CommentDetailsFragment.class);
		// Tab ids: rb_0 is all, rb_1 is replied, rb_2 is unreplied. Each page call taps its tab
		// and waits for that page, so rb_0 is left selected.
		ListView unreplied = list(d, R.id.rb_2), replied = list(d, R.id.rb_1), all = list(d, R.id.rb_0);
		// 13 comments split into 6 replied and 7 unreplied (6 + 7 = 13). The all tab shows only
		// its first page of 10, while the other two tabs fit on one page each.
		Harness.waitFor(() -> Harness.rows(all).size() == 10 && Harness.rows(replied).size() == 6 && Harness.rows(unreplied).size() == 7);
		assertEquals("全部（13） 已回复（6） 未回复（7）", Harness.text(d.root, R.id.rb_0) + " " + Harness.text(d.root, R.id.rb_1) + " " + Harness.text(d.root, R.id.rb_2));
		assertEquals("马先生 | 4 | 整体不错 | 2025-06-13 16:45 | 回复 |", Harness.rows(all).get(0));
		assertEquals("周女士 | 5 | 下次还来 | 2025-06-09 11:30 | 车爵士洗车(朝阳店) | ： | 欢迎常来 |", Harness.rows(replied).get(1));
		// Each unreplied row still offers the 回复 button as its last text.
		for (String r : Harness.rows(unreplied))
			assertTrue(r, r.endsWith("| 回复 |"));

		// The first page is kept so the check after loading more proves that rows were appended
		// rather than replaced.
		List<String> first = Harness.rows(all);
		Harness.more(all);
		// 10 from the first page plus the remaining 3 gives all 13.
		Harness.waitFor(() -> Harness.rows(all).size() == 13);
		assertEquals(first, Harness.rows(all).subList(0, 10));
		assertTrue(Harness.rows(all).get(12).startsWith("张先生 | 5 | 洗得很干净"));
		// Once every comment is loaded, the load-more footer is hidden.
		assertEquals(View.GONE, Harness.footer(all).getVisibility());
	}

	@Test
	public void replyNeedsTextThenPostsGoesBackAndTheDetailsShowTheReply() {
		main.findViewById(R.id.home_menu_comment).performClick();
		ListView projects = (ListView) Harness.top(main, CommentFragment.class).root.findViewById(R.id.comment_lv);
		Harness.waitFor(() -> Harness.rows(projects).size() > 0);
		CommentDetailsFragment d = open(projects, "小保养", CommentDetailsFragment.class);
		// all is fetched before unreplied, so the unreplied tab ends up selected, and its single
		// row is the one replied to.
		ListView all = list(d, R.id.rb_0), unreplied = list(d, R.id.rb_2); // replied from the 未回复 tab, which then empties
		Harness.waitFor(() -> Harness.rows(unreplied).size() == 1);
		// The row's 回复 view opens the reply screen for that comment.
		Harness.row(unreplied, 0).findViewById(R.id.tv_isReply).performClick();
		ReplyCommentFragment r = Harness.top(main, ReplyCommentFragment.class);
		assertEquals("回复林先生:", Harness.text(r.root, R.id.who));

		// Submitting with empty text shows a toast and leaves the reply fragment on other_rl.
		r.root.findViewById(R.id.bar_right_text).performClick();
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(r, main.getSupportFragmentManager().findFragmentById(R.id.other_rl));

		((EditText) r.root.findViewById(R.id.reply_content)).setText("感谢您的认可");
		r.root.findViewById(R.id.bar_right_text).performClick();
		// A successful post goes back to the same details fragment instance, not to a new one.
		assertEquals(d, Harness.top(main, CommentDetailsFragment.class));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The reply only shows once the details reload; it is appended to the row after the store
		// name and a colon.
		Harness.waitFor(() -> Harness.rows(unreplied).isEmpty() && Harness.rows(all).get(0).endsWith("车爵士洗车(朝阳店) | ： | 感谢您的认可 |"));
		// Harness.texts reads the ListView's attached child views, not its adapter, so the views
		// must lay out again before any stale row could be seen.
		Harness.frames();
		assertFalse(Harness.texts(unreplied).contains("林先生")); // no stale row
		assertEquals("全部（1） 已回复（1） 未回复（0）", Harness.text(d.root, R.id.rb_0) + " " + Harness.text(d.root, R.id.rb_1) + " " + Harness.text(d.root, R.id.rb_2));
	}

	@Test
	public void recreationKeepsTheDetailsAndTheReply() {
		main.findViewById(R.id.home_menu_comment).performClick();
		ListView projects = (ListView) Harness.top(main, CommentFragment.class).root.findViewById(R.id.comment_lv);
		Harness.waitFor(() -> Harness.rows(projects).size() > 0);
		ListView unreplied = list(open(projects, "精致洗车", CommentDetailsFragment.class), R.id.rb_2);
		Harness.waitFor(() -> Harness.rows(unreplied).size() == 7);
		Harness.row(unreplied, 0).findViewById(R.id.tv_isReply).performClick();
		Harness.top(main, ReplyCommentFragment.class);
		// After recreation, the reply fragment is restored on other_rl and still names the
		// comment's author.
		ReplyCommentFragment r = (ReplyCommentFragment) Harness.recreated().getSupportFragmentManager().findFragmentById(R.id.other_rl);
		assertEquals("回复马先生:", Harness.text(r.root, R.id.who));
		// The restored reply fragment keeps its details fragment as its target, and that fragment
		// loads its counts again.
		View d = r.getTargetFragment().getView();
		Harness.waitFor(() -> "全部（13）".equals(Harness.text(d, R.id.rb_0)));
	}

	/**
	 * Clicks every row whose text contains name. The list position adds the header count, because
	 * performItemClick counts headers while the adapter index does not.
	 */
	private <T> T open(ListView lv, String name, Class<T> c) {
		List<String> r = Harness.rows(lv);
		for (int i = 0; i < r.size(); i++)
			if (r.get(i).contains(name))
				lv.performItemClick(Harness.row(lv, i), i + lv.getHeaderViewsCount(), i);
		return Harness.top(main, c);
	}

	/** The list of the details tab. */
	private static ListView list(CommentDetailsFragment d, int tab) {
		// Harness.page taps the tab and returns the page the pager then shows.
		return (ListView) Harness.page(d.root, tab);
	}
}
