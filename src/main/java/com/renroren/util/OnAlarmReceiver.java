package com.renroren.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renroren.parkingapppro.TimeLimit;

/**
 * Receives the time limit's alarm and opens TimeLimit, which rings and shows the saved timer.
 */
public class OnAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent alarm = new Intent(context, TimeLimit.class);
		// A receiver's context has no task of its own.
		alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		alarm.putExtra("alarm", true);
		context.startActivity(alarm);
	}
}
