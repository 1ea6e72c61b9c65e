package com.welsaro.automarket.seller.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.welsaro.automarket.seller.stub.ShopServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helpers: one stub server per test JVM, waiting for the app's background HTTP calls, logging in and reading the screens. */
public final class Harness {

	/** Starts the stub server once and points the app at it before the app loads Config. */
	public static synchronized String server() {
		// Set once per JVM, so every test shares one server. The property holds the base URL start
		// returned.
		if (System.getProperty("seller.api") == null) {
			System.setProperty("seller.api", ShopServer.start(0));
		}
		return System.getProperty("seller.api");
	}

	/** Idles the main looper until the condition holds (at most 10 s). */
	public static void waitFor(BooleanSupplier condition) {
		// A wall-clock deadline, because the HTTP calls run on real threads that idling the looper
		// does not advance.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen to change");
			}
			try {
				// Gives the background threads time before the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the next frames run, in which the shown views lay out again. */
	static void frames() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The visible texts of a view tree, for printing and matching. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		// Hidden and gone subtrees are skipped, so a gone footer or empty state adds no text.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped. Each text ends with " | "; trim leaves rows ending in "|".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	public static String screen(Activity a) {
		return a.getClass().getSimpleName() + ": " + texts(a.getWindow().getDecorView());
	}

	/** The next Activity the app started, or null. */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits until the app starts an Activity of the given class, skipping the others it started. */
	static Intent started(Class<?> c) {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			// Drains the started queue. Intents of other classes are dropped and cannot be found
			// by a later call.
			while ((i = nextStarted()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		// Non-null here, since waitFor only returns once one was found.
		return found[0];
	}

	static LoginActivity login(String user, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fill(a.getWindow().getDecorView(), user, pwd);
		return a;
	}

	static void fill(View root, String user, String pwd) {
		set(root, R.id.login_username, user);
		set(root, R.id.login_pwd, pwd);
		// Submits the form after both fields are filled.
		root.findViewById(R.id.home_mine_payment).performClick();
	}

	/** Logs in on LoginActivity and shows the MainActivity it opens, with the store's name in the home title. */
	static MainActivity loggedIn(String user) {
		return loggedIn(user, null);
	}

	/** The same on the given store, set before MainActivity starts as the store switch leaves it (null: the store the login gave). */
	static MainActivity loggedIn(String user, String storeId) {
		login(user, "123456");
		return mainOpened(storeId);
	}

	/** Starts the MainActivity the login opened, on the given store (null: the login's), once the home title shows that store's name. */
	static MainActivity mainOpened(String storeId) {
		Intent start = started(MainActivity.class);
		// Set after login picked its store but before MainActivity is created, so it starts on
		// this store.
		if (storeId != null)
			PreferenceUtils.setStoreId(storeId);
		MainActivity main = main(start);
		// Waits until the stored store info matches the chosen id and the home tab title shows
		// that store's name.
		waitFor(() -> PreferenceUtils.getStroeInfo().storeId.equals(PreferenceUtils.getStoreId())
				&& PreferenceUtils.getStroeInfo().storeName.equals(title(tab(main, 0))));
		return main;
	}

	/**
	 * Only the last controller is kept; recreated() always acts on the MainActivity main(...)
	 * started last.
	 */
	private static ActivityController<MainActivity> controller;

	/** Starts MainActivity with this Intent as Android does. */
	static MainActivity main(Intent start) {
		controller = Robolectric.buildActivity(MainActivity.class, start).setup();
		return controller.get();
	}

	/** Recreates the MainActivity main(...) started last, as Android does after a rotation, with the fragments it restores. */
	static MainActivity recreated() {
		// Idles so the restored fragments run their start-up.
		MainActivity main = controller.recreate().get();
		idle();
		return main;
	}

	static View tab(MainActivity main, int index) {
		return ((ViewGroup) main.findViewById(R.id.realtabcontent)).getChildAt(index);
	}

	static String title(View root) {
		return text(root, R.id.bar_center_text);
	}

	/** The text of the TextView with this id, or null when there is none. */
	static String text(View root, int id) {
		TextView v = root.findViewById(id);
		return v == null ? null : v.getText().toString();
	}

	static void set(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** The root of the screen shown over the main tabs (the last visible one on other_rl), or null. */
	static View top(MainActivity main) {
		ViewGroup other = main.findViewById(R.id.other_rl);
		// The last visible child is the screen added most recently.
		for (int i = other.getChildCount() - 1; i >= 0; i--)
			if (other.getChildAt(i).getVisibility() == View.VISIBLE)
				return other.getChildAt(i);
		return null;
	}

	/** Waits until the fragment on top of other_rl is of the given class and returns it. */
	static <T> T top(MainActivity main, Class<T> c) {
		waitFor(() -> c.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.other_rl)));
		return c.cast(main.getSupportFragmentManager().findFragmentById(R.id.other_rl));
	}

	/** Checks the tab of the screen's main_radio and returns the page its viewpager then shows. */
	static View page(View screen, int radio) {
		screen.findViewById(R.id.main_radio).findViewById(radio).performClick();
		ViewGroup pager = screen.findViewById(R.id.viewpager);
		View[] shown = new View[1];
		waitFor(() -> {
			// Advances time each round so the pager's scroll can settle. A page counts once it is
			// laid out and its left edge matches the scroll.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			for (int i = 0; i < pager.getChildCount(); i++)
				if (pager.getChildAt(i).getWidth() > 0 && pager.getChildAt(i).getLeft() == pager.getScrollX())
					shown[0] = pager.getChildAt(i);
			return shown[0] != null;
		});
		return shown[0];
	}

	/** The list's own adapter, without the header and footer rows. */
	static ListAdapter adapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Unwrapped, index 0 is the first data row, not a header.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static View row(ListView lv, int i) {
		// null convertView builds a fresh row from the adapter's data, never a recycled view.
		return adapter(lv).getView(i, null, lv);
	}

	/** The texts of each row. */
	static List<String> rows(ListView lv) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < adapter(lv).getCount(); i++)
			r.add(texts(row(lv, i)));
		return r;
	}

	/** XListView's load-more row. */
	static View footer(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// The last position of the full adapter is the footer; its first child is the load-more
		// row.
		return ((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0);
	}

	/** Taps the load-more row, which must be shown. */
	static void more(ListView lv) {
		// Fails when the footer is gone, i.e. no further page.
		assertEquals(View.VISIBLE, footer(lv).getVisibility());
		footer(lv).performClick();
	}

	private Harness() {
	}
}
