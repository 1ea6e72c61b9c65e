/*
 * Checks the figure screens of the seed stores without changing anything: the management effect
 * charts, sales lists with their records and items, thank notes, and the industry rank. Each test
 * logs in as the user whose seed data it needs and reads the screens through Harness. Charts are
 * read from the achartengine GraphicalView's own dataset and renderer by reflection, and headers
 * and rows are read as joined text.
 */
package com.welsaro.automarket.seller.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsaro.automarket.seller.app.fragment.home.BConsumnRecordsFragment;
import com.welsaro.automarket.seller.app.fragment.home.BSaleAdapter;
import com.welsaro.automarket.seller.app.fragment.home.FConsumnRecordsFragment;
import com.welsaro.automarket.seller.app.fragment.home.FSaleAdapter;
import com.welsaro.automarket.seller.app.fragment.home.IndustryRankFragment;
import com.welsaro.automarket.seller.app.fragment.home.ManageEffectFragment;
import com.welsaro.automarket.seller.app.fragment.home.SaleFragment;
import com.welsaro.automarket.seller.app.fragment.home.ThankFragment;
import com.welsaro.automarket.seller.app.http.api.model.home.FSaleModel;
import com.welsaro.automarket.seller.app.utils.GsonUtils;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;

import java.util.Arrays;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Management effect charts, sales statistics and records, thanks and industry rank, read-only on the seed stores. */
@RunWith(RobolectricTestRunner.class)
public class FiguresTest {

	@Before
	public void setUp() {
		Harness.server();
		// Clearing preferences before each login stops a store chosen in an earlier test from
		// carrying over.
		PreferenceUtils.clear();
	}

	@Test
	public void effectShowsTotalsAndAYearMonthWeekChartOnEachPageOrNoData() {
		MainActivity main = Harness.loggedIn("single");
		main.findViewById(R.id.home_menu_jingying).performClick();
		View f = Harness.top(main, ManageEffectFragment.class).root;
		// The consume total is filled in only once the data has arrived, so it marks the screen as
		// loaded.
		Harness.waitFor(() -> !Harness.text(f, R.id.consumecount).isEmpty());
		// totals[i] is the figure shown above the chart on tab tab[i].
		int[] totals = {R.id.seecount, R.id.salecount, R.id.consumecount}, tab = {R.id.rb_0, R.id.rb_1, R.id.rb_2};
		// On each page the yearly points must add up to the total above. For example, browse gives
		// 820 + 1460 + 960 = 3240 for seecount.
		for (int i = 2; i >= 0; i--) {
			String year = chart(Harness.page(f, tab[i]));
			assertTrue(year, year.startsWith("2023=") && year.contains(" 2025="));
			int sum = 0;
			for (String p : year.split(" "))
				sum += Integer.parseInt(p.split("=")[1]);
			// Appending "" turns the sum into a string, so it compares with the shown text.
			assertEquals(sum + "", Harness.text(f, totals[i]));
		}
		View browse = Harness.page(f, R.id.rb_0);
		assertEquals("2023=820 2024=1460 2025=960", chart(browse));
		// Within a chart page, rb_2 switches to months and rb_3 switches to weekdays.
		browse.findViewById(R.id.rb_2).performClick();
		assertEquals("3月=96 4月=120 5月=132 6月=150", chart(browse));
		browse.findViewById(R.id.rb_3).performClick();
		assertEquals("周一=5 周二=7 周三=4 周四=9 周五=12 周六=18 周日=15", chart(browse));
		View sale = Harness.page(f, R.id.rb_1);
		sale.findViewById(R.id.rb_3).performClick();
		// When there is no data, a text view replaces the chart, and chart() returns its text.
		assertEquals("现无数据", chart(sale));
		sale.findViewById(R.id.rb_2).performClick();
		assertEquals("3月=8 4月=10 5月=12 6月=14", chart(sale));
	}

