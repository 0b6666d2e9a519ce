/*
 * Robolectric checks of the settings and language screens: stored preferences, restored spinner
 * and checkbox state, and the activity each control starts. @Before makes async tasks run inline.
 * openSettings idles the main looper after setup, so work posted during creation has run before
 * any assertion. StartTest.opened reads the class name of the next activity an activity started.
 */
package com.renroren.parkingapppro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.renroren.parkingapp1.R;
import com.renroren.util.UtilityClass;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs any AsyncTask the screens start on the calling thread, so its result is in place before
	 * the assertions.
	 */
	@Before
	public void runAsyncTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static SettingScreen openSettings() {
		SettingScreen settings = Robolectric.setupActivity(SettingScreen.class);
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void tappedLanguageIsStoredAndOpensHome() {
		LanguageSelectActivity languages = Robolectric.setupActivity(LanguageSelectActivity.class);
		ListView list = languages.findViewById(R.id.listView1);
		// Clicks the row whose adapter item is "Deutsch"; the screen must store "de" as lang,
		// start HomeActivity and finish itself.
		list.performItemClick(null, ((ArrayAdapter<String>) list.getAdapter()).getPosition("Deutsch"), 0);
		assertEquals("de", PreferenceManager.getDefaultSharedPreferences(app).getString("lang", ""));
		assertEquals(HomeActivity.class.getName(), StartTest.opened(languages));
		assertTrue(languages.isFinishing());
	}

	@Test
	public void backFromLanguagesOpensSettings() {
		LanguageSelectActivity languages = Robolectric.setupActivity(LanguageSelectActivity.class);
		// Back must lead to SettingScreen and not simply close the list.
		languages.onBackPressed();
		assertEquals(SettingScreen.class.getName(), StartTest.opened(languages));
	}

	/**
	 * Builds a bonded device with the given address and display name for the adapter's paired
	 * list.
	 */
	private static BluetoothDevice device(String address, String name) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		return device;
	}

	@Test
	public void pairedDevicesAreListedAndTheSavedOneIsRestored() {
		// Two paired devices in insertion order, so Phone sits at position 0 and Car at 1.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new LinkedHashSet<>(Arrays.asList(
				device("00:11:22:33:44:01", "Phone"), device("00:11:22:33:44:02", "Car"))));
		// The stored "CAR" differs from "Car" only in case, and position 1 being selected shows
		// that the match ignores case.
		UtilityClass.savePreference(app, SettingScreen.bluetoothDevice, "CAR");
		UtilityClass.savePreference(app, SettingScreen.facebook, "true");
		ActivityController<SettingScreen> controller = Robolectric.buildActivity(SettingScreen.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Leaving the screen and coming back keeps the list and the switch.
		controller.pause().stop().restart().resume();
		Spinner devices = controller.get().findViewById(R.id.bluetoothSpinner);
		assertTrue(((CheckBox) controller.get().findViewById(R.id.facebook_park)).isChecked());
		assertEquals(2, devices.getCount());
		assertEquals(1, devices.getSelectedItemPosition());
		// Picking another row must overwrite the stored device with that row's name.
		devices.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Phone", UtilityClass.readPreference(app, SettingScreen.bluetoothDevice));
	}

	@Test
	public void autoParkPositionIsSavedAndRestored() {
		Spinner auto = openSettings().findViewById(R.id.autoSpinner);
		// With nothing stored, the auto-park spinner starts at position 2.
		assertEquals(2, auto.getSelectedItemPosition());
		// Choosing position 1 stores "1", and a freshly opened screen restores that position.
		auto.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", UtilityClass.readPreference(app, SettingScreen.autoSetting));
		auto = openSettings().findViewById(R.id.autoSpinner);
		assertEquals(1, auto.getSelectedItemPosition());
	}

	@Test
	public void facebookSwitchSavesAndShowsItsState() {
		SettingScreen settings = openSettings();
		CheckBox facebook = settings.findViewById(R.id.facebook_park);
		// Each click flips the stored value between "true" and "false" and relabels the box On or
		// Off; trim allows padding around the label.
		facebook.performClick();
		assertEquals("true", UtilityClass.readPreference(app, SettingScreen.facebook));
		assertEquals("On", facebook.getText().toString().trim());
		facebook.performClick();
		assertEquals("false", UtilityClass.readPreference(app, SettingScreen.facebook));
		assertEquals("Off", facebook.getText().toString().trim());
	}

	@Test
	public void languageRowAndHomeOpenTheirScreens() {
		SettingScreen settings = openSettings();
		settings.findViewById(R.id.tvLangSettings).performClick();
		assertEquals(LanguageSelectActivity.class.getName(), StartTest.opened(settings));
		// A fresh screen is opened for the home button, which must start HomeActivity and also
		// finish the settings screen.
		settings = openSettings();
		settings.findViewById(R.id.home_button).performClick();
		assertEquals(HomeActivity.class.getName(), StartTest.opened(settings));
		assertTrue(settings.isFinishing());
	}
}
