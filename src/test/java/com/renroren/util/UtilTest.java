/*
 * Robolectric tests for the app's utility code: a balloon overlay on a map, distance and
 * travel-time math, the card-number check, text and preference helpers, bitmap resizing, stream
 * reading, connectivity detection and the parkings database. Every test runs against the
 * Application that Robolectric provides. The locale test and the database test each restore or
 * clear shared state first so that their assertions do not depend on test order.
 */
package com.renroren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.renroren.sqlite.DataBasePersistanceManager;
import com.renroren.sqlite.ParkedLocation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Each instance holds one item and adds itself to the map, so index 0 is the only valid tap.
	 * It records the balloon view it creates and the index last opened so the test can inspect
	 * them.
	 */
	static class Balloons extends BalloonItemizedOverlay<OverlayItem> {
		private final OverlayItem item;
		BalloonOverlayView<OverlayItem> view;
		int opened = -1;

		Balloons(MapView map, OverlayItem item) {
			super(null, map, null);
			this.item = item;
			map.getOverlays().add(this);
		}

		@Override
		protected OverlayItem createItem(int i) {
			return item;
		}

		@Override
		public int size() {
			return 1;
		}

		@Override
		protected BalloonOverlayView<OverlayItem> createBalloonOverlayView() {
			// Keeps the view that the superclass builds so the test can check its visibility.
			return view = super.createBalloonOverlayView();
		}

		@Override
		protected void onBalloonOpen(int index) {
			opened = index;
		}
	}

	/**
	 * Both overlays share one map. Tapping the second one is expected to hide the first one's
	 * balloon and clear its focus, even after setFocus(b). The final count of two children means
	 * each overlay's balloon view stays on the map after it is hidden.
	 */
	@Test
	public void aTappedItemOpensTheOnlyBalloonOnTheMap() {
		MapView map = new MapView(app);
		OverlayItem a = new OverlayItem(new GeoPoint(52000000, 4000000), "A", "");
		Balloons first = new Balloons(map, a);
		Balloons second = new Balloons(map, new OverlayItem(new GeoPoint(51000000, 5000000), "B", ""));
		assertTrue(first.onTap(0));
		assertEquals(View.VISIBLE, first.view.getVisibility());
		assertSame(a, first.getFocus());
		assertSame(a.getPoint(), map.getMapCenter());
		assertEquals(0, first.opened);
		OverlayItem b = new OverlayItem(new GeoPoint(0, 0), "B", "");
		first.setFocus(b);
		assertSame(b, first.getFocus());
		second.onTap(0);
		assertEquals(View.GONE, first.view.getVisibility());
		assertNull(first.getFocus());
		assertEquals(View.VISIBLE, second.view.getVisibility());
		second.hideBalloon();
		assertEquals(View.GONE, second.view.getVisibility());
		assertEquals(2, map.getChildCount());
	}

	@Test
	public void distanceIsInKilometresAndTimeInHours() {
		Locale locale = Locale.getDefault();
		// Where the decimal mark is a comma, too.
		Locale.setDefault(Locale.GERMANY);
		try {
			// A one-degree difference between the points is expected to come to 110.57 km. A speed
			// of zero must yield infinity rather than throw.
			assertEquals(110.57, FindDistance.setBearningDistance(1, 0, 0, 0), 0.001);
			assertEquals(0.56, FindTravellingTime.calculateTime(10, 5), 0.001);
			assertEquals(Double.POSITIVE_INFINITY, FindTravellingTime.calculateTime(10, 0), 0);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void cardNumbersPassTheLuhnCheck() {
		// Dashes and spaces are skipped, so this is read as 79927398713, which passes. Changing
		// its last digit fails, a letter is rejected, and separators alone count as invalid.
		assertTrue(UtilityClass.verifyCreditCardNumber("7992-7398 713"));
		assertFalse(UtilityClass.verifyCreditCardNumber("79927398710"));
		assertFalse(UtilityClass.verifyCreditCardNumber("7992a7398713"));
		assertFalse(UtilityClass.verifyCreditCardNumber(" - "));
	}

	@Test
	public void textRules() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		assertTrue(UtilityClass.validate_email("jan.de-vries@mail.example.nl", activity));
		assertFalse(UtilityClass.validate_email("Jan@mail", activity));
		assertTrue(UtilityClass.validate_email("Jan.de.Vries+park@Mail.example.travel", activity));
		// Both "to" in "Tokyo" and the standalone "TO" become "-", so the match ignores case and
		// word boundaries.
		assertEquals("-kyo - Rome", UtilityClass.myPattern("Tokyo TO Rome"));
		assertTrue(UtilityClass.getCurrentDateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// An unset key reads back as the empty string, not null.
		assertEquals("", UtilityClass.readPreference(app, "unset"));
		UtilityClass.savePreference(app, "key", "value");
		assertEquals("value", UtilityClass.readPreference(app, "key"));
	}

	@Test
	public void resizeBitmapShrinksOnlyWhatIsLargerThan150By113() {
		Bitmap small = Bitmap.createBitmap(150, 113, Bitmap.Config.ARGB_8888);
		// An image already at the 150 by 113 limit comes back as the same instance. A 300 by 100
		// image comes out at exactly 150 by 113, so the aspect ratio is not kept.
		assertSame(small, UtilityClass.resizeBitmap(small));
		Bitmap wide = UtilityClass.resizeBitmap(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888));
		assertEquals(150, wide.getWidth());
		assertEquals(113, wide.getHeight());
		assertNull(UtilityClass.resizeBitmap(null));
	}

	@Test
	public void streamsAreReadAndCopiedWhole() {
		// The 1024-byte reads split the two bytes of the é.
		String text = "p".repeat(1023) + "é " + "parking ".repeat(300);
		// The text is encoded and compared with the default charset. Equality shows that the split
		// character survives the chunked read.
		assertEquals(text, UtilityClass.stringFromInputStream(new ByteArrayInputStream(text.getBytes())));
		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		UtilityClass.CopyStream(new ByteArrayInputStream(text.getBytes()), copy);
		assertEquals(text, copy.toString());
	}

	@Test
	public void internetIsOnWhenWifiOrMobileIsAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both networks start out disconnected, so the first check must be false.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
		assertFalse(UtilityClass.isInternetOn(app));
		// A Wi-Fi-only device has no mobile network.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(UtilityClass.isInternetOn(app));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// A connected mobile network is enough, even without Wi-Fi.
		assertTrue(UtilityClass.isInternetOn(app));
	}

	/**
	 * Concatenates every field so that two records can be compared by value without relying on
	 * equals.
	 */
	private static String fields(ParkedLocation p) {
		return p.get_ID() + p.getLat() + p.getLng() + p.getLocationName() + p.getDateTime() + p.getNotes()
				+ p.getImage();
	}

	@Test
	public void parkingsAreReadAlikeAndDeleted() throws Exception {
		DataBasePersistanceManager db = DataBasePersistanceManager.getInstance(app);
		// Empties the table so that isDataAvailable starts out false.
		for (ParkedLocation parking : db.getAllParkings())
			db.deleteParking(parking.get_ID());
		assertFalse(DataBasePersistanceManager.isDataAvailable());
		db.insertParking("52.5", "4.25", "Dam", "2026-12-16 10:00:00", "Level 2", "aW1n", "3.0");
		assertTrue(DataBasePersistanceManager.isDataAvailable());
		ParkedLocation listed = db.getAllParkings().get(0);
		// The same record must read alike whether it comes from the list or from a lookup by id.
		assertEquals(fields(listed), fields(db.getParking(listed.get_ID())));
		db.deleteParking(listed.get_ID());
		// Looking up a deleted id gives null, not an exception.
		assertNull(db.getParking(listed.get_ID()));
		assertFalse(DataBasePersistanceManager.isDataAvailable());
	}
}
