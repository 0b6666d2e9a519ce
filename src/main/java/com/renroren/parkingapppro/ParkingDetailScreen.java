/*
 * Loads one parking by the "id" extra and fills its address, date, notes and coordinates into the
 * layout, then decodes its stored Base64 photo into the image view. An unknown id shows a dialog
 * instead and leaves the fields as the layout defines them.
 */
package com.renroren.parkingapppro;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroren.parkingapp1.R;
import com.renroren.sqlite.DataBasePersistanceManager;
import com.renroren.sqlite.ParkedLocation;
import com.renroren.util.Base64;
import com.renroren.util.UtilityClass;

/**
 * Shows the saved parking whose id WhereDidIPark passes in the extra "id".
 */
public class ParkingDetailScreen extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parking_detail_screen);

		ParkedLocation parking = DataBasePersistanceManager.getInstance(this)
				.getParking(getIntent().getStringExtra("id"));
		// The early return leaves the screen open behind the dialog, and nothing after it runs.
		if (parking == null) {
			UtilityClass.customDialog(this, "This parking could not be found.");
			return;
		}
		((TextView) findViewById(R.id.park_address)).setText(parking
				.getLocationName());
		((TextView) findViewById(R.id.park_date)).setText(parking.getDateTime());
		((TextView) findViewById(R.id.park_notes)).setText(parking.getNotes());
		((TextView) findViewById(R.id.park_lat_lng)).setText(parking.getLat()
				+ ", " + parking.getLng());
		// A photo that is absent or cannot be decoded either yields no bitmap or throws; a throw
		// is only logged and the image view stays blank.
		try {
			byte[] image = Base64.decode(parking.getImage().getBytes());
			((ImageView) findViewById(R.id.parkingImage))
					.setImageBitmap(BitmapFactory.decodeByteArray(image, 0,
							image.length));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_button:
			this.finish();
			break;
		}
	}
}
