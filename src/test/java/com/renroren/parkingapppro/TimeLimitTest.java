/*
 * Robolectric checks of TimeLimit. The first test enters a photo, note and time, saves them as the
 * timer, and checks that the scheduled alarm opens TimeLimit with the alarm extra. It drives the
 * UI through a camera result and the shadow AlarmManager. The second seeds the database, the alarm
 * volume and the media info, opens the screen in alarm mode, and reads the private mMediaPlayer
 * field to follow each player's state.
 */
package com.renroren.parkingapppro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.renroren.parkingapp1.R;
import com.renroren.sqlite.DataBasePersistanceManager;
import com.renroren.sqlite.Timer;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TimeLimitTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startSavesTheTimerAndItsAlarmOpensTimeLimit() throws Exception {
		// Async tasks run inline, so the database write after Start has finished before getTimer
		// reads it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<TimeLimit> controller = Robolectric.buildActivity(TimeLimit.class).setup();
		TimeLimit screen = controller.get();
		// The camera intent started by the click is answered with a 4x4 bitmap in the "data"
		// extra.
		screen.findViewById(R.id.camera_icon).performClick();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		((EditText) screen.findViewById(R.id.note_bg)).setText("Blue zone");
		TimePicker picker = screen.findViewById(R.id.timePicker);
		// One hour before now, wrapping at midnight: at 0 o'clock, (0 + 23) % 24 gives 23.
		int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 23) % 24;
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(45);
		// Back from the camera, or from any other screen, all that was entered stays.
		controller.pause().resume();
		assertNotNull(((ImageView) screen.findViewById(R.id.parkingImage)).getDrawable());
		screen.findViewById(R.id.start_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Timer timer = DataBasePersistanceManager.getInstance(app).getTimer();
		// The timer stores its time as hour, colon, minute with the hour unpadded, e.g. 7 and 45
		// give "7:45".
		assertEquals(hour + ":45", timer.getDateTime());
		assertEquals("Blue zone", timer.getNotes());
		assertFalse(timer.getImage().isEmpty());

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// An hour already past today rings tomorrow.
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
		// Firing the PendingIntent sends the broadcast, and idling lets the receiver start
		// TimeLimit.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(TimeLimit.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("alarm", false));
	}

	@Test
	public void alarmScreenRingsShowsTheTimerAndStopSilencesIt() throws Exception {
		DataBasePersistanceManager db = DataBasePersistanceManager.getInstance(app);
		// Only one timer is read back, so any earlier one is cleared first.
		db.deleteTimer();
		db.insertTimer("7:45", "Blue zone", "");
		// The device's part: the alarm sound and its volume.
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		// Registers a 1000 ms sound for the alarm URI, so the shadow player can prepare and start
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, TimeLimit.getAlarmUri()),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<TimeLimit> controller = Robolectric.buildActivity(TimeLimit.class,
				new Intent(app, TimeLimit.class).putExtra("alarm", true)).setup();
		TimeLimit screen = controller.get();
		// The player is private, so reflection reads it by field name; renaming the field breaks
		// this test.
		MediaPlayer player = ReflectionHelpers.getField(screen, "mMediaPlayer");
		assertTrue(player.isPlaying());
		assertEquals("Blue zone", ((EditText) screen.findViewById(R.id.note_bg)).getText().toString());
		TimePicker picker = screen.findViewById(R.id.timePicker);
		assertEquals(7, (int) picker.getCurrentHour());
		assertEquals(45, (int) picker.getCurrentMinute());
		// Coming back rings anew, with the first player let go; leaving for good lets the second go.
		controller.pause().stop().restart().resume();
		MediaPlayer second = ReflectionHelpers.getField(screen, "mMediaPlayer");
		// END means the first player was released on leaving, and the resumed screen created a new
		// one.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue(second.isPlaying());
		screen.findViewById(R.id.stop_button).performClick();
		// Stop silences the second player; only destroy brings it to END.
		assertFalse(second.isPlaying());
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
	}
}
