/*
 * Lets the user pick a clock time, add notes and a camera photo, then saves these as a timer in
 * the database and schedules an alarm broadcast for that time. Saving runs in the SaveTimer task,
 * and setTimer hands a PendingIntent for OnAlarmReceiver to AlarmManager only after the save
 * succeeds. When the screen opens with the boolean extra "alarm" set, onStart starts the looping
 * alarm sound and reads the stored timer. onResume runs after onStart and puts that timer's notes,
 * photo and time back on the views. The stop button halts the sound, and onDestroy releases the
 * player.
 */
package com.renroren.parkingapppro;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.renroren.parkingapp1.R;
import com.renroren.sqlite.DataBasePersistanceManager;
import com.renroren.sqlite.Timer;
import com.renroren.util.Base64;
import com.renroren.util.OnAlarmReceiver;
import com.renroren.util.UtilityClass;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeLimit extends Activity implements View.OnClickListener {

	private static final int CAMERA_REQUEST = 101;

	private ProgressDialog pd;

	private EditText notes;

	private LinearLayout photoL;

	private ImageView parkingImage;

	private TimePicker timePicker;

	/**
	 * Holds the Base64 JPEG of the last camera photo. It stays empty when no photo was taken and
	 * is saved as it is by SaveTimer.
	 */
	private String image_baes64_string = "";

	private DataBasePersistanceManager db;

	/**
	 * Created by playSound, stopped by the stop button, and released in onDestroy or before a new
	 * player replaces it.
	 */
	private MediaPlayer mMediaPlayer;

	/**
	 * Set by onStart only on an alarm launch and null otherwise, so onResume leaves the views as
	 * they are.
	 */
	private Timer timerData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_limit);

		db = DataBasePersistanceManager.getInstance(this);

		notes = (EditText) findViewById(R.id.note_bg);

		photoL = (LinearLayout) findViewById(R.id.photoL);

		parkingImage = (ImageView) findViewById(R.id.parkingImage);

		timePicker = (TimePicker) findViewById(R.id.timePicker);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String lng = prefs.getString("lang", "");

		Context context = getApplicationContext();
		Locale myLocale = new Locale(lng);
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		boolean changed = !myLocale.equals(conf.locale);
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
		// The views are made anew only for a new language, so what was entered stays.
		if (changed)
			onCreate(null);
		// The alarm's timer that onStart read goes on the views.
		try {
			if (timerData != null) {
				notes.setText(timerData.getNotes());
				// The stored image is Base64 text, the form onActivityResult produces, and
				// decoding it gives JPEG bytes for BitmapFactory.
				byte[] image = Base64.decode(timerData.getImage().getBytes());
				parkingImage.setImageBitmap(BitmapFactory.decodeByteArray(
						image, 0, image.length));
				// The time is stored as hour:minute without padding, e.g. "9:5" for 9:05, which
				// parseInt reads back as 9 and 5.
				String[] time = timerData.getDateTime().split(":");
				if (time != null) {
					timePicker.setCurrentHour(Integer.parseInt(time[0]));
					timePicker.setCurrentMinute(Integer.parseInt(time[1]));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Without extras, getExtras returns null and the exception lands in the catch, so a
			// normal launch neither plays sound nor loads a timer.
			if (getIntent().getExtras().getBoolean("alarm")) {
				this.playSound(this, getAlarmUri());
				timerData = db.getTimer();
			}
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
		case R.id.camera_icon:
			// open the camera
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The photo comes back in onActivityResult under CAMERA_REQUEST.
			this.startActivityForResult(cameraIntent, CAMERA_REQUEST);
			break;

		case R.id.note_icon_on:
			// Notes and the photo panel share the space, so showing one hides the other.
			notes.setVisibility(View.VISIBLE);
			photoL.setVisibility(View.GONE);
			break;

		case R.id.gallery_icon:
			notes.setVisibility(View.GONE);
			photoL.setVisibility(View.VISIBLE);
			break;

		case R.id.start_button:
			// Minutes are not zero-padded, so 9:05 is saved as "9:5".
			String time = timePicker.getCurrentHour() + ":"
					+ timePicker.getCurrentMinute();
			// save the data in the db
			pd = ProgressDialog.show(this, "", "Please wait...", true, false);
			// The dialog cannot be cancelled and is dismissed in SaveTimer.onPostExecute whether
			// the save worked or not.
			new SaveTimer().execute(time);

			break;
		case R.id.stop_button:

			// isPlaying keeps stop from being called when nothing is sounding or playSound never
			// ran.
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
			Bitmap photo = null;
			ByteArrayOutputStream bos = null;
			byte[] imageBytes = null;
			try {
				// The camera returns a small thumbnail Bitmap in the "data" extra, not a full-size
				// file.
				photo = (Bitmap) data.getExtras().get("data");
				parkingImage.setImageBitmap(photo);
				bos = new ByteArrayOutputStream();
				// Quality 100 keeps the JPEG at full quality, and the bytes are then
				// Base64-encoded so they can be stored as text with the timer.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				imageBytes = bos.toByteArray();
				image_baes64_string = Base64.encodeBytes(imageBytes);// get base 64
																// encoded string
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the picked time, the notes text and the photo string to the database off the UI
	 * thread, then on the UI thread either schedules the alarm or shows a failure message.
	 */
	class SaveTimer extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSuccess = false;
			try {
				// deleteTimer runs before insertTimer so the new timer takes the place of the
				// stored one. If either call throws, isSuccess stays false.
				db.deleteTimer();
				db.insertTimer(params[0], notes.getText().toString(),
						image_baes64_string);
				isSuccess = true;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			super.onPostExecute(isSuccess);
			UtilityClass.dismissProgressDialog(pd);
			if (isSuccess) {
				// The alarm is scheduled only after the data is saved, so the alarm launch in
				// onStart has a timer to show.
				setTimer();
				UtilityClass.customDialog(TimeLimit.this,
						"Time Limit has been set to "
								+ timePicker.getCurrentHour() + ":"
								+ timePicker.getCurrentMinute());
			} else
				UtilityClass
						.customDialog(TimeLimit.this,
								"We're unable to set the Time Limit. Please try again.");
		}
	}

	/**
	 * Computes the seconds from now until the picked hour and minute and registers a wake-up alarm
	 * for that moment.
	 */
	private void setTimer() {
		Intent intent = new Intent(getApplicationContext(),
				OnAlarmReceiver.class);
		// FLAG_CANCEL_CURRENT with request code 0 cancels the pending intent from any earlier
		// setTimer, so only the latest time limit fires.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		// Get the alarm manager service and schedule it to go off after
		// expiration time
		Calendar calendar = Calendar.getInstance();// current time
		Date curr = calendar.getTime();
		// Example: picked 8:15 at 22:40 gives hr = -14 and mn = -25, so seconds = -51900. Adding
		// 86400 gives 34500, which is 9 h 35 min, so the alarm is set for 8:15 the next day.
		int hr = timePicker.getCurrentHour() - curr.getHours();
		int mn = timePicker.getCurrentMinute() - curr.getMinutes();
		int seconds = (hr * 60 * 60) + (mn * 60);
		// A time already past today is tomorrow's.
		if (seconds < 0)
			seconds += 24 * 60 * 60;
		// Calendar is lenient, so a seconds field past 59 rolls into minutes, hours and days. The
		// current second is kept, so the alarm fires at the picked minute plus that many seconds.
		calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + seconds);

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

	}

	/**
	 * Falls back from the default alarm sound to the notification sound, then to the ringtone, and
	 * returns null if none is set.
	 */
	public static Uri getAlarmUri() {
		Uri alert = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_ALARM);
		if (alert == null) {
			alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (alert == null) {
				alert = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			}
		}
		return alert;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
	}

	/**
	 * Plays the given sound in a loop on the alarm stream until the stop button or onDestroy ends
	 * it.
	 */
	private void playSound(Context context, Uri alert) {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(context, alert);
			final AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);

			// When the alarm volume is zero, the player is left unprepared and nothing plays.
			if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
