/*
 * Robolectric checks of saving a parking from a location fix: by tap and in background mode on the
 * park screen, through Bluetooth disconnects that start that screen or ParkService, through
 * ParkService with location off, and through GetLocation's choice between last known fixes. Fixes
 * are fed through the shadow of GetLocation's static GPS manager, which @Before resets along with
 * the stored parkings. simulateFix idles the main looper so posted UI work runs before the
 * assertions.
 */
package com.renroren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.renroren.parkingapp1.R;
import com.renroren.parkingapppro.New_park_here;
import com.renroren.parkingapppro.ParkService;
import com.renroren.sqlite.DataBasePersistanceManager;
import com.renroren.sqlite.ParkedLocation;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class ParkHereTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private DataBasePersistanceManager db;

	@Before
	public void startClean() throws Exception {
		// GetLocation keeps the managers of the first context in this JVM; each test has its own.
		GetLocation.locationManagerGPS = null;
		GetLocation.locationManagerNet = null;
		// Clears every stored parking.
		db = DataBasePersistanceManager.getInstance(app);
		for (ParkedLocation parking : db.getAllParkings())
			db.deleteParking(parking.get_ID());
	}

	/**
	 * Builds a location for a provider with the given coordinates and a time in ms; the time
	 * decides which last known fix counts as newer.
	 */
	private static Location fix(String provider, double lat, double lng, long time) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(time);
		return location;
	}

	private static void simulateFix() {
		// Uses the manager GetLocation keeps statically, so it must run after a screen or service
		// has initialized it.
		shadowOf(GetLocation.locationManagerGPS).simulateLocation(
				fix(LocationManager.GPS_PROVIDER, 52.5, 4.25, System.currentTimeMillis()));
		// New_park_here posts each fix with runOnUiThread; idling runs it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void parkHereSavesTheFixWithNotes() throws Exception {
		New_park_here screen = Robolectric.setupActivity(New_park_here.class);
		((EditText) screen.findViewById(R.id.note_bg)).setText("Level 2");
		simulateFix();
		screen.findViewById(R.id.park_button).performClick();
		ArrayList<ParkedLocation> saved = db.getAllParkings();
		assertEquals(1, saved.size());
		// The name falls back to the coordinates, so the geocoder returned no address line here.
		assertEquals("52.5, 4.25", saved.get(0).getLocationName());
		assertEquals("Level 2", saved.get(0).getNotes());
		assertEquals("4.25", saved.get(0).getLng());
	}

	@Test
	public void parkHereBeforeAFixStoresNothing() {
		New_park_here screen = Robolectric.setupActivity(New_park_here.class);
		// With no fix yet, nothing is stored and a dialog is shown.
		screen.findViewById(R.id.park_button).performClick();
		assertEquals(0, db.getAllParkings().size());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backgroundParkHereSavesAtTheFirstFixAndFinishes() {
		// Background mode saves at the first fix and finishes with no tap.
		New_park_here screen = Robolectric.buildActivity(New_park_here.class,
				new Intent(app, New_park_here.class).putExtra("Background", true)).setup().get();
		simulateFix();
		assertEquals(1, db.getAllParkings().size());
		assertTrue(screen.isFinishing());
	}

	/**
	 * Saves "my car" as the chosen device along with the auto setting, then broadcasts a
	 * disconnect of a device with the given name. It returns what the disconnect started: a
	 * service for setting "2", else an activity, or null when nothing started.
	 */
	private Intent disconnect(String deviceName, String autoSetting) {
		UtilityClass.savePreference(app, "bluetoothDevice", "my car");
		UtilityClass.savePreference(app, "autoSetting", autoSetting);
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(device).setName(deviceName);
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		shadowOf(Looper.getMainLooper()).idle();
		return autoSetting.equals("2") ? shadowOf(app).getNextStartedService()
				: shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void disconnectOfTheSavedDeviceOpensParkHereInTheBackground() {
		// The saved "my car" matches "My Car" despite case, while "Phone" starts nothing.
		Intent opened = disconnect("My Car", "1");
		assertEquals(New_park_here.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("Background", false));
		assertNull(disconnect("Phone", "1"));
	}

	@Test
	public void disconnectWithSetting2StartsParkServiceWhichSavesAndStops() {
		// With setting "2", ParkService starts even for "Phone", which is not the saved device.
		Intent started = disconnect("Phone", "2");
		// resolveService maps the recorded intent to the declared service name.
		assertEquals(ParkService.class.getName(),
				app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		// The service is created and started by hand, since the broadcast only records the start.
		ParkService service = Robolectric.buildService(ParkService.class, started).create()
				.startCommand(0, 1).get();
		simulateFix();
		assertEquals(1, db.getAllParkings().size());
		// After its single save, the service stops itself.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void parkServiceWithLocationOffOpensItsSettingsAndStops() {
		// With GPS disabled, the service opens the location settings and stops itself at once.
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ParkService service = Robolectric.buildService(ParkService.class).create().startCommand(0, 1).get();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void pollPassesOnTheNewerOfTwoLastKnownFixes() throws Exception {
		LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		// Both providers are enabled, and the network fix at 2000 ms is newer than the GPS fix at
		// 1000 ms, so the network one must be passed on.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
				fix(LocationManager.GPS_PROVIDER, 1, 1, 1000));
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
				fix(LocationManager.NETWORK_PROVIDER, 2, 2, 2000));
		AtomicReference<Location> got = new AtomicReference<>();
		GetLocation getLocation = new GetLocation() {
			@Override
			public void LocationClick() {
			}
		};
		// intilization returns true when listening started; callbacks can come from another
		// thread, and the atomic reference keeps only the first.
		assertTrue(getLocation.intilization(app, new GetLocation.LocationResult() {
			@Override
			public void gotLocation(Location location) {
				got.compareAndSet(null, location);
			}
		}));
		// Waits up to 100 times 20 ms, about two seconds, for a callback.
		for (int i = 0; i < 100 && got.get() == null; i++)
			Thread.sleep(20);
		// Closes the listeners started above before asserting.
		getLocation.closeListeners();
		assertEquals(LocationManager.NETWORK_PROVIDER, got.get().getProvider());
	}
}