	@Test
	public void salesListProductsAndOrdersThatOpenTheirRecordsAndItems() {
		MainActivity main = Harness.loggedIn("seller");
		main.findViewById(R.id.home_menu_tongji).performClick();
		SaleFragment s = Harness.top(main, SaleFragment.class);
		ViewPager pager = (ViewPager) s.root.findViewById(R.id.viewPager);
		ListView products = null, orders = null;
		// The pager's child order is not relied on; each list is told apart by its adapter type.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (Harness.adapter((ListView) pager.getChildAt(i)) instanceof BSaleAdapter)
				products = (ListView) pager.getChildAt(i);
			else
				orders = (ListView) pager.getChildAt(i);
		// The lambdas below need effectively final copies of the two lists.
		ListView b = products, o = orders;
		// The first page holds 10 products; all 4 orders fit on one page.
		Harness.waitFor(() -> Harness.rows(b).size() == 10 && Harness.rows(o).size() == 4);
		assertTrue(Harness.rows(b).get(0), Harness.rows(b).get(0).startsWith("精致洗车 | ￥38 | 2025-03-01 | 9 | "));
		List<String> first = Harness.rows(b);
		Harness.more(b);
		Harness.waitFor(() -> Harness.rows(b).size() > 10);
		assertEquals(first, Harness.rows(b).subList(0, 10));
		// Products past the first page show zero for both counts.
		assertTrue(Harness.rows(b).get(10).endsWith(" | 0 | 0 |"));

		// The first product's consumed count sets how many records its record screen must list.
		String consumed = Harness.text(Harness.row(b, 0), R.id.item_xiaofei_count);
		// The list position is offset by the header count, while the adapter index 0 is the first
		// product.
		b.performItemClick(Harness.row(b, 0), b.getHeaderViewsCount(), 0);
		BConsumnRecordsFragment r = Harness.top(main, BConsumnRecordsFragment.class);
		ListView records = (ListView) r.root.findViewById(R.id.consumn_records_lv);
		Harness.waitFor(() -> Harness.rows(records).size() == Integer.parseInt(consumed));
		assertEquals("精致洗车", Harness.text(r.root, R.id.bar_center_text));
		assertEquals("共计" + consumed + "人次", Harness.text(r.root, R.id.tv_title));
		assertTrue(Harness.rows(records).contains("张先生 | 京A12345 | 单号：10000001 | 2025-05-30 09:00 |"));

		// Back returns to the same SaleFragment instance, with its pager still in place.
		r.root.findViewById(R.id.bar_left_back).performClick();
		assertEquals(s, Harness.top(main, SaleFragment.class));
		// rb_1 moves the pager to the orders page at index 1.
		s.root.findViewById(R.id.rb_1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("刘先生 | ￥300.00 | 单号：73 | 京E56789 | 2025-06-12 14:00 |", Harness.rows(o).get(0));
		// The fourth order opens an item screen listing its service items.
		o.performItemClick(Harness.row(o, 3), 3 + o.getHeaderViewsCount(), 3);
		FConsumnRecordsFragment items = Harness.top(main, FConsumnRecordsFragment.class);
		// Items are numbered from 1, and that text carries two trailing spaces.
		assertEquals("[1  | 更换机油 | ￥200.00 | 六个月 |, 2  | 更换机滤 | ￥60.00 | 六个月 |]",
				Harness.rows((ListView) items.root.findViewById(R.id.consumn_records_lv)).toString());
	}

	@Test
	public void thanksListTheNotesNewestFirst() {
		MainActivity main = Harness.loggedIn("seller");
		main.findViewById(R.id.home_menu_ganxie).performClick();
		ListView l = (ListView) Harness.top(main, ThankFragment.class).root.findViewById(R.id.listview);
		// The first page holds 10 notes, newest first.
		Harness.waitFor(() -> Harness.rows(l).size() == 10);
		assertEquals("孙女士 | 2025-06-12 12:00 |", Harness.rows(l).get(0));
		Harness.more(l);
		// One more page adds the last 2, giving 12, and the oldest note comes last.
		Harness.waitFor(() -> Harness.rows(l).size() == 12);
		assertEquals("张先生 | 2025-06-01 12:00 |", Harness.rows(l).get(11));
	}

	@Test
	public void rankShowsOwnPlaceAndMedalsThenReloadsForAnotherCategory() {
		MainActivity main = Harness.loggedIn("seller");
		main.findViewById(R.id.home_menu_hangye).performClick();
		IndustryRankFragment f = Harness.top(main, IndustryRankFragment.class);
		ListView l = (ListView) f.root.findViewById(R.id.listview);
		Harness.waitFor(() -> Harness.rows(l).size() == 10);
		// Header text, as header() builds it: rank, store, category label, score and the
		// comparison line.
		assertEquals("本店排名\n3 | 车爵士洗车(朝阳店) | 总体: | 4.6 | 本市有12家店铺，您的店铺排名超过75%的同行", header(l));
		assertEquals("途虎养车(国贸店) | 总体 | 4.9 | 420 |", Harness.rows(l).get(0));
		// The first three rows show medal images in order: gold, silver, copper.
		int[] medals = {R.drawable.goldbrand, R.drawable.silverbrand, R.drawable.copperbrand};
		for (int i = 0; i < 3; i++) {
			ImageView badge = (ImageView) Harness.row(l, i).findViewById(R.id.item_rank_top3);
			assertEquals(View.VISIBLE, badge.getVisibility());
			assertEquals(medals[i], shadowOf(badge.getDrawable()).getCreatedFromResId());
		}
		// From the fourth row on, the rank appears as text such as "4." instead of a medal.
		assertEquals("4. | 华胜名车养护 | 总体 | 4.4 | 198 |", Harness.rows(l).get(3));

		GridView grid = (GridView) f.root.findViewById(R.id.rank_gridview);
		// Clicking the view the grid's adapter builds for position 1 switches the ranking to that
		// category and reloads it.
		grid.getAdapter().getView(1, null, grid).performClick();
		// Waits until the header shows the new place, moving from 3 overall to 2 for service.
		Harness.waitFor(() -> header(l).startsWith("本店排名\n2 |"));
		assertEquals("本店排名\n2 | 车爵士洗车(朝阳店) | 服务: | 4.8 | 本市有12家店铺，您的店铺排名超过83%的同行", header(l));
		assertEquals("华胜名车养护 | 服务 | 4.9 | 198 |", Harness.rows(l).get(0));
		assertEquals("车爵士洗车(朝阳店) | 服务 | 4.8 | 186 |", Harness.rows(l).get(1));
	}

	@Test
	public void aRecycledOrderRowShowsOnlyItsOwnOrder() {
		// Starts on store 2, which has two orders.
		MainActivity main = Harness.loggedIn("seller", "2");
		main.findViewById(R.id.home_menu_tongji).performClick();
		ViewGroup pager = (ViewGroup) Harness.top(main, SaleFragment.class).root.findViewById(R.id.viewPager);
		ListView o = null;
		for (int i = 0; i < pager.getChildCount(); i++)
			if (Harness.adapter((ListView) pager.getChildAt(i)) instanceof FSaleAdapter)
				o = (ListView) pager.getChildAt(i);
		ListView orders = o;
		Harness.waitFor(() -> Harness.rows(orders).size() == 2);
		// Building row 1 into row 0's view must replace every field. The expected text has no name
		// or plate, so nothing of order 73's row may remain.
		assertEquals("￥45.00 | 单号：75 | 2025-06-01 09:00 |", Harness.texts(Harness.adapter(o).getView(1, Harness.row(o, 0), o)));
	}

	@Test
	public void recreationKeepsTheOrderItemsAndTheRecords() {
		MainActivity main = Harness.loggedIn("seller");
		// Opens the items screen directly with one item parsed from JSON, without going through
		// the sales list.
		main.switchOtherFragment(new FConsumnRecordsFragment(Arrays.asList(GsonUtils.parse("[{\"name\":\"更换机油\",\"price\":\"200.00\",\"ShelfLife\":\"六个月\"}]", FSaleModel.ServiceItem[].class))));
		Harness.idle();
		// After recreation, the restored fragment still lists the item it was given.
		main = Harness.recreated();
		View items = main.getSupportFragmentManager().findFragmentById(R.id.other_rl).getView();
		assertEquals("[1  | 更换机油 | ￥200.00 | 六个月 |]", Harness.rows((ListView) items.findViewById(R.id.consumn_records_lv)).toString());
		// Record screen for product 101, titled 精致洗车.
		main.switchOtherFragment(new BConsumnRecordsFragment("101", "精致洗车"));
		Harness.idle();
		// The restored record screen loads its records again and keeps its title.
		View r = Harness.recreated().getSupportFragmentManager().findFragmentById(R.id.other_rl).getView();
		assertEquals("精致洗车", Harness.title(r));
		Harness.waitFor(() -> Harness.rows((ListView) r.findViewById(R.id.consumn_records_lv)).contains("张先生 | 京A12345 | 单号：10000001 | 2025-05-30 09:00 |"));
	}

	@Test
	public void aCategoryWithoutRankingEmptiesTheList() {
		MainActivity main = Harness.loggedIn("chain"); // store 17 is rated only overall
		main.findViewById(R.id.home_menu_hangye).performClick();
		IndustryRankFragment f = Harness.top(main, IndustryRankFragment.class);
		ListView l = (ListView) f.root.findViewById(R.id.listview);
		// Only the overall category has one row for this store.
		Harness.waitFor(() -> Harness.rows(l).size() == 1);
		GridView grid = (GridView) f.root.findViewById(R.id.rank_gridview);
		// The category at grid position 4 has no ranking for this store, so the header shows place
		// 0.
		grid.getAdapter().getView(4, null, grid).performClick();
		Harness.waitFor(() -> header(l).startsWith("本店排名\n0 | 车爵士洗车(天河店) | 交通:"));
		// Lets the list lay out again, so any row view left from before would still be visible to
		// texts().
		Harness.frames();
		assertEquals(0, Harness.rows(l).size());
		assertTrue(Harness.texts(l), Harness.texts(l).endsWith("的同行 |")); // no stale row
	}

	/** The chart's points as "label=y ...", or the text shown instead of a chart. */
	private static String chart(View page) {
		// The first child of chart_content is either the chart or a text view that stands in its
		// place.
		View v = ((ViewGroup) page.findViewById(R.id.chart_content)).getChildAt(0);
		if (!(v instanceof GraphicalView))
			return ((TextView) v).getText().toString();
		// Only the first series is read; its x values map to labels through the renderer.
		XYSeries s = ((XYMultipleSeriesDataset) ReflectionHelpers.getField(v, "dataset")).getSeriesAt(0);
		XYMultipleSeriesRenderer r = ReflectionHelpers.getField(v, "renderer");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.getItemCount(); i++)
			b.append(i > 0 ? " " : "").append(r.getXTextLabel(s.getX(i))).append('=').append((long) s.getY(i));
		return b.toString();
	}

	private static String header(ListView l) {
		// Builds the view at position 1 of the list's full adapter (headers included), which holds
		// the store's own rank.
		View root = l.getAdapter().getView(1, null, l);
		StringBuilder b = new StringBuilder();
		for (int id : new int[] {R.id.store_pos, R.id.rank_store_name, R.id.item_score_title, R.id.item_comment_score_num, R.id.rank_store_more})
			b.append(id == R.id.store_pos ? "" : " | ").append(Harness.text(root, id));
		return b.toString();
	}
}
