/*
 * Hands an enable-alarm broadcast to AlarmEnableService. It takes a screen lock, copies every
 * extra of the broadcast into an explicit service intent and starts the service, whose onDestroy
 * releases that lock.
 */
package com.velvatro.alarmclock.lib.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvatro.alarmclock.lib.ScreenLocks;
import com.velvatro.alarmclock.lib.services.AlarmEnableService;

/**
 * Passes alarm enable requests on to AlarmEnableService.
 */
public class AlarmEnableReceiver extends BroadcastReceiver
{
	final String action="com.velvatro.alarmclock.action.enable_alarm";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		ScreenLocks.acquire(context);
		Intent srv = new Intent(context, AlarmEnableService.class);
		srv.putExtras(intent);
		context.startService(srv);
	}

}
