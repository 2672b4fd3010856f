/*
 * Application subclass for the free build: after the base setup it clears the inherited
 * paidVersion flag, supplies FreeSettings built from the given preferences, and forwards refresh
 * calls to an AdManager once one has been registered through setAdManager.
 */
package com.velvatro.alarmclock.free;

import android.content.SharedPreferences;

import com.velvatro.alarmclock.free.ads.AdManager;
import com.velvatro.alarmclock.lib.ICWUApplication;

public class ICWUApplicationFree extends ICWUApplication {

	private AdManager adManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		paidVersion = false;
	}

	@Override
	public com.velvatro.alarmclock.lib.settings.Settings createSettings(SharedPreferences preferences) {
		return new FreeSettings(preferences);
	}

	@Override
	public void refresh() {
		// Refresh does nothing until setAdManager has stored a manager; it is passed the
		// application context rather than an activity.
		if (adManager != null) {
			adManager.refresh(getApplicationContext());
		}
	}

	public void setAdManager(AdManager aManager) {
		adManager = aManager;
	}
}
