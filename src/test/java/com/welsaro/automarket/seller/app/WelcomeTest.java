package com.welsaro.automarket.seller.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.welsaro.automarket.seller.app.utils.ShareKey;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Before
	public void setUp() {
		Harness.server();
		PreferenceUtils.clear();
	}

	@Test
	public void firstRunShowsThreeGuidePagesThenMainThenLogin() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.firstcontent).getVisibility());
		assertEquals(3, ((ViewPager) welcome.findViewById(R.id.pager)).getAdapter().getCount());
		welcome.vp_content.get(2).findViewById(R.id.start_btn).performClick();
		Intent main = Harness.nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, main).setup();
		assertEquals(LoginActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
	}

	@Test
	public void laterRunShowsWelcomeThenMainAfterThreeSeconds() {
		PreferenceUtils.set(ShareKey.isFirst, false);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome).getVisibility());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(welcome).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
	}
}
