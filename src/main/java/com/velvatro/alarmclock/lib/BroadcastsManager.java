/*
 * Keeps exactly one system alarm pending for the nearest enabled alarm in the database, and
 * refreshes the alarm-icon notification to match. updateBroadcastsFromAlarms cancels the pending
 * alarm and the delayed check, scans the enabled rows, and posts the earliest time through
 * createSingleBroadcast. It also saves that time and a skip flag to default shared preferences.
 * When the alarm is further off than the configured notice window, it schedules a non-waking
 * "universal_check" broadcast at the start of that window. Awake-test broadcasts use their own
 * action, so they do not replace the main alarm.
 */
package com.velvatro.alarmclock.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.velvatro.alarmclock.lib.activities.AlarmOnScreen;
import com.velvatro.alarmclock.lib.databases.AlarmsDbAdapter;
import com.velvatro.alarmclock.lib.services.AlarmService;
import com.velvatro.logger.Logger;
import com.velvatro.utils.NotificationUtils;
import com.velvatro.utils.Utils;

import java.util.Calendar;

public class BroadcastsManager {
	/**
	 * Sentinel meaning "no row", used both for "exclude nothing" and for "nothing found".
	 */
	private static final long ID_NO_ALARM = -1;
	public static final long NEXT_ALARM_TIME_NO_ALARM = -1;
	public static final String PREF_NEXT_ALARM_IS_SKIPPED = "next_alarm_skip";
	public static final String PREF_NEXT_ALARM_TIME_MILLIS = "next_alarm_time";

	/**
	 * Matches the intent built in createSingleBroadcast by action and request code 0;
	 * PendingIntent matching ignores extras, so this cancels that alarm whatever its extras.
	 */
	public static void clearBroadcasts(Context context, AlarmManager am) {
		Intent clearingIntent = new Intent();
		clearingIntent.setAction("com.velvatro.alarmclock.ALARM");

		PendingIntent clearingPendingIntent = PendingIntent.getBroadcast(context, 0, clearingIntent, 0);

		am.cancel(clearingPendingIntent);
	}

	public static void updateBroadcastsFromAlarms(Context context, AlarmsDbAdapter adapter) {
		updateBroadcastsFromAlarms(context, adapter, ID_NO_ALARM);
		
	}
	/**
	 * Clearing both pending broadcasts first means a run that finds no enabled alarm leaves
	 * nothing scheduled.
	 */
	public static void updateBroadcastsFromAlarms(Context context, AlarmsDbAdapter adapter, long exceptId) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		clearBroadcasts(context, am);
		clearDelayedUpdateCheck(context, am);
		
		String where = "enabled=1";
		// Leaves the given row out of the scan, so the next-nearest alarm is scheduled instead.
		if(exceptId != ID_NO_ALARM) {
			Logger.log("updateBroadcasts except "+exceptId);
			where += " AND _id<>"+exceptId;
		}
		Cursor cursor = adapter.fetchAllAlarmsWhere(
				new String[] { "_id", "sleepertime", "time", "days",
						"desc" }, 
				where
			);
		// These indexes follow the order of the projection array above; the description (index 4)
		// is read directly.
		int idColumn = 0;
		int sleeperTimeColumn = 1;
		int timeColumn = 2;
		int daysColumn = 3;

		
		Calendar now = Calendar.getInstance();
		Calendar nearestBroadcastTime = null;
		long nearestBroadcastID = ID_NO_ALARM;
		String nearestAlarmDesc = null;
		
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			Calendar broadcastTime;
			long rowId = cursor.getLong(idColumn);

			String time;
			String sleeperTime = cursor.getString(sleeperTimeColumn);
			// A non-empty sleepertime overrides the regular time for this row; an empty one falls
			// back to the time column.
			if (sleeperTime.length() == 0) {
				time = cursor.getString(timeColumn);
			} else {
				time = sleeperTime;
			}

			String days = cursor.getString(daysColumn);
			broadcastTime = Utils.getAlarmTime(now, time, days);

