/*
 * Robolectric checks of where the splash screen leads and of the home screen's four buttons.
 * opened is shared with SettingsTest to read an activity's next started intent.
 */
package com.renroren.parkingapppro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.renroren.parkingapp1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Returns the class name of the next activity started from the given one, or null; each call
	 * consumes that start.
	 */
	static String opened(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Polls up to 100 times at 50 ms, about five seconds, for the splash to start something; a
	 * touch is sent first when asked, which drives the case with no stored language.
	 */
	private static String splashOpens(boolean touch) throws InterruptedException {
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		if (touch)
			splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		String next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			next = opened(splash);
		}
		return next;
	}

	@Test
	public void freshInstallOpensLanguageListAtATouch() throws Exception {
		assertEquals(LanguageSelectActivity.class.getName(), splashOpens(true));
	}

	@Test
	public void storedLanguageOpensHomeAfterTheSplash() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("lang", "en").commit();
		assertEquals(HomeActivity.class.getName(), splashOpens(false));
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		int[] buttons = { R.id.park_here_button, R.id.where_did_i_park_button, R.id.time_limit_button,
				R.id.settings_button };
		Class<?>[] screens = { New_park_here.class, WhereDidIPark.class, TimeLimit.class, SettingScreen.class };
		// Buttons and screens pair by index, and each click's start is consumed before the next
		// click.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), opened(home));
		}
	}
}
