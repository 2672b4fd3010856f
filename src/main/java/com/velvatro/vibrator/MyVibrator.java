package com.velvatro.vibrator;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;

import com.velvatro.logger.Logger;

/**
 * Repeats a vibration of mVibrateOnLength ms every on+off ms on the handler's thread until
 * cancel() clears mIsVibrateOn.
 */
class MyVibrator {
	// flag for repeated vibration on or off
	protected boolean mIsVibrateOn;
	// length of vibration in ms
	protected long mVibrateOnLength;
	// ms between vibrations
	protected long mVibrateOffLength;
	// handler for scheduled vibrations
	protected Handler mHandler = new Handler();
	private Runnable mVibrateRunnable = new Runnable() {
		public void run() {
			doVibrations();
		}
	};
	protected Vibrator mVibrator;

	MyVibrator(Context context) {
		Logger.log("Vibrator constr");

		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Do requested cycle of vibrations
	 * - to turn off vibrations call cancel() method
	 */
	void startVibrations(long vibrateOnMs, long vibrateOffMs) {
		Logger.log("start vibrations " + vibrateOnMs + "/" + vibrateOffMs);
		if (mIsVibrateOn)
			cancel();

		mVibrateOnLength = vibrateOnMs;
		mVibrateOffLength = vibrateOffMs;
		mIsVibrateOn = true;

		// The first vibration runs on a later handler turn, not inside this call.
		postVibrateRunnable(0);
	}

	/**
	 * Cancel all vibrations
	 */
	synchronized void cancel() {
		if (mIsVibrateOn)
			Logger.log("Vibrate cancel");

		mIsVibrateOn = false;
		mHandler.removeCallbacks(mVibrateRunnable);
		mVibrator.cancel();
	}

	synchronized void release() {
		cancel();
	}

	synchronized boolean isVibrating() {
		return mIsVibrateOn;
	}

	/**
	 * Example: on 500, off 1000 vibrates for 500 ms and posts the next run 1500 ms later, which
	 * leaves 1000 ms of silence.
	 */
	protected synchronized void doVibrations() {
		if (mIsVibrateOn) {
			// init vibrate
			mVibrator.vibrate(mVibrateOnLength);
			// schedule vibration after pause
			postVibrateRunnable(mVibrateOnLength + mVibrateOffLength);
		}
		else
			mVibrator.cancel();
	}

	/**
	 * Post vibration runnable with delay to internal handler
	 */
	protected synchronized void postVibrateRunnable(long delay) {
		// Removing first keeps at most one pending run, so repeated starts or extra doVibrations
		// calls never stack two cycles.
		mHandler.removeCallbacks(mVibrateRunnable);
		mHandler.postDelayed(mVibrateRunnable, delay);
	}
}
