/*
 * Alarm screen for the free build that sends its exit either to the ad-capable sum-up screen or to
 * the exiter. When the alarm is neither a preview nor set to skip the summary, onCreate preloads
 * the sum-up interstitial. On dismiss, adPending is set before the base dismissal. If it is still
 * true afterwards, startCountdown is called, which discards that preloaded interstitial.
 */
package com.velvatro.alarmclock.free.activities;

import android.content.Intent;
import android.os.Bundle;

import com.velvatro.alarmclock.lib.activities.AlarmOnScreen;
import com.velvatro.alarmclock.lib.activities.AlarmSumUpScreen;
import com.velvatro.alarmclock.lib.activities.ExiterAlarmOn;
import com.velvatro.utils.Compat;
import com.velvatro.logger.Logger;

public class AlarmOnScreenWithAd extends AlarmOnScreen {
	private boolean adPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!preview && showSumUp) {
			AlarmSumUpScreenWithAd.loadInterstitial(AlarmOnScreenWithAd.this);
		}
	}

	@Override
	public void dismissAlarm() {
		// If showExitScreen runs during the base dismissal, it overwrites this with snoozed;
		// otherwise it stays true.
		adPending = true;
		super.dismissAlarm();

		if (adPending) {
			AlarmSumUpScreenWithAd.startCountdown();
		}
	}

	/**
	 * Shows the sum-up screen with an ad, or the exiter.
	 */
	@Override
	protected void showExitScreen() {
		if (!preview && showSumUp) {
			// For example, snoozed=true leaves adPending true, so dismissAlarm then clears the
			// interstitial; snoozed=false keeps it for the sum-up screen.
			adPending = snoozed;
			Logger.logMessage("AlarmSumUpAd showing");
			Intent summaryMessageIntent = new Intent(this, AlarmSumUpScreenWithAd.class);
			// The clear-task flags are added only where Compat reports support, so older platforms
			// start the screen without clearing the task.
			if (Compat.supportsClearTask()) {
				summaryMessageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
											  | Intent.FLAG_ACTIVITY_NEW_TASK
											  |Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			}
			summaryMessageIntent.putExtra("desc", description);
			summaryMessageIntent.putExtra(AlarmSumUpScreen.SNOOZED_EXTRA, snoozed);

			startActivity(summaryMessageIntent);
		}
		else {
			Logger.logMessage("Exiter showing");
			Intent exiterIntent = new Intent(this, ExiterAlarmOn.class);
			if (Compat.supportsClearTask()) {
				exiterIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
									  | Intent.FLAG_ACTIVITY_NEW_TASK
									  |Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			}

			startActivity(exiterIntent);
		}
	}
}
