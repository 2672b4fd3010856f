/*
 * Keeps a repeating vibration cycle in step with the screen: every screen-on or screen-off
 * broadcast re-runs doVibrations, which fires a new pulse and restarts the schedule while
 * vibration is on, or stops the vibrator when it is off. The constructor registers the receiver,
 * and release cancels the cycle and then unregisters it.
 */
package com.velvatro.vibrator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velvatro.logger.Logger;

class MyVibratorWithScreenOnOffCheck extends MyVibrator {

	private ScreenOnOffReceiver mScreenOnOffReceiver;

	MyVibratorWithScreenOnOffCheck(Context context) {
		super(context);

		// Both callbacks do the same thing because doVibrations itself checks the on flag under
		// the object lock.
		final ScreenOnOffListener listener = new ScreenOnOffListener() {
			public void onScreenOn() {
				doVibrations();
			}

			public void onScreenOff() {
				doVibrations();
			}
		};

		mScreenOnOffReceiver = new ScreenOnOffReceiver(context, listener);
		mScreenOnOffReceiver.register();
	}

	@Override
	synchronized void release() {
		super.release();

		// if subscribed - unsubscribe from screen on/off
		try {
			// Clearing the reference after unregistering makes a second release call skip the
			// unregister step.
			if (mScreenOnOffReceiver != null) {
				mScreenOnOffReceiver.unregister();
				mScreenOnOffReceiver = null;
			}
		}
		catch (Exception e) {
			Logger.logExceptionNoBugsense(e);
		}
	}

	private interface ScreenOnOffListener {
		public void onScreenOn();

		public void onScreenOff();
	}

	private class ScreenOnOffReceiver extends BroadcastReceiver {

		private Context mContext;
		private ScreenOnOffListener mListener;

		ScreenOnOffReceiver(Context context, ScreenOnOffListener listener) {
			mContext = context;
			mListener = listener;
		}

		void register() {
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			mContext.registerReceiver(this, filter);
		}

		void unregister() {
			try {
				mContext.unregisterReceiver(this);
			} catch (Exception e) {
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				mListener.onScreenOn();
			}
			else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				mListener.onScreenOff();
			}
		}
	}
}
