/*
 * Sum-up screen that may show a preloaded interstitial before the summary. The ad lives in a
 * static field filled by loadInterstitial and cleared by startCountdown, so it is shared across
 * instances. initState attaches a listener when the ad has loaded. showSummary then either shows
 * the ad at once or, on the lock screen, after a short countdown. Closing the ad, or a failure,
 * restores the clock and summary through showInfoDialog.
 */
package com.velvatro.alarmclock.free.activities;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.velvatro.alarmclock.R;
import com.velvatro.alarmclock.free.ads.AdUtils;
import com.velvatro.alarmclock.lib.activities.AlarmSumUpScreen;
import com.velvatro.logger.Logger;

public class AlarmSumUpScreenWithAd extends AlarmSumUpScreen {
	/**
	 * Milliseconds, used as the delay between countdown runs.
	 */
	final static long SECOND = 1000;

	int countdown;

	private static InterstitialAd interstitialAd;
	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			// The counter drops before the check, so reaching 0 shows the ad instead of posting
			// another run.
			countdown--;
			if (countdown == 0) {
				tickCountdown();
			}
			else {
				AlarmSumUpScreenWithAd.this.handler.postDelayed(countdownTask, SECOND);
			}
		}
	};

	/**
	 * The application context is used since the static ad can outlive the activity that loads it.
	 */
	public static void loadInterstitial(Context context) {
		if (AdUtils.isAdEnabled(context)) {
			Context appContext = context.getApplicationContext();
			interstitialAd = AdUtils.createInterstitial(appContext, R.string.ad_big_alarm);
		}
	}

	/**
	 * Only clears the shared interstitial; afterwards showSummary goes straight to updateSummary.
	 */
	public static void startCountdown() {
		interstitialAd = null;
	}

	@Override
	protected void initState() {
		super.initState();

		// An ad that exists but has not finished loading is dropped here, so the plain summary is
		// shown instead.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					Logger.logMessage("onAdClosed");
					showInfoDialog();
					super.onAdClosed();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
					AdUtils.onInterstitialOpened(AlarmSumUpScreenWithAd.this);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					Logger.logMessage("onAdFailedToLoad: " + errorCode);
					showInfoDialog();
					super.onAdFailedToLoad(errorCode);
				}
			});
		}
		else {
			startCountdown();
		}
	}

	@Override
	protected void showSummary() {
		// Unlocked, the ad is shown at once; on the lock screen the countdown runs first.
		if (interstitialAd != null) {
			KeyguardManager mgr =
				(KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			if (mgr.inKeyguardRestrictedInputMode()) stopCountdown();
			else tickCountdown();
		}
		else {
			updateSummary();
		}
	}

	/**
	 * We're on LockScreen -> counting down.
	 */
	private void stopCountdown() {
		Logger.logMessage("AlarmSumUp lockscreen");
		middleTextView.setText(R.string.sumup_preparing);
		bigClock.setVisibility(View.INVISIBLE);

		// Starting at 5, the first run is posted without delay and drops it to 4, then runs follow
		// a SECOND apart, so the ad shows about four seconds after this call.
		countdown = 5;
		handler.post(countdownTask);
	}

	/**
	 * Shows the interstitial.
	 */
	final void tickCountdown() {
		Logger.logMessage("AlarmSumUp interstitial");
		// active stays false while the ad is up; showInfoDialog sets it back to true.
		active = false;
		interstitialAd.show();
	}

	/**
	 * Called when the interstitial was closed or failed to load.
	 */
	final void showInfoDialog() {
		// Clearing the ad first means a later showSummary takes the updateSummary path rather than
		// showing it again.
		startCountdown();
		bigClock.setVisibility(View.VISIBLE);
		active = true;

		updateSummary();
	}
}
