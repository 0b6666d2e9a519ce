/*
 * Reacts to Bluetooth link broadcasts by showing a toast with the device name on connect and on
 * disconnect. On disconnect it also reads two stored preferences to choose a follow-up action. The
 * autoSetting preference, parsed as an integer, selects the case, and the bluetoothDevice
 * preference names the device that opens the parking screen.
 */
package com.renroren.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renroren.parkingapppro.New_park_here;
import com.renroren.parkingapppro.SettingScreen;
import com.renroren.util.UtilityClass;

public class BluetoothConnectedReceiver extends BroadcastReceiver {

	public static final String CTAG = "ReceiverBlue";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// The device extra is read once and used by both the connect branch and the disconnect
			// branch.
			BluetoothDevice deviceBlu = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothDevice.ACTION_ACL_CONNECTED.equalsIgnoreCase(intent
					.getAction())) {
				Toast.makeText(context, deviceBlu.getName() + " connected", Toast.LENGTH_LONG).show();
			}

			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equalsIgnoreCase(intent
					.getAction())) {
				String btDev = deviceBlu.getName();
				Toast.makeText(context, btDev + " desconnected", Toast.LENGTH_LONG).show();
				String bluetoothDevice = UtilityClass.readPreference(context,
						SettingScreen.bluetoothDevice);
				String settingObtained = UtilityClass.readPreference(context,
						SettingScreen.autoSetting);
				// A missing or non-numeric setting makes parseInt throw; the catch below swallows
				// it, so only the disconnect toast has been shown.
				int settingI = Integer.parseInt(settingObtained);
				switch (settingI) {
				case 1:
					// The names are compared ignoring case, so only the saved device opens the
					// screen, and other disconnects in this case do nothing.
					if (bluetoothDevice.equalsIgnoreCase(deviceBlu.getName())) {
						Intent newActivity = new Intent(context,
								New_park_here.class);
						// The flag is needed because a receiver's context is not an activity and
						// has no task to start the screen in.
						newActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						newActivity.putExtra("Background", true);
						context.startActivity(newActivity);
					}
					break;
				case 2:
					Intent i = new Intent();
					i.setAction("com.mobile.auto.ParkService");
					// Setting the package makes the service intent explicit and limited to this
					// app, which newer Android versions require for startService.
					i.setPackage(context.getPackageName());
					context.startService(i);
					break;
				case 3:

					break;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
