/*
 * Shares one lazily built screen-aware vibrator through static calls: startVibrations creates it
 * on first use, stopVibrations only cancels it, and release drops it so the next start builds a
 * new one.
 */
package com.velvatro.vibrator;

import android.content.Context;

public class SingleInstanceVibrator {

	private static MyVibratorWithScreenOnOffCheck mVibrator = null;

	public static void startVibrations(Context context, long vibrateOnMs, long vibrateOffMs) {
		if (mVibrator == null)
			mVibrator = new MyVibratorWithScreenOnOffCheck(context);

		mVibrator.startVibrations(vibrateOnMs, vibrateOffMs);
	}

	public static void stopVibrations() {
		if (mVibrator != null)
			mVibrator.cancel();
	}

	public static void release() {
		if (mVibrator != null) {
			mVibrator.release();
			mVibrator = null;
		}
	}
}
