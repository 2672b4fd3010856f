/*
 * Reschedules all alarms after a time zone change, but only when the UTC offset actually differs;
 * other actions are only logged. The last seen zone id is kept in preferences under TIMEZONE.
 */
package com.velvatro.alarmclock.lib.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velvatro.alarmclock.lib.AlarmRefresher;
import com.velvatro.alarmclock.lib.databases.AlarmDatabase;
import com.velvatro.logger.Logger;

import java.util.TimeZone;

/**
 * Receives broadcasts when time change or time zone change occurs.
 * Time change is not supported.
 *
 */
public class OnTimeChangeReceiver extends BroadcastReceiver{

	private final String timeZoneKey="TIMEZONE";

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("OnTimeChange");
		final String action=intent.getAction();
		if(action.equals(Intent.ACTION_TIMEZONE_CHANGED)){
			final SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
			final String timeZoneID=sp.getString(timeZoneKey, null);

			final String newTimeZoneID=TimeZone.getDefault().getID();
			// Both offsets are taken at the same instant. Two different zone ids that are both at
			// UTC+1 right now therefore cause no refresh, while the first change with no stored id
			// always refreshes.
			final long timeNow=System.currentTimeMillis();
			// only update when the current offset differs
			final boolean needsUpdate=timeZoneID==null||
					TimeZone.getTimeZone(timeZoneID).getOffset(timeNow)!=
					TimeZone.getTimeZone(newTimeZoneID).getOffset(timeNow);

			if(needsUpdate){
				sp.edit().putString(timeZoneKey,
						newTimeZoneID).commit();
				Logger.log("TimeZone time change");
				final AlarmDatabase db=AlarmDatabase.getInstance(context);
				AlarmRefresher.refreshAll(context, db);
			}
		}else{
			Logger.log("OnTimeChangeAction:" + action);
		}
	}
}
