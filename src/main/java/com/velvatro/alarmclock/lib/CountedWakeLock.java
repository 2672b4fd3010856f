/*
 * Shares one partial wake lock across callers, keeping the lock count in sLockCount because the
 * lock itself is not reference-counted. Each acquire increments the count and restarts a single
 * timeout on a background handler thread; when it fires, it calls releaseLock like any caller. The
 * lock is only released, and its reference dropped, once the count reaches zero.
 */
package com.velvatro.alarmclock.lib;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;

import com.velvatro.logger.Logger;

public class CountedWakeLock {
	public static String EXTRA_ALREADY_AQUIRED = "NO_AQUIRE";
	
	private static int sLockCount;
	private static PowerManager.WakeLock sWakeLock = null;

	private static long TIMEOUT_DEFAULT = 1000L*60*3;
	
	public synchronized static void acquireLock(Context context)
	{
		acquireLock(context, TIMEOUT_DEFAULT);
	}
	
	public synchronized static void acquireLock(Context context, long timeout) {
		if (sWakeLock == null) {
			Logger.log("WakeLock creating");
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmReceiver lock");
			// With reference counting off, one release() frees the lock however often it was
			// acquired, so sLockCount tracks the nesting.
			sWakeLock.setReferenceCounted(false);
			sLockCount = 0;
		} else if (sWakeLock.isHeld())
			Logger.log("WakeLock held already");
		else
			Logger.log("WakeLock not held");
		Logger.log("WakeLock acquiring for " + timeout);

		sLockCount++;
		sWakeLock.acquire();
		
		// safety from "forever aquiring"
		TimeoutReleaseThread.instance().postRelease(timeout);
	}

	public synchronized static void releaseLock() {
		Logger.log("WakeLock releasing");
		if (sWakeLock == null)
			Logger.log("WakeLock==null");
		else if (!(sWakeLock.isHeld()))
		{
			Logger.log("WakeLock not held");
			// A lock that is no longer held is discarded and the count reset, so the next acquire
			// builds a new one.
			sWakeLock = null;
			sLockCount = 0;
		}

		else {
			sLockCount--;
			if (sLockCount <= 0) {
				Logger.log("WakeLock released");
				sWakeLock.release();
				sWakeLock = null;
				if (sLockCount != 0)
					Logger.log("lockcount=" + sLockCount);
			} else
				Logger.log("" + sLockCount + " locks left");
		}	
	}

	/**
	 * Lazily created on first acquire; that call runs under the class lock of acquireLock.
	 */
	static class TimeoutReleaseThread extends HandlerThread {
		static TimeoutReleaseThread mInstance = null;
		
		public static TimeoutReleaseThread instance(){
			if(mInstance == null)
				mInstance = new TimeoutReleaseThread();
			return mInstance;
		}
		
		public TimeoutReleaseThread() {
			super("TimeoutReleaseThread HandlerThread");
			// The thread is started before createHandler, since getLooper waits for the started
			// thread's looper.
			start();

			mHandler = createHandler();

			mReleaseRunnable = new Runnable() {
				public void run() {
					Logger.log("TimeoutReleaseThread release lock");
					releaseLock();
				}
			};
		}
		
		Handler mHandler;
		private Runnable mReleaseRunnable;

		private synchronized Handler createHandler() {
			return new Handler(getLooper());
		}

		public synchronized void postRelease(long timeout) {
			// Only one release is ever pending, timed from the most recent acquire; it drops the
			// count by one.
			mHandler.removeCallbacks(mReleaseRunnable);
			mHandler.postDelayed(mReleaseRunnable, timeout);
		}
	}	
}
