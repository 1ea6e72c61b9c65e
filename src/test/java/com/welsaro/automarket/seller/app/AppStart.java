package com.welsaro.automarket.seller.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welsaro.automarket.seller.app.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the stub server, then the app from its launcher Activity as Android does,
 * and prints each screen it reaches. Not named *Test, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		System.out.println("stub server: " + Harness.server());
		PreferenceUtils.clear();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		for (int i = 0; i < welcome.vp_content.size(); i++) {
			System.out.println("WelcomeActivity guide page " + (i + 1) + "/" + welcome.vp_content.size() + ": " + Harness.texts(welcome.vp_content.get(i)));
		}
		welcome.vp_content.get(2).findViewById(R.id.start_btn).performClick();
		MainActivity main = (MainActivity) show(next());
		Activity login = show(next());
		((EditText) login.findViewById(R.id.login_username)).setText("seller");
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		login.findViewById(R.id.home_mine_payment).performClick();
		Intent[] started = new Intent[1];
		Harness.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		main = (MainActivity) Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
		String storeName = PreferenceUtils.getStroeInfo().storeName;
		final MainActivity m = main;
		Harness.waitFor(() -> storeName.equals(((TextView) m.findViewById(R.id.bar_center_text)).getText().toString()));
		System.out.println(Harness.screen(main));
	}

	private static Intent next() {
		Intent[] started = new Intent[1];
		Harness.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	private static Activity show(Intent intent) {
		Activity a = Robolectric.buildActivity(classOf(intent), intent).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println(Harness.screen(a));
		return a;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
