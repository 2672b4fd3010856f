/*
 * Sets one alarm to a given hour and minute, then stops. It reads the id and time from the intent,
 * enables the alarm, sets its days to seven zeros, empties sleepertime, stores the formatted time
 * and has AlarmRefresher reschedule it. onDestroy releases the screen lock taken by
 * AlarmEnableReceiver.
 */
package com.velvatro.alarmclock.lib.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velvatro.alarmclock.lib.AlarmRefresher;
import com.velvatro.alarmclock.lib.ScreenLocks;
import com.velvatro.alarmclock.lib.databases.AlarmDatabase;
import com.velvatro.utils.Dimens;

// enables the alarm and sets it to the given time
public class AlarmEnableService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		long id = intent.getLongExtra("com.velvatro.alarmclock.alarm_id", -1);
		int hour = intent.getIntExtra("com.velvatro.alarmclock.alarm_time_hour", -1);
		int minute = intent.getIntExtra("com.velvatro.alarmclock.alarm_time_minute", -1);

		AlarmDatabase alarmDB = AlarmDatabase.getInstance(this);
		String timestring=Dimens.formatTime(hour, minute);
		
		alarmDB.setEnabled(id,true);
		alarmDB.updateFields(id,new String[] {"days","sleepertime","time"},
				new String[] {"0000000", "", timestring});
		AlarmRefresher.refreshAlarm(this, alarmDB, id); 
		stopSelf();
		
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		ScreenLocks.release();
		super.onDestroy();
	}
}
