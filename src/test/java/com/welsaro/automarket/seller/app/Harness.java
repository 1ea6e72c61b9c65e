package com.welsaro.automarket.seller.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsaro.automarket.seller.stub.ShopServer;

import java.util.function.BooleanSupplier;

/** Test helper: one stub server per test JVM, and waiting for the app's background HTTP calls. */
public final class Harness {

	/** Starts the stub server once and points the app at it before the app loads Config. */
	public static synchronized String server() {
		if (System.getProperty("seller.api") == null) {
			System.setProperty("seller.api", ShopServer.start(0));
		}
		return System.getProperty("seller.api");
	}

	/** Idles the main looper until the condition holds (at most 10 s). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen to change");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The visible texts of a view tree, for printing and matching. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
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

	private Harness() {
	}
}
