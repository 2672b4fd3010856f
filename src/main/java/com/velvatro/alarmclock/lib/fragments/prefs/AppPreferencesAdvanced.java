/*
 * Builds the advanced settings screen. onCreate stores the activity context and the default
 * SharedPreferences, then attaches listeners to four preferences named by string-resource keys.
 * The summary switch is vetoed through checkAdGate, the inactivity entry opens an info dialog, and
 * the time-format and snooze-blocking entries set a "mainUp" flag when clicked. Snooze blocking is
 * disabled instead when it is on and hasNoSleeperTimes finds alarms that have a sleeper time.
 */
package com.velvatro.alarmclock.lib.fragments.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.support.a.f.a;

import com.velvatro.alarmclock.lib.Ads;
import com.velvatro.alarmclock.lib.Layouts;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.databases.AlarmDatabase;
import com.velvatro.dialogs.Dialogs;
import com.velvatro.logger.Logger;

public class AppPreferencesAdvanced extends a
{
	SharedPreferences defaultPrefs;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		// One try covers every step, so an exception is logged and any listeners not yet attached
		// are skipped.
		try
		{
			a(Layouts.app_preferences_advanced);
			a(getString(StringIds.alarmsumup_key))
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference p, Object newValue)
					{
						// Returning false keeps the switch at its old value; the Boolean is
						// unboxed into the primitive parameter.
						return checkAdGate((Boolean)newValue);
					}
				});
			a(getString(StringIds.inactivity_info_key)).setOnPreferenceClickListener(new OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					showInactivityInfo();
					return true;
				}
			});
			a(getString(StringIds.time_format_key))
				.setOnPreferenceClickListener(new OnPreferenceClickListener()
				{
					@Override
					public boolean onPreferenceClick(Preference preference)
					{
						defaultPrefs.edit().putBoolean("mainUp", true).commit();
						return true;
					}
				});
			// The stored value defaults to true, so with no saved choice the entry is locked as
			// soon as any alarm has a sleeper time.
			String snoozeBlockingKey = getString(StringIds.snooze_blocking_key);
			Preference snoozeBlocking = a(snoozeBlockingKey);
			// Snooze blocking stays locked while it is on and some alarm has a sleeper time
			if (defaultPrefs.getBoolean(snoozeBlockingKey, true) && !hasNoSleeperTimes())
			{
				snoozeBlocking.setSummary(StringIds.snooze_blocking_summary_block);
				snoozeBlocking.setEnabled(false);
			}
			else
			{
				snoozeBlocking
					.setOnPreferenceClickListener(new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							defaultPrefs.edit().putBoolean("mainUp", true).commit();
							return true;
						}
					});
			}
		}
		catch (Exception e)
		{
			Logger.dumpException(e);
		}
	}

	// Without ad-free, switching this off is refused when a message is configured
	private boolean checkAdGate(boolean newValue)
	{
		// For example, when not ad-free, switching off with a non-empty message shows the dialog
		// and returns false; with an empty message the change goes through.
		if (Ads.adFree || newValue)
		{
			return true;
		}
		String msg = getString(StringIds.alarmsumup_msg_ad);
		if (msg.length() > 0)
		{
			Dialogs.message(this.context, msg).show();
			return false;
		}
		return true;
	}

	final void showInactivityInfo()
	{
		Dialogs
			.infoDialog(
				this.context,
				StringIds.inactivity_info_dialog_title,
				StringIds.inactivity_info_dialog_text)
			.show();
	}

	private boolean hasNoSleeperTimes()
	{
		// SQL LENGTH of a NULL column is NULL, not greater than 0, so rows whose sleepertime is
		// null or empty are both left out of the count.
		Cursor c =
			AlarmDatabase.getInstance(this.context).query(
				new String[] { "_id" },
				"LENGTH(sleepertime) > 0");
		int count = c.getCount();
		c.close();
		return count == 0;
	}
}