			// The strict before() check means that on equal times the row that came first in the
			// cursor wins.
			if (nearestBroadcastTime == null || broadcastTime.before(nearestBroadcastTime)) {
				nearestBroadcastTime = broadcastTime;
				nearestBroadcastID = rowId;
				nearestAlarmDesc = cursor.getString(4);
			}
		}
		cursor.close();
		
		long nextBroadcast = NEXT_ALARM_TIME_NO_ALARM;
		boolean skip = false;
		if (nearestBroadcastID != ID_NO_ALARM) {
			nextBroadcast = nearestBroadcastTime.getTimeInMillis();
			// Skips only set the stored flag; the broadcast is still posted.
			if(adapter.getAlarmSkips(nearestBroadcastID)>0)
				skip = true;
			createSingleBroadcast(context, am, nearestBroadcastID, nearestBroadcastTime);
		} else {
			Logger.log("no alarms to post");
		}
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Stores -1 as the time when no alarm was found, with the skip flag false.
		sp.edit().putLong(PREF_NEXT_ALARM_TIME_MILLIS, nextBroadcast).putBoolean(PREF_NEXT_ALARM_IS_SKIPPED, skip).commit();
		
		// The notification is only touched while AlarmService.sAlarmID is -1.
		if(AlarmService.sAlarmID == -1){
			if(sp.getBoolean(context.getString(R.string.display_alarmicon_key), Integer.valueOf(context.getString(R.string.display_alarmicon_def)) != 0)){
				if(nearestBroadcastID != ID_NO_ALARM){
					int notifyTimeHours = sp.getInt(context.getString(R.string.display_alarmicon_time_key), Integer.valueOf(context.getString(R.string.display_alarmicon_time_def)));
					// Example: window 24 h, alarm 30 h away, so the check is set 6 h from now and
					// the "not set within 24h" or cancel notification is shown; an alarm 10 h away
					// shows the set notification instead. A window of 0 always shows it.
					if(notifyTimeHours != 0 && nextBroadcast>(System.currentTimeMillis()+notifyTimeHours*1000L*60L*60L)){
						createDelayedUpdateCheck(context, am, nextBroadcast-notifyTimeHours*1000L*60L*60L);
						if(sp.getBoolean(context.getString(R.string.display_alarmicon_off_key), Integer.valueOf(context.getString(R.string.display_alarmicon_off_def)) != 0))
							NotificationUtils.notifyAlarmNotSet24h(context, sp);
						else
							NotificationUtils.notifyAlarmCancel(context, sp);
					}
					else
					{
						if(nearestAlarmDesc.length()==0)
							nearestAlarmDesc="<unnamed>";
						NotificationUtils.notifyAlarmSet(context, sp, nextBroadcast, nearestAlarmDesc);
					}
				}
				else
				{	
					if(sp.getBoolean(context.getString(R.string.display_alarmicon_off_key), Integer.valueOf(context.getString(R.string.display_alarmicon_off_def)) != 0))
						NotificationUtils.notifyAlarmNotSet(context, sp);
					else
						NotificationUtils.notifyAlarmCancel(context, sp);
				}
			}
			else{
				NotificationUtils.notifyAlarmCancel(context, sp);
			}
		}
	}

	public static void createSingleBroadcast(Context context, AlarmManager am, long id, Calendar broadcastTime, Bundle e) {
		long startTime = broadcastTime.getTimeInMillis();
		long timeLeft = startTime - System.currentTimeMillis();
		// Example: 9,000,000 ms left gives hours 2 and minutes 30; minutes are not zero-padded in
		// the log.
		int hours = (int) (timeLeft / (1000 * 60 * 60));
		int minutes = (int) (timeLeft % (1000 * 60 * 60) / (1000 * 60));
		Logger.log("posting alarm " + id + " for " + broadcastTime.get(Calendar.HOUR_OF_DAY) + ":" + broadcastTime.get(Calendar.MINUTE)
				+ " (in " + hours + ":" + minutes + ")");

		// Broadcast intent delivered when the alarm triggers.
		Intent intent = new Intent();

		// Caller extras go in first, so the _id and wanted_start put below override any same-named
		// keys.
		if(e != null)
			intent.putExtras(e);
		
		intent.putExtra("_id", id);
		intent.putExtra("wanted_start", startTime);
		intent.setAction("com.velvatro.alarmclock.ALARM");

		// FLAG_UPDATE_CURRENT swaps in the new extras on the shared PendingIntent, and am.set on
		// it replaces the previously set alarm instead of adding another.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		am.set(AlarmManager.RTC_WAKEUP, startTime, alarmIntent);
	}
	
	private static void createSingleBroadcast(Context context, AlarmManager am, long id, Calendar broadcastTime) {
		Bundle e = new Bundle();
		e.putString("STARTED_BY", AlarmOnScreen.STARTED_BY_UPDATE);
		createSingleBroadcast(context, am, id, broadcastTime, e);
	}
	
	/**
	 * RTC rather than RTC_WAKEUP, so a sleeping device gets this check only when it next wakes.
	 */
	private static void createDelayedUpdateCheck(Context context, AlarmManager am, long time) {
		Intent intent = new Intent("com.velvatro.alarmclock.action.universal_check");
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC, time, alarmIntent);
	}

	private static void clearDelayedUpdateCheck(Context context, AlarmManager am) {
		Intent intent = new Intent("com.velvatro.alarmclock.action.universal_check");
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent,
				0);
		am.cancel(alarmIntent);
	}
	
	/**
	 * Uses the AWAKE action, so its PendingIntent is separate from the main alarm's. Example:
	 * minutesLater 5 fires 300,000 ms from now.
	 */
	public static void createSingleAwakeTestBroadcast(Context context, long alarmID, String desc, long minutesLater) {
		// Broadcast intent delivered when the awake test triggers.
		Intent intent = new Intent();
		intent.putExtra("_id", alarmID);
		intent.putExtra("desc", desc);
		intent.setAction("com.velvatro.alarmclock.AWAKE");

		long time = System.currentTimeMillis() + minutesLater * 60000;
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		am.set(AlarmManager.RTC_WAKEUP, time, alarmIntent);
	}
	
}
