/*
 * Runs the app's launch intent under Robolectric and prints the visible text of the first activity
 * and of the one it starts next. A language preference can be stored first. Each pass sets up one
 * activity and walks its view tree with texts. After the first pass, the main looper is idled
 * until a next activity start is recorded.
 */
package com.renroren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does, under Robolectric, and prints what opens after the splash.
 * Not part of the test run: mvn -q test -Dtest=StartApp [-Dlang=en]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// When given, the lang system property is stored as the "lang" preference before launch,
		// so the start screens show for that language.
		String lang = System.getProperty("lang", "");
		if (!lang.isEmpty())
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lang", lang).commit();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Two passes: the launcher activity, then whatever it started.
		for (int screen = 0; screen < 2; screen++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			System.out.println(type.getSimpleName() + " shows: " + texts(activity.getWindow().getDecorView()));
			// Only after the first screen: polls every 100 ms, idling the main looper so delayed
			// posts run, until an activity start is recorded.
			for (intent = null; intent == null && screen == 0; intent = shadowOf(app).getNextStartedActivity()) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	/**
	 * Collects TextView text in brackets, depth first; adapter views add their items by position,
	 * separated by semicolons, instead of descending into children.
	 */
	private static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		if (view instanceof TextView)
			texts.append("[").append(((TextView) view).getText()).append("] ");
		if (view instanceof AdapterView)
			for (int i = 0; i < ((AdapterView<?>) view).getCount(); i++)
				texts.append(((AdapterView<?>) view).getItemAtPosition(i)).append("; ");
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
		return texts.toString();
	}
}
