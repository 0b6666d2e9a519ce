/*
 * A settings screen that reads and writes preferences through UtilityClass: an auto-setting
 * spinner position, a Facebook on/off checkbox and a paired Bluetooth device name. onCreate
 * inflates the layout and restores the spinner and the checkbox label. onResume re-applies the
 * stored "lang" locale, and onStart loads device names on an AsyncTask whose onPostExecute fills
 * the Bluetooth spinner. Selections are saved as soon as they are made, and leaving by the home
 * button or back opens HomeActivity.
 */
package com.renroren.parkingapppro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.renroren.parkingapp1.R;
import com.renroren.util.UtilityClass;

import java.util.Locale;
import java.util.Set;

public class SettingScreen extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	public static final String bluetoothDevice = "bluetoothDevice";
	public static final String autoSetting = "autoSetting";
	public static final String underParking = "underParking";
	public static final String facebook = "facebook";
	public static final String autoPark = "autoPark";
	public static final String tones = "tones";
	private ArrayAdapter<String> mAdapter;
	private Spinner autoSpinner;
	private ProgressDialog pd;
	/**
	 * Paired device names. Index i is spinner position i, so the selection handler reads the array
	 * by position. Null until the first load.
	 */
	private String[] bluetoothDeviceList;
	private Spinner bluetoothSpinner;
	private CheckBox facebook_park;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_screen);
		bluetoothSpinner = (Spinner) findViewById(R.id.bluetoothSpinner);
		autoSpinner = (Spinner) findViewById(R.id.autoSpinner);
		facebook_park = (CheckBox) findViewById(R.id.facebook_park);

		// The facebook preference holds the string form of isChecked, so only the exact text
		// "true" gives the on icon and label. The checked flag itself is set later, in
		// onPostExecute.
		if (UtilityClass.readPreference(this, SettingScreen.facebook).equals(
				"true")) {
			facebook_park.setButtonDrawable(R.drawable.on_icon);
			String strOn = getResources().getString(R.string.on);
			facebook_park.setText("   " + strOn);

		} else {
			facebook_park.setButtonDrawable(R.drawable.off_icon);
			String strOff = getResources().getString(R.string.off);
			facebook_park.setText("    " + strOff);
		}

		String[] list = getResources().getStringArray(R.array.autosetting);

		mAdapter = new ArrayAdapter<String>(this, R.layout.tpye_spin, list);

		// Specify the layout to use when the list of choices appears
		mAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

		autoSpinner.setAdapter(mAdapter);
		autoSpinner.setOnItemSelectedListener(this);

		// autoSetting holds a spinner position as a string. An empty value defaults to "2", so a
		// first run selects the third entry. A value outside 0 to 2 matches no case and leaves the
		// spinner's default selection.
		String setting = UtilityClass.readPreference(this,
				SettingScreen.autoSetting);
		Log.e("Util",
				":"
						+ UtilityClass.readPreference(this,
								SettingScreen.autoSetting));
		if (setting.equals(""))
			setting = "2";
		switch (Integer.parseInt(setting)) {
		case 0:
			Log.e("Got call", "Case0");

			autoSpinner.setSelection(0);
			break;
		case 1:
			Log.e("Got call", "Case1");

			autoSpinner.setSelection(1);
			break;
		case 2:
			Log.e("Got call", "Case2");

			autoSpinner.setSelection(2);
			break;
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String lng = sharedPreferences.getString("lang", "");

		Context context = getApplicationContext();
		Locale myLocale = new Locale(lng);
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// Compares the locales before overwriting, so onCreate reruns only when the stored
		// language differs from the current one, not on every resume.
		boolean changed = !myLocale.equals(conf.locale);
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
		// For a new language, rebuilds the layout and re-reads settings so labels use the locale
		// just applied.
		if (changed)
			onCreate(null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Once devices are found they stay in the array for later starts, while an empty result
		// makes the next start load again. The cancelable dialog is dismissed in onPostExecute.
		if (bluetoothDeviceList == null || bluetoothDeviceList.length <= 0) {
			pd = ProgressDialog.show(this, null, "Please wait...", true, true);
			new loadDevices().execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_button:
			Intent i = new Intent(SettingScreen.this, HomeActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.facebook_park:
			// CompoundButton toggles its state before calling the click listener, so isChecked
			// already holds the new value, and the icon, label and saved "true" or "false" string
			// all follow it.
			if (facebook_park.isChecked()) {
				facebook_park.setButtonDrawable(R.drawable.on_icon);
				String strOn = getResources().getString(R.string.on);
				facebook_park.setText("   " + strOn);
			} else {
				facebook_park.setButtonDrawable(R.drawable.off_icon);
				String strOff = getResources().getString(R.string.off);
				facebook_park.setText("    " + strOff);
			}
			UtilityClass.savePreference(SettingScreen.this,
					SettingScreen.facebook, "" + facebook_park.isChecked());
			break;
		case R.id.tvLangSettings:
			Intent intent = new Intent(SettingScreen.this,
					LanguageSelectActivity.class);
			startActivity(intent);
			finish();
			break;

			
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(SettingScreen.this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	// Get Bluetooth Device Name
	private void getBluetoothDevices() {
		// Runs on the AsyncTask worker thread, and the array it sets is read on the UI thread in
		// onPostExecute. If any call throws, such as with no Bluetooth adapter, the exception is
		// printed and the list is empty.
		try {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			Set<BluetoothDevice> pairedDevices = bluetoothAdapter
					.getBondedDevices();
			// The names are written in the set's iteration order, and the same array backs the
			// spinner, so index i here is spinner position i.
			if (pairedDevices.size() > 0) {
				bluetoothDeviceList = new String[pairedDevices.size()];
				int i = 0;
				for (BluetoothDevice device : pairedDevices) {
					bluetoothDeviceList[i] = device.getName();
					i++;
				}
			} else {
				bluetoothDeviceList = new String[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
			bluetoothDeviceList = new String[0];
		}
	}

	class loadDevices extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			getBluetoothDevices();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (bluetoothDeviceList != null
						&& bluetoothDeviceList.length > 0) {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							SettingScreen.this, R.layout.tpye_spin,
							bluetoothDeviceList);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					bluetoothSpinner.setAdapter(adapter);
					bluetoothSpinner
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent,
										View v, int position, long id) {
									try {
										String selected = bluetoothDeviceList[position];
										UtilityClass
												.savePreference(
														SettingScreen.this,
														SettingScreen.bluetoothDevice,
														selected);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parent) {

								}
							});
					String name = UtilityClass.readPreference(
							SettingScreen.this, bluetoothDevice);
					// Restores the saved device by a case-insensitive name match. The first match
					// wins, and with no match the spinner stays on its first entry.
					if (name != null && name.length() > 0) {
						for (int i = 0; i < bluetoothDeviceList.length; i++)
							if (bluetoothDeviceList[i].equalsIgnoreCase(name)) {
								bluetoothSpinner.setSelection(i);
								break;
							}
					}
				} else {
					// With no devices, the adapter wraps the empty array, so the spinner offers
					// nothing to pick.
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							SettingScreen.this, R.layout.tpye_spin,
							bluetoothDeviceList);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					bluetoothSpinner.setAdapter(adapter);
				}
				String facebook_share = UtilityClass.readPreference(
						SettingScreen.this, SettingScreen.facebook);
				if (facebook_share != null
						&& facebook_share.equalsIgnoreCase("true")) {
					facebook_park.setChecked(true);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean readyToGo = false;
			if (pd != null) {

				readyToGo = true;

			}
			if (readyToGo & pd.isShowing()) {
				pd.dismiss();
			}
		}

	}

	/**
	 * This listener serves only the auto-setting spinner; the Bluetooth spinner has its own.
	 * Picking the first entry, for example, saves "0", which onCreate parses back.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			UtilityClass.savePreference(SettingScreen.this,
					SettingScreen.autoSetting,
					String.valueOf(autoSpinner.getSelectedItemPosition()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
