/*
 * Starts the TestFlight library with a token string when the application process is created.
 */
package com.renroren.parkingapppro;

import android.app.Application;

import com.testflightapp.lib.TestFlight;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		TestFlight.takeOff(this, "YOUR_TESTFLIGHT_APP_TOKEN");

	}

}
