/*
 * Builds the smooth wake-up settings screen from its XML resource and keeps dependent preferences
 * enabled only while their controlling checkbox is on. During onCreate it reads each controlling
 * boolean from the default shared preferences to set the starting enabled state. It then registers
 * change listeners that set those same dependents to the new value, so the screen stays consistent
 * whether the value was saved earlier or changed now. The two volume preferences get click
 * listeners that pass the global override-volume setting into them. Closing the screen plays no
 * transition animation.
 */
package com.velvatro.alarmclock.lib.activities.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.velvatro.alarmclock.lib.R;
import com.velvatro.logger.LogSenderActivity;
import com.velvatro.logger.Logger;
import com.velvatro.preferences.VolumePreference;

public class SmoothWakeUpPreferencesScreen extends PreferenceActivity {
	
	/**
	 * Used only inside onCreate, to read the starting states of the three controlling checkboxes.
	 */
	SharedPreferences mPreferences;
	VolumePreference smoothVolumePreference;
	VolumePreference tasksVolumePreference;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		try {
			// If inflation fails the error is logged, a notification is shown and the activity
			// closes; the return stops every later findPreference lookup from running against a
			// missing hierarchy.
			addPreferencesFromResource(R.xml.smooth_preferences);	
		} catch (Exception e) {
			Logger.log("ERROR creating app smooth preferences screen " + e.getMessage());
        	Logger.logExceptionBugsense(e);
        	LogSenderActivity.showErrorNotification(this, LogSenderActivity.ErrorIDs.DATABASE_LOADING);
			finish();
			return;
		}
		
		// This is the same store the preference widgets persist to, so the starting enabled states
		// match what the checkboxes display.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(SmoothWakeUpPreferencesScreen.this);
		
		smoothVolumePreference = (VolumePreference) findPreference(getString(R.string.smooth_volume_start_key));
		smoothVolumePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				volumePreferenceClicked(smoothVolumePreference);
				// Returning false reports the click as not consumed, so the framework's normal
				// click handling for the preference still runs.
				return false;
			}			
		});
		tasksVolumePreference = (VolumePreference) findPreference(getString(R.string.smooth_tasks_volume_key));
		tasksVolumePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				volumePreferenceClicked(tasksVolumePreference);
				return false;
			}			
		});
		
		final Preference brightnessIncreasing = findPreference(getString(R.string.smooth_dim_rise_key));
		
		// The default is an integer held in a string resource, and any nonzero value counts as on:
		// "1" gives true and "0" gives false. A non-numeric resource would make Integer.valueOf
		// throw.
		boolean checked = mPreferences.getBoolean(getString(R.string.smooth_dim_key), (Integer.valueOf(getString(R.string.smooth_dim_def)) != 0));
		// Only the off case is acted on, so the preference keeps its inflated enabled state when
		// the checkbox is on.
		if (!checked) {
			brightnessIncreasing.setEnabled(false);
		}
		
		findPreference(getString(R.string.smooth_dim_key)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {		
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// newValue is cast to Boolean because this listener sits on a boolean checkbox
				// preference; returning true lets the new value be saved.
				if ((Boolean) newValue == true) {
					brightnessIncreasing.setEnabled(true);
				}
				else {
					brightnessIncreasing.setEnabled(false);
				}
				return true;
			}
		});

		// Looked up with the same key as smoothVolumePreference, so this is the same preference
		// object that has the click listener.
		final Preference smoothVolumeInitStart = findPreference(getString(R.string.smooth_volume_start_key));
		final Preference smoothVolumeInitVal = findPreference(getString(R.string.smooth_volume_time_key));
		
		checked = mPreferences.getBoolean(getString(R.string.smooth_volume_enabled_key), (Integer.valueOf(getString(R.string.smooth_volume_enabled_def)) != 0));			
		if (!checked) {
			smoothVolumeInitStart.setEnabled(false);
			smoothVolumeInitVal.setEnabled(false);
		}
		
		findPreference(getString(R.string.smooth_volume_enabled_key)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {		
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if ((Boolean) newValue == true) {
					smoothVolumeInitStart.setEnabled(true);
					smoothVolumeInitVal.setEnabled(true);
				}
				else {
					smoothVolumeInitStart.setEnabled(false);
					smoothVolumeInitVal.setEnabled(false);
				}
				return true;
			}
		});

		final Preference smoothTasksVolume = findPreference(getString(R.string.smooth_tasks_volume_key));
		final Preference smoothTasksTime = findPreference(getString(R.string.smooth_tasks_time_key));
		final Preference smoothTasksGradually = findPreference(getString(R.string.smooth_tasks_risegradually_key));
		final Preference smoothTasksNoVibrate = findPreference(getString(R.string.smooth_tasks_novibrate_key));			
		
		// Gates all four task options together; each one is disabled while the tasks checkbox is
		// off.
		checked = mPreferences.getBoolean(getString(R.string.smooth_tasks_enabled_key), (Integer.valueOf(getString(R.string.smooth_volume_enabled_def)) != 0));			
		if (!checked) {
			smoothTasksVolume.setEnabled(false);
			smoothTasksTime.setEnabled(false);
			smoothTasksGradually.setEnabled(false);
			smoothTasksNoVibrate.setEnabled(false);
		}
		
		findPreference(getString(R.string.smooth_tasks_enabled_key)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {		
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if ((Boolean) newValue == true) {
					smoothTasksVolume.setEnabled(true);
					smoothTasksTime.setEnabled(true);
					smoothTasksGradually.setEnabled(true);
					smoothTasksNoVibrate.setEnabled(true);
				}
				else {
					smoothTasksVolume.setEnabled(false);
					smoothTasksTime.setEnabled(false);
					smoothTasksGradually.setEnabled(false);
					smoothTasksNoVibrate.setEnabled(false);
				}
				return true;
			}
		});
	}
	
	/**
	 * Reads the override flag on each click rather than once in onCreate, so a change made on
	 * another screen applies the next time a volume preference is opened.
	 */
	private void volumePreferenceClicked(VolumePreference preference) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		boolean overrideVolume = prefs.getBoolean(getString(R.string.override_volume_key), 
				Integer.valueOf(getString(R.string.override_volume_def))!=0);
		preference.setOverrideVolume(overrideVolume);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Passing zero for both animations removes the closing transition; the call has to come
		// after super.finish() to affect this exit.
		overridePendingTransition(0, 0);
	}
}
