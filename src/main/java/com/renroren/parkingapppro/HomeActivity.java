package com.renroren.parkingapppro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renroren.parkingapp1.R;

/**
 * Home screen: opens each of the app's screens, and stays below them so their home buttons can
 * finish back to it.
 */
public class HomeActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.park_here_button:
			startActivity(new Intent(HomeActivity.this, New_park_here.class));
			break;
		case R.id.where_did_i_park_button:
			startActivity(new Intent(HomeActivity.this, WhereDidIPark.class));
			break;
		case R.id.time_limit_button:
			startActivity(new Intent(HomeActivity.this, TimeLimit.class));
			break;
		case R.id.settings_button:
			startActivity(new Intent(HomeActivity.this, SettingScreen.class));
			break;
		}
	}
}
