/*
 * Feeds a caller's LocationResult with positions from the GPS and network providers. intilization
 * stores the callback and registers a listener for each enabled provider. It also starts a timer
 * whose task pushes the newest last-known fix every ten seconds, so the callback gets both live
 * updates and periodic ones, which can be null. The two LocationManager fields are static, so
 * every instance shares them after the first call. closeListeners removes both listeners and
 * cancels the timer, and it needs intilization to have created that timer first.
 */
package com.renroren.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import java.util.Timer;
import java.util.TimerTask;

public abstract class GetLocation  {
	/**
	 * Both fields hold the same system LOCATION_SERVICE manager, and each is fetched only while it
	 * is still null.
	 */
	static LocationManager locationManagerGPS,locationManagerNet;


	// timer handling
	Timer locationTimer;


	// flags for GPS status
	boolean gpsEnable = false;
	boolean netEnable = false;


	String providerNameGPS,providerNameNet;
	LocationResult  listenerLocation;


	public abstract static class LocationResult{
		public abstract void gotLocation(Location location);
	}

	/**
	 * Returns false when neither provider is enabled, after opening the location settings screen.
	 * Otherwise it returns true once the listeners and the timer are running; a minimum time and
	 * distance of 0 request every update.
	 */
	public boolean intilization(Context ctx, LocationResult result)
	{

		boolean istask;
		listenerLocation = result;
		if(locationManagerGPS == null)
			locationManagerGPS = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

		if(locationManagerNet == null)
			locationManagerNet = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

		try{ gpsEnable = locationManagerGPS.isProviderEnabled(LocationManager.GPS_PROVIDER);} catch(Exception ex){}
		// Both checks go through locationManagerGPS, and an exception leaves the flag at its
		// previous value.
		try{ netEnable = locationManagerGPS.isProviderEnabled(LocationManager.NETWORK_PROVIDER);} catch(Exception ex){}

		// don't start listeners if no provider is enabled
		if(!gpsEnable && !netEnable) {
			enableLocationSettings(ctx);
			istask = false;

		}
		else {
			if(gpsEnable){

				locationManagerGPS.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listenerGPS);

			}
			if(netEnable) {

				locationManagerNet.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listenerNet);
			}

			// A timer left from an earlier call is cancelled, so only one task runs for this
			// instance.
			if(locationTimer != null)
			{
				locationTimer.cancel();
				locationTimer = null;
			}
		
			locationTimer = new Timer();
			// The first run is immediate, then one follows every 10000 ms.
			locationTimer.scheduleAtFixedRate(new Tasks(), 0, 10000);
			istask = true;
		}
		return istask;
	}

	private void enableLocationSettings(Context c) {
		Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// ParkService has no task of its own to open the settings in.
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(settingsIntent);
	}
	LocationListener listenerGPS = new LocationListener() {
		public void onLocationChanged(Location location) {
			listenerLocation.gotLocation(location);

		}
		public void onProviderDisabled(String provider) {}
		public void onProviderEnabled(String provider) {}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};  

	LocationListener listenerNet = new LocationListener() {
		public void onLocationChanged(Location location) {
			listenerLocation.gotLocation(location);
		}
		public void onProviderDisabled(String provider) {}
		public void onProviderEnabled(String provider) {}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	}; 

	public void closeListeners()
	{
		locationManagerGPS.removeUpdates(listenerGPS);
		locationManagerNet.removeUpdates(listenerNet);
		locationTimer.cancel();
	}


	class Tasks extends TimerTask
	{
		public void run() {
			Location net_loc=null, gps_loc=null;

			//do we have any GPS fixes?
			if(gpsEnable) gps_loc = locationManagerGPS.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			//do we have any Network fixes?
			if(netEnable) net_loc = locationManagerNet.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); 
			 // With both fixes, the one with the larger getTime, the newer, is sent. With one fix,
			 // that one is sent, and with none the callback receives null.
			 if(gps_loc!=null && net_loc!=null){ 
				if(gps_loc.getTime()>net_loc.getTime())
					listenerLocation.gotLocation(gps_loc);
				else
					listenerLocation.gotLocation(net_loc); 
				return;
			}
			 if(gps_loc!=null){
				 listenerLocation.gotLocation(gps_loc);
				 return; 
			 }
			if(net_loc!=null){
				listenerLocation.gotLocation(net_loc);
				return;
			}
			listenerLocation.gotLocation(null);

		}
	}
	
	public abstract void LocationClick();

}
