/*
 * Runs a screen-off receiver only on platform versions below API 21: the static helpers start or
 * stop the service there and do nothing on newer versions. The receiver is registered on the first
 * start command and unregistered when the service is destroyed.
 */
package com.velvatro.alarmclock.lib.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import com.velvatro.logger.Logger;

/**
 * This class is used just to launch a receiver that listens for the screen
 * being switched off.
 * 
 */
public class ScreenOnService extends Service {

	/**
	 * Starts the service, only when the SDK version is less than 21.
	 */
	public static void startLockscreen(Context context) {
    	if ( Build.VERSION.SDK_INT < 21 ) {	
    		Logger.logMessage("LockscreenService start");
    		context.startService(new Intent(context, ScreenOnService.class));
    	}
    }
	
	public static void stopLockscreen(Context context) {
		if ( Build.VERSION.SDK_INT < 21 ) {
    		Logger.logMessage("LockscreenService stop");
    		context.stopService(new Intent(context, ScreenOnService.class));
    		// Stopping also writes null to the system setting next_alarm_formatted, clearing it.
    		Settings.System.putString(context.getContentResolver(), "next_alarm_formatted", null);
		}
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	private BroadcastReceiver screenOffReceiver;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.logMessage("LockscreenService onStartCommand");
		// A repeated start command on the running service keeps the existing receiver, so it isn't
		// registered twice.
		if (screenOffReceiver == null) {
	        IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
	        screenOffReceiver = new ScreenOffReceiver(this);
	        registerReceiver(screenOffReceiver, screenStateFilter);
		} else {
			Logger.logMessage("receiver not null");
		}
        return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onDestroy() {
		Logger.logMessage("LockscreenService onDestroy");

		try {
			// The receiver is still null if the service is destroyed before any start command
			// arrived.
			if (screenOffReceiver != null)
				unregisterReceiver(screenOffReceiver);
		} catch (Exception e) {
			Logger.dumpExceptionDetails(e, "LockscreenService unbind error");
		}
		super.onDestroy();
	}
}
