package com.velvatro.alarmclock.lib.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.velvatro.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Service that notifies registered listeners when an alarm starts
 */
public class AlarmReceiverService extends Service {
	private AlarmReceiverBinder binder=new AlarmReceiverBinder(this);
	private boolean bound=false;
	IntentFilter filter;
	List startListeners;
	List removeQueue;

	@Override
	public IBinder onBind(Intent intent) {
		// register the receiver only once
		if(!bound){
			bound=true;
			filter=new IntentFilter("com.velvatro.alarmclock.START_ALARM");
			filter.setPriority(2);
			startListeners=new ArrayList();
			removeQueue=new ArrayList();

			registerReceiver(startReceiver,filter);
		}

		return binder;
	}

	/**
	 * Listens for alarms starting
	 */
	BroadcastReceiver startReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			notifyListeners(intent);
		}
	};

	/**
	 * TestCompletionListener will be notified when alarm starts
	 */
	public void addListener(TestCompletionListener listener){
		if(!startListeners.contains(listener))
			startListeners.add(listener);
	}

	/**
	 * This will remove listener on the next notification, so no concurrent
	 * modification exceptions happen
	 */
	public void removeListener(TestCompletionListener listener){
		if(!removeQueue.contains(listener))
			removeQueue.add(listener);
	}

	/**
	 * Notifies listeners and removes listeners queued to be removed
	 */
	private void notifyListeners(Intent afterOrder){
		synchronized (this){
			for(TestCompletionListener tcl : (List<TestCompletionListener>)startListeners){
				tcl.onAlarmStarted();
			}
			for(TestCompletionListener tcl : (List<TestCompletionListener>)removeQueue){
				startListeners.remove(tcl);
			}
			removeQueue.clear();
		}
	}

	@Override
	public void onDestroy() {
		try{
			unregisterReceiver(startReceiver);
		}catch (Exception e) {
			Logger.log("AlarmReceiverService: No receiver to unregister");
		}
		super.onDestroy();
	}


}
