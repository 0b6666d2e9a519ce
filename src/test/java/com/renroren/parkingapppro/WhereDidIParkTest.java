/*
 * Robolectric checks of the saved-parkings list and its details screen, including the premium
 * prompt after ten parkings. Before each test, all parkings are deleted, async tasks run inline,
 * and the billing bind intent is answered by a PlayBillingStandIn. Whether it owns an item decides
 * the premium outcome.
 */
package com.renroren.parkingapppro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingStandIn;
import com.renroren.parkingapp1.R;
import com.renroren.sqlite.DataBasePersistanceManager;
import com.renroren.sqlite.ParkedLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class WhereDidIParkTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final PlayBillingStandIn billing = new PlayBillingStandIn();
	private DataBasePersistanceManager db;

	@Before
	public void startClean() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Any bind with this action and package gets the component and billing as its binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Billing"), billing);
		db = DataBasePersistanceManager.getInstance(app);
		// Deletes every stored parking so counts start at zero.
		for (ParkedLocation parking : db.getAllParkings())
			db.deleteParking(parking.get_ID());
	}

	/**
	 * Inserts count parkings numbered from 1: park(2) adds Street 1, then Street 2, with notes
	 * Level 1 and Level 2 and no photo.
	 */
	private void park(int count) throws Exception {
		for (int i = 1; i <= count; i++)
			db.insertParking("52.5", "4.25", "Street " + i, "2026-12-16 10:00:00", "Level " + i, "", "0.0");
	}

	private static ListView openList() {
		WhereDidIPark list = Robolectric.setupActivity(WhereDidIPark.class);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getListView();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsNewestFirstAndATapOpensItsDetails() throws Exception {
		park(2);
		ListView list = openList();
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 holds the last insert, so the list shows the newest parking first.
		assertEquals("Street 2", ((TextView) list.getAdapter().getView(0, null, list)).getText());
		list.performItemClick(null, 0, 0);
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(ParkingDetailScreen.class.getName(), details.getComponent().getClassName());
		// The started intent is used as is, so the id extra that the list added reaches
		// ParkingDetailScreen.
		ParkingDetailScreen screen = Robolectric.buildActivity(ParkingDetailScreen.class, details).setup().get();
		assertEquals("Street 2", text(screen, R.id.park_address));
		assertEquals("Level 2", text(screen, R.id.park_notes));
		assertEquals("2026-12-16 10:00:00", text(screen, R.id.park_date));
		assertEquals("52.5, 4.25", text(screen, R.id.park_lat_lng));
	}

	@Test
	public void detailsOfAnUnknownIdSaySo() {
		// An id with no row must show the not-found dialog.
		Robolectric.buildActivity(ParkingDetailScreen.class,
				new Intent(app, ParkingDetailScreen.class).putExtra("id", "-1")).setup();
		assertEquals("This parking could not be found.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void afterTenParkingsATapAsksToBuyAndBuyingIsRefused() throws Exception {
		// Eleven parkings, one past ten, make a tap ask for premium instead of opening the
		// details.
		park(11);
		openList().performItemClick(null, 0, 0);
		AlertDialog premium = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Go Premium", shadowOf(premium).getTitle());
		// Buying with nothing owned ends in the billing error message shown as a dialog.
		premium.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Billing API version is not supported for the type requested.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void anOwnedPremiumIsRecordedAndOpensTheDetails() throws Exception {
		// With the product owned, the tap records purchased_premium and opens the details straight
		// away.
		billing.markOwned("parking_app_pro");
		park(11);
		openList().performItemClick(null, 0, 0);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("purchased_premium", false));
		assertEquals(ParkingDetailScreen.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
