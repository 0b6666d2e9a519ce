/*
 * Shows the splash layout for up to _splashTime milliseconds or until the screen is touched. It
 * then opens LanguageSelectActivity when no "lang" preference is stored, and HomeActivity
 * otherwise.
 */
package com.renroren.parkingapppro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.renroren.parkingapp1.R;

public class SplashScreen extends Activity {
	protected int _splashTime = 2000;
	private Thread splashTread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		// Thread to display the splash screen
		splashTread = new Thread() {
			@Override
			public void run() {
				try {
					// The thread waits on its own monitor, which is the object onTouchEvent
					// notifies, so a touch ends the wait early.
					synchronized (this) {
						// Wait given period of time or exit on touch
						wait(_splashTime);
					}

				} catch (InterruptedException ex) {
					// the next screen is opened in the finally block
					return;
				}

				finally {
					// The finally block runs even after the return in the catch, so the next
					// screen opens whether the wait timed out, was notified or was interrupted.
					SharedPreferences sharedPreferences = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					String lng = sharedPreferences.getString("lang", "");
					if (lng.equals("")) {
						Intent i = new Intent(getApplicationContext(),
								LanguageSelectActivity.class);
						startActivity(i);
						finish();
					} else {
						Intent i = new Intent(getApplicationContext(),
								HomeActivity.class);
						startActivity(i);
						finish();
					}
				}
			}
		};
		splashTread.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (splashTread) {
				splashTread.notifyAll();
			}
		}
		return true;
	}

}
