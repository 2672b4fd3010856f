/*
 * Refreshes the app's own alarm notification when another sender reports that the alarm icon was
 * cleared, but only if the showIcon preference is on.
 */
package com.velvatro.alarmclock.lib.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velvatro.utils.NotificationHelper;

public class AlarmIconChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// ignore our own broadcasts; only react when the system alarm icon is cleared
		if(!intent.getBooleanExtra("myAlarmIconBroadcast", false) && !intent.getBooleanExtra("alarmSet", true)) {
			// A missing alarmSet extra counts as set, so a broadcast without it is ignored.
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			if(sp.getBoolean("showIcon", false))
				NotificationHelper.updateNotification(context, sp, true);
		}
	}

}
