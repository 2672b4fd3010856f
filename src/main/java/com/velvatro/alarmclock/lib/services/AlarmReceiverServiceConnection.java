/*
 * Binds a context to AlarmReceiverService and attaches one alarm listener to the service instance
 * once the bind completes. bindToService starts the bind and returns the connection at once, while
 * onServiceConnected runs later with the binder. So mAlarmService is null until then and again
 * after onServiceDisconnected, and removeListener does nothing in either window.
 */
package com.velvatro.alarmclock.lib.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.velvatro.logger.Logger;

public class AlarmReceiverServiceConnection implements ServiceConnection{
	AlarmReceiverService mAlarmService;
	AlarmReceiverService.AlarmReceivedListener mListener;
	
	private AlarmReceiverServiceConnection(AlarmReceiverService.AlarmReceivedListener listener) {
		mListener = listener;
		Logger.log("AlarmReceiverServiceConnection constr");
	}
	
	public void removeListener(AlarmReceiverService.AlarmReceivedListener listener){
		if(mAlarmService != null)
			mAlarmService.removeOnAlarmReceivedListener(listener);
	}
	
	/**
	 * BIND_AUTO_CREATE starts the service if it is not running. The caller must keep the returned
	 * connection to remove its listener later.
	 */
	public static AlarmReceiverServiceConnection bindToService(Context context, AlarmReceiverService.AlarmReceivedListener listener){
		AlarmReceiverServiceConnection connection = new AlarmReceiverServiceConnection(listener);
		context.bindService(new Intent(context,AlarmReceiverService.class),
				connection,
		    	Context.BIND_AUTO_CREATE);
		return connection;
	}


	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// We've bound to AlarmReceiverService, cast the IBinder and get the service instance
        AlarmReceiverService.LocalBinder binder = (AlarmReceiverService.LocalBinder) service;
        mAlarmService = binder.getService();
        mAlarmService.addOnAlarmReceivedListener(mListener);
		
	}


	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.log("AlarmReceiverServiceConnection service disconnected");
		mAlarmService = null;
		
	}
}
