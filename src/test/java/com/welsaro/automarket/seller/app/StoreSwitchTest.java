/*
 * Checks the store picker opened from the home title: it lists cities and the stores of the picked
 * city, marks the current pick in base_blue, and picking a store closes the picker and saves the
 * new store. rows turns a list into one comparable string, pick simulates a tap, and logo reads
 * the head image on tab 2 so a store change can be seen as a new bitmap.
 */
package com.welsaro.automarket.seller.app;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsaro.automarket.seller.app.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 4: switching the store from the home title (seller: 北京 stores 1, 2; 上海 store 3). */
@RunWith(RobolectricTestRunner.class)
public class StoreSwitchTest {

	/**
	 * Runs before each test, ahead of any login, so both tests start from Harness.server() and
	 * PreferenceUtils.clear().
	 */
	@Before
	public void setUp() {
		Harness.server();
		PreferenceUtils.clear();
	}

	/** "name" or "name*" (marked in base_blue) for each row of the list. */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built fresh from the adapter with no convert view, so text and
			// colour are what the adapter sets for that position; a marked first of two rows gives
			// "北京* 上海 " before trimming.
			TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.name);
			boolean marked = name.getCurrentTextColor() == list.getResources().getColor(R.color.base_blue);
			sb.append(name.getText()).append(marked ? "* " : " ");
		}
		// trim drops the final separator; an empty adapter gives "".
		return sb.toString().trim();
	}

	private static void pick(ListView list, int position) {
		// The view, position and id passed all come from the same position, so the list's item
		// click listener sees an ordinary tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static Bitmap logo(MainActivity main) {
		Drawable d = ((ImageView) Harness.tab(main, 2).findViewById(R.id.mine_headImg)).getDrawable();
		// A drawable of another type, or none at all, gives null, which the tests wait past.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	@Test
	public void aCityWithoutAStoreListShowsNoStores() {
		MainActivity main = Harness.loggedIn("chain"); // 深圳 comes without a store list
		Harness.tab(main, 0).findViewById(R.id.bar_center_layout).performClick();
		Harness.idle();
		View stores = Harness.top(main);
		Harness.waitFor(() -> stores.findViewById(R.id.content).getVisibility() == View.VISIBLE);
		ListView cities = stores.findViewById(R.id.other_store_city), shops = stores.findViewById(R.id.other_store_stores);
		assertEquals("广州* 深圳", rows(cities));
		pick(cities, 1);
		assertEquals("广州 深圳*", rows(cities));
		// Picking a city without a store list leaves the store list empty rather than showing the
		// previous city's stores.
		assertEquals("", rows(shops));
	}

	@Test
	public void titleOpensTheStoresAndPickingOneSwitchesTheStore() {
		MainActivity main = Harness.loggedIn("seller");
		// The first logo is captured only once it has loaded, so the later comparison is not
		// against null.
		Harness.waitFor(() -> logo(main) != null);
		Bitmap before = logo(main);
		Harness.tab(main, 0).findViewById(R.id.bar_center_layout).performClick();
		Harness.idle();
		ViewGroup other = main.findViewById(R.id.other_rl);
		View stores = other.getChildAt(0);
		assertEquals("选择分店", Harness.title(stores));
		Harness.waitFor(() -> stores.findViewById(R.id.content).getVisibility() == View.VISIBLE);
		ListView cities = stores.findViewById(R.id.other_store_city), shops = stores.findViewById(R.id.other_store_stores);
		assertEquals("北京* 上海", rows(cities));
		assertEquals("车爵士洗车(朝阳店)* 车爵士洗车(海淀店)", rows(shops));

		pick(cities, 1);
		assertEquals("北京 上海*", rows(cities));
		assertEquals("车爵士汽车美容(浦东店)", rows(shops));
		pick(shops, 0);
		Harness.waitFor(() -> main.findViewById(R.id.main_rl).getVisibility() == View.VISIBLE);
		// Picking a store closes the picker, and the new id 3 is stored both on its own and inside
		// the saved store info.
		assertEquals(0, other.getChildCount());
		assertEquals("车爵士汽车美容(浦东店)", Harness.title(Harness.tab(main, 0)));
		assertEquals("3", PreferenceUtils.getStoreId());
		assertEquals("3", PreferenceUtils.getStroeInfo().storeId);
		// sameAs compares pixels, so the wait ends only when a different logo has loaded for the
		// new store.
		Harness.waitFor(() -> logo(main) != null && !logo(main).sameAs(before));
	}
}
