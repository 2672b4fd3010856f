/*
 * Launches the activity registered for app_alarm_receiver_action, either from a broadcast with its
 * extras or directly through startAlarm. NEW_TASK is required when starting from a receiver
 * context, and CLEAR_TASK drops any activities already in that task.
 */
package com.velvatro.alarmclock.lib.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.logger.Logger;

/**
 * Starts the alarm activity
 */
public class StartAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("StartAlarmReceiver");
		startAlarmActivity(context, intent.getExtras());
	}

	private static void startAlarmActivity(final Context context, final Bundle extras) {
		final Intent i = new Intent();
		i.setAction(context.getString(StringIds.app_alarm_receiver_action));
		if (extras != null)
			i.putExtras(extras);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(i);
		Logger.log("AlarmActivity started");
	}
	
	public static void startAlarm(final Context c, final long alarmID, final Bundle extras) {
		// Writes into the caller's bundle in place and stamps wanted_start with the current time.
		extras.putLong("_id", alarmID);
		extras.putLong("wanted_start", System.currentTimeMillis());
		startAlarmActivity(c, extras);
	}

}
