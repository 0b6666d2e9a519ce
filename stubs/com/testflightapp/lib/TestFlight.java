/*
 * Stand-in for the TestFlight SDK, which no registry serves. The beta-testing service is not
 * rebuilt: takeOff only logs that the app started.
 */
package com.testflightapp.lib;

import android.app.Application;
import android.util.Log;

public class TestFlight {

	public static void takeOff(Application application, String appToken) {
		Log.i("TestFlight", "stand-in: " + application.getPackageName() + " took off");
	}
}
