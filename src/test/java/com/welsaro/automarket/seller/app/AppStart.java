package com.welsaro.automarket.seller.app;

import android.app.Activity;
import android.content.Intent;

import com.welsaro.automarket.seller.app.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the stub server, then the app from its launcher Activity as Android does,
 * and prints each screen it reaches. Not named *Test, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		System.out.println("stub server: " + Harness.server());
		// Starts from empty preferences, so an earlier run's stored login or store cannot skip
		// screens.
		PreferenceUtils.clear();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		for (int i = 0; i < welcome.vp_content.size(); i++) {
			System.out.println("WelcomeActivity guide page " + (i + 1) + "/" + welcome.vp_content.size() + ": " + Harness.texts(welcome.vp_content.get(i)));
		}
		// Needs at least three guide pages; start_btn is looked up on the third one.
		welcome.vp_content.get(2).findViewById(R.id.start_btn).performClick();
		show(MainActivity.class, Harness.started(MainActivity.class));
		// MainActivity is shown first; the login screen is expected to be the next Activity it
		// starts.
		Activity login = show(LoginActivity.class, Harness.started(LoginActivity.class));
		Harness.fill(login.getWindow().getDecorView(), "seller", "123456");
		// null keeps the store the login gave.
		System.out.println(Harness.screen(Harness.mainOpened(null)));
	}

	private static Activity show(Class<? extends Activity> c, Intent intent) {
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		Harness.idle();
		System.out.println(Harness.screen(a));
		return a;
	}
}
