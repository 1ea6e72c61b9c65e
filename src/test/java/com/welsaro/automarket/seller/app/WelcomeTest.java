/*
 * Tests the welcome screen and App start-up: a first run shows a three-page guide whose last page
 * starts MainActivity, which then sends a user with no login on to LoginActivity. Later runs show
 * a splash that starts MainActivity three seconds on, and only while the screen is in the
 * foreground. The last test swaps in a ContextImpl shadow so App's cache directory choice can be
 * checked when storage reports mounted but offers no external cache directory.
 */
package com.welsaro.automarket.seller.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.welsaro.automarket.seller.app.utils.ShareKey;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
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
		// With preferences cleared the run counts as the first, so firstcontent is shown.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.firstcontent).getVisibility());
		assertEquals(3, ((ViewPager) welcome.findViewById(R.id.pager)).getAdapter().getCount());
		// vp_content is read directly; index 2 is the last of the three guide pages.
		welcome.vp_content.get(2).findViewById(R.id.start_btn).performClick();
		Intent main = Harness.nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The started intent is run as a real activity so MainActivity's own check can fire; with
		// no login it goes on to LoginActivity.
		Robolectric.buildActivity(MainActivity.class, main).setup();
		assertEquals(LoginActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
	}

	@Test
	public void laterRunShowsWelcomeThenMainAfterThreeSeconds() {
		// Marking the app as not on its first run selects the splash layout.
		PreferenceUtils.set(ShareKey.isFirst, false);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome).getVisibility());
		// Nothing is started after two seconds; the third second brings MainActivity and finishes
		// the welcome screen.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(welcome).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void laterRunStartsNothingWhileTheUserIsAway() {
		PreferenceUtils.set(ShareKey.isFirst, false);
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// While stopped, five seconds pass with no start, so the delayed start does not fire in
		// the background; after resuming, the test expects it within three seconds.
		c.pause().stop();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNull(Harness.nextStarted());
		c.restart().resume();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
	}

	@Test
	@Config(shadows = NoExternalCache.class)
	public void startFallsBackToTheInternalCacheWhenTheExternalOneIsMissing() {
		// Storage reports mounted so that App tries the external cache, which the shadow below
		// makes return null.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		App app = (App) RuntimeEnvironment.getApplication();
		// onCreate is called by hand once the shadow is active, and App.getCacheDirPath() must
		// then equal the internal cache directory.
		app.onCreate();
		assertEquals(app.getCacheDir().getAbsolutePath(), App.getCacheDirPath());
	}

	/** A device whose storage reports mounted but whose external cache directory is unavailable. */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class NoExternalCache extends ShadowContextImpl {
		@Implementation
		protected File getExternalCacheDir() {
			return null;
		}
	}
}
