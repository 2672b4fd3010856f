/*
 * Keeps the action and intent of the latest start request whose priority passes a threshold, while
 * a receiver for phone state broadcasts stays registered from onCreate until onDestroy. Requests
 * below minPriority leave the stored pair untouched.
 */
package com.velvatro.alarmclock.lib.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.velvatro.logger.Logger;

/**
 * Listens for phone state changes and keeps the action and intent of the
 * latest start request whose priority is high enough.
 *
 */

public class PhoneStateChangeListenerService extends Service {

	BroadcastReceiver phoneStateReceiver = null;
	IntentFilter phoneStateFilter = null;
	/**
	 * Compared with the PRIORITY extra; at -1 even a request without that extra, which reads as 0,
	 * is accepted.
	 */
	int minPriority = -1;

	Intent storedIntent;
	String storedAction;
	public static String  priorityExtra = "PRIORITY";
	public static String  actionExtra = "ACTION";


	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Logger.logMessage("PhoneStateChange create");
		phoneStateFilter = new IntentFilter("android.intent.action.PHONE_STATE");
		phoneStateReceiver = new PhoneStateChangeReceiver(this);
		registerReceiver(phoneStateReceiver, phoneStateFilter);
		return;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.logMessage("PhoneStateChange onStart");
		
		int priority = intent.getIntExtra(priorityExtra, 0);
		
		if ( priority >= minPriority ) {
			storedAction = intent.getStringExtra(actionExtra);
			// The ACTION and PRIORITY extras are removed so the stored intent keeps only the
			// caller's remaining payload.
			intent.removeExtra(actionExtra);
			intent.removeExtra(priorityExtra);
			storedIntent = intent;
		}
		
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		Logger.logMessage("PhoneStateChange onDestroy");
		try {
			// Failures here, such as unregistering a receiver that is not registered, are ignored.
			this.unregisterReceiver(phoneStateReceiver);
		} catch (Exception e) {
		}
		
	}
}
