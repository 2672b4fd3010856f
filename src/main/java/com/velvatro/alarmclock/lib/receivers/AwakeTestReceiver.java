/*
 * Starts the awake test screen when its broadcast arrives, unless an alarm is ringing. During an
 * active call with call blocking on, it defers to PhoneStateChangeListenerService with priority 1,
 * below the alarm's 2, and marks the screen lock as held. Otherwise it takes the lock if needed
 * and opens AwakeTestScreen in a fresh task with the broadcast's extras.
 */
package com.velvatro.alarmclock.lib.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velvatro.alarmclock.lib.ScreenLocks;
import com.velvatro.alarmclock.lib.activities.AwakeTestScreen;
import com.velvatro.alarmclock.lib.services.PhoneStateChangeListenerService;
import com.velvatro.logger.Logger;

public class AwakeTestReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		Logger.log("AwakeTestReceiver onReceive");
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// An alarmOnID of 0 or more means an alarm is ringing, and that alarm takes precedence
		// over the test.
		if (sp.getLong("alarmOnID", -1) >= 0) {
			Logger.log("alarm on - canceling AwakeTest");
			return;
		}
		if (AlarmReceiver.isPhoneCallActive(context)) {
			Logger.log("phone call detected, delaying test");
			ScreenLocks.acquire(context);
			final Intent srv = new Intent(context,
					PhoneStateChangeListenerService.class);
			if (intent != null)
				srv.putExtras(intent);
			srv.putExtra(ScreenLocks.LOCK_HELD_EXTRA, true);
			srv.putExtra(
					PhoneStateChangeListenerService.actionExtra,
					"com.velvatro.alarmclock.AWAKE");
			srv.putExtra(
					PhoneStateChangeListenerService.priorityExtra, 1); // AWAKE has 1, ALARM has 2
			context.startService(srv);
			return;
		}
		Logger.log("starting AwakeTest");
		if(!intent.getBooleanExtra(ScreenLocks.LOCK_HELD_EXTRA, false))
			ScreenLocks.acquire(context);
		final Intent i = AwakeTestScreen.createIntent(context, 1);
		if (intent != null)
			i.putExtras(intent);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(i);
	}

}
