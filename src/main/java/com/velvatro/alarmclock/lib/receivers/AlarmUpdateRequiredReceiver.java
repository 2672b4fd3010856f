/*
 * Brings alarms up to date when the device boots or another registered broadcast arrives. Any
 * non-boot action goes straight to AlarmRefresher.refreshAll. On boot it first checks alarmOnID,
 * the marker of a ringing alarm. That alarm is either restarted, which skips everything else, or
 * the marker is cleared. After that, all alarms are refreshed if the boot-check preference allows
 * it.
 */
package com.velvatro.alarmclock.lib.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.velvatro.alarmclock.lib.AlarmRefresher;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.activities.AlarmOnScreen;
import com.velvatro.alarmclock.lib.databases.AlarmDatabase;
import com.velvatro.utils.NotificationHelper;
import com.velvatro.logger.Logger;

/**
 * Checks the alarms on boot and on other broadcasts that require an update.
 */
public class AlarmUpdateRequiredReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		Logger.log("AlarmsUpdateRequired: " + action);
		if(action.equals("android.intent.action.BOOT_COMPLETED")) {
			onBoot(context);
		} else {
			checkAlarms(context);
		}
	}

	private void onBoot(final Context context) {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		long alarmOn;
		// getLong throws on a value stored as an int, so the int read is the fallback.
		try {
			alarmOn = sp.getLong("alarmOnID", -1);
		} catch (Exception ex) {
			// the value may have been stored as an int
			alarmOn = sp.getInt("alarmOnID", -1);
		}
		Logger.log("Boot check alarm id: " + alarmOn);
		if(alarmOn >= 0) {
			// A marker stored under a version below 63 is discarded rather than restarted.
			if(sp.getInt("version", 0) < 63) {
				sp.edit().putLong("alarmOnID", -1).commit();
			} else {
				final boolean alarmAutoStart = sp.getBoolean(context.getString(StringIds.boot_check2_key),
							Integer.valueOf(context.getString(StringIds.boot_check2_def)) != 0);
				if(alarmAutoStart) {
					final Bundle bundle = new Bundle();
					bundle.putString("STARTED_BY", AlarmOnScreen.STARTED_BY_RESTART);
					// startAlarm stamps wanted_start with the current time and launches the alarm
					// activity directly; the return skips the boot refresh below.
					StartAlarmReceiver.startAlarm(context, alarmOn, bundle);
					return;
				} else {
					sp.edit().putLong("alarmOnID", -1).commit();
				}
			}
		}

		boolean bootCheckEnabled = sp.getBoolean(context.getString(StringIds.boot_check_key),
				Integer.valueOf(context.getString(StringIds.boot_check_def)) != 0);
		if(bootCheckEnabled) {
			Logger.log("Boot alarms check");
			checkAlarms(context);
		} else {
			Logger.log("Boot check disabled");
			// With the boot check off, no alarm is rescheduled; only the notification is updated.
			NotificationHelper.updateNotification(context, sp, false);
		}
	}

	private void checkAlarms(final Context context) {
		Logger.log("AlarmCheckRequired checking");
		AlarmDatabase db = AlarmDatabase.getInstance(context);
		AlarmRefresher.refreshAll(context, db);
	}

}
