/*
 * Decides what happens when a scheduled alarm fires. An alarm more than 15 minutes off its
 * wanted_start is not sounded: a warning is shown and AlarmRefresher reschedules it. During an
 * active call with call blocking on, the intent goes to PhoneStateChangeListenerService with
 * action ALARM and priority 2. Otherwise an ordered START_ALARM broadcast carrying the original
 * extras is sent.
 */
package com.velvatro.alarmclock.lib.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import com.velvatro.alarmclock.lib.AlarmRefresher;
import com.velvatro.alarmclock.lib.ScreenLocks;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.databases.AlarmDatabase;
import com.velvatro.alarmclock.lib.services.PhoneStateChangeListenerService;
import com.velvatro.utils.Dimens;
import com.velvatro.logger.Logger;

/**
 * Receives the alarm broadcast and checks it before the actual alarm begins.
 */
public class AlarmReceiver extends BroadcastReceiver {
	
	public void onReceive(Context context, Intent intent) {

		Logger.log("AlarmReceiver");

		long id = intent.getLongExtra("_id", -1);
		if (!isWithinWindow(context, intent)) {
			AlarmDatabase db = AlarmDatabase.getInstance(context);
			AlarmRefresher.refreshAlarm(context, db, id);
		} else if (isPhoneCallActive(context)) {
			Logger.log("phone call detected, delaying alarm");
			ScreenLocks.acquire(context);
			Intent srv = new Intent(context,
					PhoneStateChangeListenerService.class);
			srv.putExtras(intent);
			// Tells the later re-delivery that a lock is already held, so the last branch does not
			// acquire a second one.
			srv.putExtra(ScreenLocks.LOCK_HELD_EXTRA, true);
			srv.putExtra(
					PhoneStateChangeListenerService.actionExtra,
					"com.velvatro.alarmclock.ALARM");
			srv.putExtra(
					PhoneStateChangeListenerService.priorityExtra, 2);
			context.startService(srv);
		} else {
			Logger.log("sending START ALARM");
			if(!intent.getBooleanExtra(ScreenLocks.LOCK_HELD_EXTRA, false))
				ScreenLocks.acquire(context);
			final Intent i = new Intent();
			i.setAction("com.velvatro.alarmclock.START_ALARM");
			i.putExtras(intent);
			context.sendOrderedBroadcast(i, null);
			Logger.log("START ALARM send");
		}
	}

	/**
	 * Returns false only when wanted_start is present and more than 900000 ms (15 minutes) before
	 * or after now; a missing extra is logged and treated as on time. For example, wanted 08:00
	 * and now 08:20 gives a difference of 1200000 ms, so the warning is shown and false is
	 * returned.
	 */
	private boolean isWithinWindow(final Context context, Intent intent) {
		boolean ok = true;
		final long wantedStartTime = intent.getLongExtra("wanted_start", -1);
		if (wantedStartTime == -1) {
			Logger.warn("- wantedStartTime == -1");
		} else if (Math.abs(wantedStartTime - System.currentTimeMillis()) > (1000 * 60 * 15)) { // 15 minutes tolerance
			// Time of alarm has expired, show a message with a warning
			String toast = context.getString(StringIds.error_alarm_too_late_base).replace("$1",
					DateFormat.format("MMM dd, yyyy h:mmaa", wantedStartTime)).replace(
					"$2", DateFormat.format("MMM dd, yyyy h:mmaa", System.currentTimeMillis()));
			Logger.log(toast);
			Dimens.showMessage(context.getApplicationContext(), toast, 20);
			ok = false;
		}
		return ok;
	}

	/**
	 * True only when the call state is not idle and the phone-block preference is on; that
	 * preference defaults to on when the phone_block_def string parses to 1.
	 */
	public static boolean isPhoneCallActive(final Context context) {
		final TelephonyManager tManager =
				(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tManager.getCallState() != TelephonyManager.CALL_STATE_IDLE &&
				PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean(context.getString(StringIds.phone_block_key),
						Integer.valueOf(context.getString(StringIds.phone_block_def)) == 1);
	}
}
