package com.renroren.parkingapppro;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.renroren.util.GetLocation;

/**
 * Started by BluetoothConnectedReceiver when the car disconnects: saves the parking at the first fix,
 * as New_park_here does, then stops itself.
 */
public class ParkService extends Service {

	private GetLocation getLocation;

	private boolean listening;

	private boolean saved;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (getLocation == null) {
			getLocation = new GetLocation() {
				@Override
				public void LocationClick() {
				}
			};
			listening = getLocation.intilization(this,
					new GetLocation.LocationResult() {
						@Override
						public void gotLocation(Location location) {
							// null while no fix is known
							if (location != null)
								parkAt(location);
						}
					});
			if (!listening)
				stopSelf();
		}
		return START_NOT_STICKY;
	}

	/**
	 * Fixes come from the main thread and from GetLocation's timer thread; only the first is
	 * saved.
	 */
	private synchronized void parkAt(Location location) {
		if (saved)
			return;
		saved = true;
		try {
			New_park_here.saveParking(this, location, "", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listening)
			getLocation.closeListeners();
	}
}
