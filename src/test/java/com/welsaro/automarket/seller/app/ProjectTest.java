/*
 * Tests the project manager screen, including the per-state lists under radio tabs rb_0, rb_1 and
 * rb_2, taking a project offline, and the publish and modify form. The form work covers popups,
 * wheels, image picking and line blocks. projects logs in on a store and opens the screen, tab
 * returns the XListView the pager shows for a radio button, and rows, row and project read it back
 * as text, views or models. Popups are found among window roots, wheels turn by synthetic touch
 * events, and image picks are answered through the Gallery provider. The tapping helpers run
 * Harness.idle so that later checks see the result.
 */
package com.welsaro.automarket.seller.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixmelix.app.lib.utils.DateUtil;
import com.ixmelix.app.lib.view.XListView;
import com.ixmelix.app.lib.view.widget.wheel.WheelView;
import com.welsaro.automarket.seller.app.http.api.model.ProjectManagerModel;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the project lists, taking a project offline, publishing and modifying a project, through the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest {

	@Before
	public void setUp() {
		Harness.server();
		PreferenceUtils.clear();
	}

	@Test
	public void listsShowTheProjectsByStateAndLoadMoreShowsTheNextPage() {
		MainActivity main = projects("1");
		// By the state column in each row, rb_0 lists pending projects, rb_1 online ones and rb_2
		// offline ones.
		assertTrue(rows(tab(main, R.id.rb_0)).contains("发动机清洗 | ￥180 | 待上线 | 上线时间：2025-01-01 | 有效时间：2026-12-31 | 审核中"));
		assertEquals(Arrays.asList("轮毂改装 | ￥2000 | 下线 | 上线时间：2025-01-01 | 有效时间：2026-12-31 | 上线_修改",
				"极速快修 | ￥200 | 下线 | 上线时间：2025-01-01 | 有效时间：2026-12-31 | 上线_修改",
				"漆面修复 | ￥340.0 | 下线 | 上线时间：2025-01-01 | 有效时间：2026-12-31 | 上线_修改"), rows(tab(main, R.id.rb_2)));
		XListView online = tab(main, R.id.rb_1);
		List<String> first = rows(online);
		// The online list pages at ten. The footer adds the remaining two, keeps the first ten in
		// order, and then hides.
		assertEquals(10, first.size());
		assertEquals("底盘装甲 | ￥800 | 上线 | 上线时间：2025-01-01 | 有效时间：2026-12-31 | 下线", first.get(0));
		Harness.footer(online).performClick();
		Harness.waitFor(() -> rows(online).size() == 12);
		assertEquals(first, rows(online).subList(0, 10));
		assertEquals("精致洗车 | ￥38 | 上线 | 上线时间：2025-01-01 | 有效时间：2026-12-31 | 下线", rows(online).get(11));
		assertEquals(View.GONE, Harness.footer(online).getVisibility());
	}

	@Test
	public void offlineAsksThenTakesTheProjectOfflineAndTheListsReload() {
		MainActivity main = projects("3");
		XListView online = tab(main, R.id.rb_1);
		// The offline button asks first. After confirming, the project leaves the online list, and
		// the offline list shows it once it reloads.
		row(online, "浦东快洗").findViewById(R.id.item_updatebtn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要下线？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Harness.waitFor(() -> "成功下线".equals(ShadowToast.getTextOfLatestToast()) && row(online, "浦东快洗") == null);
		XListView offline = tab(main, R.id.rb_2);
		Harness.waitFor(() -> rows(offline).contains("浦东快洗 | ￥35 | 下线 | 上线时间：2025-01-01 | 有效时间：2026-12-31 | 上线_修改"));
	}

	@Test
	public void publishChecksEachFieldThenUploadsTheProjectWithItsImage() throws Exception {
		MainActivity main = projects("1");
		// back closes an open popup first, then asks before dropping the form
		View form = publishForm(main);
		// With the type popup open, the first back closes only the popup. The second back asks
		// before dropping the form, and OK returns to the project list.
		click(form, R.id.pub_project_type);
		click(form, R.id.bar_left_back);
		assertNull(popup());
		click(form, R.id.bar_left_back);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否真的要放弃编辑？", Harness.text(ask.getWindow().getDecorView(), R.id.dialog_msg));
		tap(ask.findViewById(R.id.dialog_ok));
		assertEquals("项目管理", Harness.title(Harness.top(main)));

		form = publishForm(main);
		click(form, R.id.pub_project_type);
		assertEquals("洗车 | 保养 | 维修 | 美容 | 改装 |", Harness.texts(popup()));
		click(popup(), R.id.service_meirong);
		assertEquals("美容", Harness.text(form, R.id.tv_type));
		// Validation runs in a fixed order: image, name, price, then the tag's own checks, dates,
		// times and description lines. Each submit below supplies the field the previous prompt
		// asked for.
		submit(form, "您至少上传一张项目图片！");
		GridView grid = form.findViewById(R.id.gridView);
		pick(main, form.findViewById(R.id.iv_add), 900, 700);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(2, grid.getAdapter().getCount()); // the image and the add cell
		// Deleting the only image hides the grid again.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_delete).performClick();
		assertEquals(View.GONE, grid.getVisibility());
		pick(main, form.findViewById(R.id.iv_add), 900, 700);
		submit(form, "请输入项目名称！");
		Harness.set(form, R.id.et_name, "车窗镀膜");
		submit(form, "请输入价格！");

		click(form, R.id.pub_project_youhui);
		assertEquals("无 | 促销 | 折扣 | 速度 |", Harness.texts(popup()));
		click(popup(), R.id.service_cuxiao);
		// The 促销 tag swaps the single price row for original and present price rows, and a present
		// price above the original is refused.
		assertTrue(shown(form, R.id.ll_original_present_price) && !shown(form, R.id.ll_price));
		Harness.set(form, R.id.et_price1, "100");
		Harness.set(form, R.id.et_newprice, "120");
		submit(form, "现价要小于原价");
		click(form, R.id.pub_project_youhui);
		click(popup(), R.id.service_sudu);
		assertTrue(shown(form, R.id.ll_price) && shown(form, R.id.ll_service_time) && !shown(form, R.id.ll_discount));
		click(form, R.id.et_serviceTimeDur);
		// One step down on the duration wheel gives 2小时.
		turn(R.id.whenlong_symbol, 1);
		click(popup(), R.id.whenlong_ok);
		assertEquals("2小时", Harness.text(form, R.id.et_serviceTimeDur));
		click(form, R.id.pub_project_youhui);
		click(popup(), R.id.service_zhekou);
		assertTrue(shown(form, R.id.ll_discount) && !shown(form, R.id.ll_service_time));
		// Switching to 折扣 carries the original price 100 into et_price2.
		assertEquals("100", Harness.text(form, R.id.et_price2));
		submit(form, "请选择折扣！");
		click(form, R.id.tv_discount);
		// After these turns the discount reads 8.5折, and the present price is 100 × 0.85 = 85.0.
		turn(R.id.num1, 7);
		turn(R.id.num2, 4);
		click(popup(), R.id.discount_ok);
		assertEquals("8.5折", Harness.text(form, R.id.tv_discount));
		assertEquals("现价（元）：85.0", Harness.text(form, R.id.tv_discount_newprice));

		String start = Harness.text(form, R.id.tv_startDate);
		click(form, R.id.tv_endDate);
		// Confirming the end-date popup unchanged makes the end equal to the start, which is
		// refused; one step on the year wheel then gives a date one year later, computed with
		// Calendar to match.
		click(popup(), R.id.date_ok);
		assertEquals(start, Harness.text(form, R.id.tv_endDate));
		submit(form, "截至时间要大于开始时间");
		click(form, R.id.tv_endDate);
		turn(R.id.year, 1);
		click(popup(), R.id.date_ok);
		Calendar later = Calendar.getInstance();
		later.setTime(DateUtil.parse(start));
		later.add(Calendar.YEAR, 1);
		String end = DateUtil.format(later.getTime());
		assertEquals(end, Harness.text(form, R.id.tv_endDate));
		click(form, R.id.tv_startTime);
		turn(R.id.house, 8);
		turn(R.id.minute, -1);
		// After these turns the start reads 09:00 and the end 08:01, which is earlier and refused;
		// moving the end hour further gives 18:01.
		click(popup(), R.id.time_ok);
		click(form, R.id.tv_endTime);
		turn(R.id.house, 7);
		click(popup(), R.id.time_ok);
		assertEquals("09:00 | 至 | 08:01", Harness.text(form, R.id.tv_startTime) + " | 至 | " + Harness.text(form, R.id.tv_endTime));
		submit(form, "使用时间的结束时间要大于开始时间");
		click(form, R.id.tv_endTime);
		turn(R.id.house, 10);
		click(popup(), R.id.time_ok);
		assertEquals("18:01", Harness.text(form, R.id.tv_endTime));

		submit(form, "至少输入一条产品介绍！");
		ViewGroup product = form.findViewById(R.id.ll_product_desc), use = form.findViewById(R.id.ll_use_desc);
		// Five adds bring the product block to six lines, at which point the add row hides;
		// deleting a line shows the add row again.
		for (int i = 0; i < 5; i++)
			click(form, R.id.ll_product_add);
		assertEquals(7, product.getChildCount()); // six lines and the add row, now hidden
		assertFalse(shown(form, R.id.ll_product_add));
		product.getChildAt(5).findViewById(R.id.tv_item_project_line_delete).performClick();
		assertEquals(6, product.getChildCount());
		assertTrue(shown(form, R.id.ll_product_add));
		// The use block keeps at least one line: deleting its only line toasts and leaves the line
		// and the add row in place.
		use.getChildAt(0).findViewById(R.id.tv_item_project_line_delete).performClick();
		assertEquals("至少添加一条使用说明！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, use.getChildCount());
		Harness.set(product.getChildAt(0), R.id.et_line, "防紫外线");
		Harness.set(product.getChildAt(2), R.id.et_line, "隔热降温");
		submit(form, "至少输入一条使用说明！");
		Harness.set(use.getChildAt(0), R.id.et_line, "请提前一天预约");
		Harness.set(form, R.id.et_prompt, "施工后三天勿降车窗");
		form.findViewById(R.id.home_mine_payment).performClick();

		Harness.waitFor(() -> "项目管理".equals(Harness.title(Harness.top(main))));
		XListView pending = tab(main, R.id.rb_0);
		// The new project shows as pending with the discounted 85.0 price and the chosen start and
		// end dates.
		String added = "车窗镀膜 | ￥85.0 | 待上线 | 上线时间：" + start + " | 有效时间：" + end + " | 审核中";
		Harness.waitFor(() -> rows(pending).contains(added));
		ImageView image = row(pending, "车窗镀膜").findViewById(R.id.item_image);
		Harness.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(450, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth()); // the picked image, scaled down, as served back
	}

	@Test
	public void modifyFillsTheFormFromTheOfflineProjectAndSavingUpdatesIt() {
		MainActivity main = projects("3");
		row(tab(main, R.id.rb_2), "浦东漆面修复").findViewById(R.id.item_updatebtn).performClick();
		Harness.waitFor(() -> "修改项目".equals(Harness.title(Harness.top(main))));
		View form = Harness.top(main);
		GridView grid = form.findViewById(R.id.gridView);
		Harness.waitFor(() -> grid.getAdapter().getCount() == 3 && !loading()); // two downloaded images and the add cell
		List<String> images = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			// Grid items are file paths of the images downloaded for the form; the names are
			// sorted so the check does not depend on download order.
			File f = new File((String) grid.getAdapter().getItem(i));
			assertTrue(f.length() > 0);
			images.add(f.getName());
		}
		images.sort(null);
		assertEquals(Arrays.asList("p303.png", "p303b.png"), images);
		// The fields are read back from project 303 in this order: type, name, tag, original
		// price, discount, present price, dates, times and prompt.
		assertEquals(Arrays.asList("美容", "浦东漆面修复", "折扣", "400", "8.5折", "现价（元）：340.0", "2025-06-01", "2026-12-31", "08:30", "20:00", "修复后24小时内请勿洗车"),
				texts(form, R.id.tv_type, R.id.et_name, R.id.tv_tag, R.id.et_price2, R.id.tv_discount, R.id.tv_discount_newprice, R.id.tv_startDate,
						R.id.tv_endDate, R.id.tv_startTime, R.id.tv_endTime, R.id.et_prompt));
		assertEquals(Arrays.asList("进口修复漆", "施工约四小时", "质保一年"), lines(form.findViewById(R.id.ll_product_desc)));
		assertEquals(Arrays.asList("请提前一天预约", "节假日通用"), lines(form.findViewById(R.id.ll_use_desc)));

		Harness.set(form, R.id.et_name, "浦东漆面精修");
		form.findViewById(R.id.home_mine_payment).performClick();
		Harness.waitFor(() -> "项目管理".equals(Harness.title(Harness.top(main))));
		XListView pending = tab(main, R.id.rb_0);
		Harness.waitFor(() -> rows(pending).contains("浦东漆面精修 | ￥340.0 | 待上线 | 上线时间：2025-06-01 | 有效时间：2026-12-31 | 审核中"));
		assertEquals("303", project(pending, "浦东漆面精修").productId); // the same project, not a new one
		XListView offline = tab(main, R.id.rb_2);
		// Saving also moves the project out of the offline list.
		Harness.waitFor(() -> row(offline, "浦东漆面修复") == null);
	}

	@Test
	public void modifyFillsTheFormOfAProjectWithoutTagAndSaysWhenAnImageIsGone() {
		MainActivity main = projects("2");
		row(tab(main, R.id.rb_2), "海淀打蜡").findViewById(R.id.item_updatebtn).performClick();
		Harness.waitFor(() -> "修改项目".equals(Harness.title(Harness.top(main))));
		View form = Harness.top(main);
		Harness.waitFor(() -> "图片下载失败".equals(ShadowToast.getTextOfLatestToast()) && !loading()); // its second image answers 404
		assertEquals(2, ((GridView) form.findViewById(R.id.gridView)).getAdapter().getCount()); // the first image and the add cell
		assertEquals(Arrays.asList("保养", "海淀打蜡", "150", "2025-01-01"), texts(form, R.id.tv_type, R.id.et_name, R.id.et_price2, R.id.tv_startDate));
		click(form, R.id.pub_project_youhui);
		// The tag popup for this project offers two more tags (团购, 会员卡) than the one shown on the
		// store 1 publish form.
		assertEquals("无 | 促销 | 折扣 | 团购 | 会员卡 | 速度 |", Harness.texts(popup()));
	}

	// ---- helpers

	/** Logs in as seller on the given store and opens 项目管理 from the home screen. */
	private static MainActivity projects(String storeId) {
		MainActivity main = Harness.loggedIn("seller", storeId);
		main.findViewById(R.id.home_menu_project).performClick();
		// A page on top and no showing ProgressDialog mean the lists have finished loading.
		Harness.waitFor(() -> Harness.top(main) != null && !loading());
		return main;
	}

	private static View publishForm(MainActivity main) {
		click(Harness.top(main), R.id.project_publish);
		// The title changes before the form's own loading ends, so the wait also needs the
		// progress dialog gone.
		Harness.waitFor(() -> "发布项目".equals(Harness.title(Harness.top(main))) && !loading());
		return Harness.top(main);
	}

	private static boolean loading() {
		// Only the latest dialog is checked, so a progress dialog hidden under a newer one counts
		// as not loading.
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof ProgressDialog && d.isShowing();
	}

	/** Checks the tab and returns the list the pager shows for it. */
	private static XListView tab(MainActivity main, int radio) {
		return (XListView) Harness.page(Harness.top(main), radio);
	}

	/** The rows' texts without the closing " |". */
	private static List<String> rows(XListView list) {
		List<String> rows = new ArrayList<>();
		for (String row : Harness.rows(list))
			rows.add(row.replaceAll(" \\|$", ""));
		return rows;
	}

	private static View row(XListView list, String name) {
		// Returns the first row whose item_name matches exactly, or null; tests use the null to
		// wait for a project to disappear.
		for (int i = 0; i < Harness.adapter(list).getCount(); i++) {
			View row = Harness.row(list, i);
			if (name.equals(Harness.text(row, R.id.item_name)))
				return row;
		}
		return null;
	}

	private static ProjectManagerModel.Project project(XListView list, String name) {
		// Skips adapter items that are not projects and returns the first project whose
		// productName matches, or null.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof ProjectManagerModel.Project && name.equals(((ProjectManagerModel.Project) list.getAdapter().getItem(i)).productName))
				return (ProjectManagerModel.Project) list.getAdapter().getItem(i);
		return null;
	}

	/** The newest popup window, or null when none is open. */
	private static View popup() {
		String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
		// Window roots are searched newest first, and the first name starting with PopupWindow: is
		// taken, so dialogs and activity windows are skipped.
		for (int i = names.length - 1; i >= 0; i--)
			if (names[i].startsWith("PopupWindow:"))
				return WindowManagerGlobal.getInstance().getRootView(names[i]);
		return null;
	}

	/** Taps the wheel of the open popup below (steps > 0) or above its current item. */
	private static void turn(int wheelId, int steps) {
		WheelView wheel = popup().findViewById(wheelId);
		for (int i = 0; i < Math.abs(steps); i++) {
			// Each ACTION_UP at x 10 lands on the bottom edge (height − 1) or the top edge,
			// tapping the item below or above; every event is recycled after dispatch.
			MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, steps > 0 ? wheel.getHeight() - 1 : 0, 0);
			wheel.dispatchTouchEvent(up);
			up.recycle();
		}
	}

	/** Picks a new width x height image in the gallery: the ACTION_PICK result, resolved through the media provider. */
	private static void pick(MainActivity main, View add, int width, int height) throws IOException {
		// The nanoTime suffix gives each picked image its own file, so a second pick does not
		// reuse the first.
		File file = new File(main.getCacheDir(), "gallery" + System.nanoTime() + ".png");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		Gallery.path = file.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		add.performClick();
		IntentForResult r;
		// Discards earlier started-for-result intents until the ACTION_PICK request, then feeds
		// that request the result.
		while (!Intent.ACTION_PICK.equals((r = shadowOf(main).getNextStartedActivityForResult()).intent.getAction()))
			;
		shadowOf(main).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Harness.idle();
	}

	/** The gallery's media provider: answers the DATA column with the picked file. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Returns a single row holding path for any URI or selection; the one value fits a
			// query that asks for a single column.
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] {path});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Submits the form and checks the prompt it shows. */
	private static void submit(View form, String prompt) {
		form.findViewById(R.id.home_mine_payment).performClick();
		// Validation prompts are alert dialogs, and dismissing each one leaves the screen clear
		// for the next submit.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(prompt, shadowOf(d).getMessage().toString());
		d.dismiss();
	}

	private static void click(View root, int id) {
		tap(root.findViewById(id));
	}

	private static void tap(View v) {
		v.performClick();
		// The idle after each tap lets posted work, such as opening popups, run before the next
		// lookup.
		Harness.idle();
	}

	private static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static List<String> texts(View root, int... ids) {
		List<String> l = new ArrayList<>();
		for (int id : ids)
			l.add(Harness.text(root, id));
		return l;
	}

	/** The texts of the description rows of a line block (all children but the add row). */
	private static List<String> lines(ViewGroup block) {
		List<String> l = new ArrayList<>();
		// The last child is the add row and is skipped, so a block of three lines plus the add row
		// yields three texts.
		for (int i = 0; i < block.getChildCount() - 1; i++)
			l.add(Harness.text(block.getChildAt(i), R.id.et_line));
		return l;
	}
}
