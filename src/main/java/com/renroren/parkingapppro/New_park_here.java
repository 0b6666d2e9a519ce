/*
 * Lets the user save where the car is parked. onCreate starts GetLocation, and each non-null fix
 * is moved to the UI thread, kept in currentLocation and shown as coordinates. parkHere runs on
 * the park button, or on the first fix when the Background extra is set, and hands the location,
 * the notes text and any camera photo to saveParking. saveParking is static so that ParkService
 * stores its parkings through the same geocoding and database insert. The camera result becomes
 * JPEG bytes and then Base64 text, held until the save.
 */
package com.renroren.parkingapppro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroren.parkingapp1.R;
import com.renroren.sqlite.DataBasePersistanceManager;
import com.renroren.util.Base64;
import com.renroren.util.GetLocation;
import com.renroren.util.UtilityClass;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Saves the parking at the current location, with notes and a photo. Opened with "Background" =
 * true, it saves at the first fix by itself and finishes.
 */
public class New_park_here extends Activity implements View.OnClickListener {

	/**
	 * Request code checked in onActivityResult, so only the camera's reply is read as a photo.
	 */
	private static final int CAMERA_REQUEST = 101;

	private EditText notes;

	private LinearLayout photoL;

	private ImageView parkingImage;

	private TextView address;

	/**
	 * Base64 JPEG of the last camera photo; it keeps its initial value until a photo arrives.
	 */
	private String image_baes64_string = "";

	private GetLocation getLocation;

	/**
	 * True when intilization started listeners; onDestroy closes them only then.
	 */
	private boolean listening;

	private boolean background;

	/**
	 * Latest fix, null until the first one arrives; parkHere refuses to save while it is null.
	 */
	private Location currentLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_park_here);

		notes = (EditText) findViewById(R.id.note_bg);

		photoL = (LinearLayout) findViewById(R.id.photoL);

		parkingImage = (ImageView) findViewById(R.id.parkingImage);

		address = (TextView) findViewById(R.id.park_address);

		// With Background set, foundLocation saves at the first fix and the screen finishes
		// without a tap.
		background = getIntent().getBooleanExtra("Background", false);

		getLocation = new GetLocation() {
			@Override
			public void LocationClick() {
			}
		};
		listening = getLocation.intilization(this,
				new GetLocation.LocationResult() {
					@Override
					public void gotLocation(final Location location) {
						// Can arrive on GetLocation's timer thread, and with null while no fix is
						// known.
						if (location != null)
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									foundLocation(location);
								}
							});
					}
				});
	}

	/**
	 * Fixes that land after finish() are ignored, so a background save cannot run a second time
	 * once the screen is closing.
	 */
	private void foundLocation(Location location) {
		if (isFinishing())
			return;
		currentLocation = location;
		address.setText(location.getLatitude() + ", " + location.getLongitude());
		if (background)
			parkHere();
	}

	private void parkHere() {
		if (currentLocation == null) {
			UtilityClass.customDialog(this,
					"Your location is not known yet. Please try again in a moment.");
			return;
		}
		try {
			// Notes are read at the moment of the save, so in background mode only text present at
			// the first fix is stored.
			saveParking(this, currentLocation, notes.getText().toString(),
					image_baes64_string);
			// A background save closes the screen; a tapped save keeps it open and confirms with a
			// dialog.
			if (background)
				finish();
			else
				UtilityClass.customDialog(this, "Your parking has been saved.");
		} catch (Exception e) {
			// Any failure, including one from the database insert, shows a retry message and keeps
			// currentLocation, so the user can tap again.
			e.printStackTrace();
			UtilityClass.customDialog(this,
					"We're unable to save the parking. Please try again.");
		}
	}

	/**
	 * Saves a parking at the location, named by the first address line that the geocoder gives,
	 * else by its coordinates. ParkService saves through it too.
	 */
	static void saveParking(Context ctx, Location location, String notes,
			String image) throws Exception {
		String lat = String.valueOf(location.getLatitude());
		String lng = String.valueOf(location.getLongitude());
		// Coordinates are the fallback name: latitude 52.5 and longitude 4.25 give "52.5, 4.25".
		String place = lat + ", " + lng;
		try {
			// Asks for at most one address; an IOException from the geocoder is only logged and
			// the coordinate name stays.
			List<Address> addresses = new Geocoder(ctx).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			// Guards both an empty or null result and an address that has no first line.
			if (addresses != null && addresses.size() > 0
					&& addresses.get(0).getAddressLine(0) != null)
				place = addresses.get(0).getAddressLine(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stores the current date and time and the altitude as text beside the coordinates, name,
		// notes and photo.
		DataBasePersistanceManager.getInstance(ctx).insertParking(lat, lng,
				place, UtilityClass.getCurrentDateTime(), notes, image,
				String.valueOf(location.getAltitude()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_button:
			this.finish();
			break;
		case R.id.camera_icon:
			// The camera app's reply is read in onActivityResult, which expects a Bitmap in the
			// "data" extra.
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			this.startActivityForResult(cameraIntent, CAMERA_REQUEST);
			break;
		// The note and photo panels share the space: showing one hides the other.
		case R.id.note_icon_on:
			notes.setVisibility(View.VISIBLE);
			photoL.setVisibility(View.GONE);
			break;
		case R.id.gallery_icon:
			notes.setVisibility(View.GONE);
			photoL.setVisibility(View.VISIBLE);
			break;
		case R.id.park_button:
			parkHere();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
			try {
				// A cancelled capture skips this block; a missing extra or bitmap throws, is only
				// logged, and leaves the earlier photo in place.
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				parkingImage.setImageBitmap(photo);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// JPEG at quality 100, then Base64 without line breaks through the util wrapper.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				image_baes64_string = Base64.encodeBytes(bos.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listening)
			getLocation.closeListeners();
	}
}
