/*
 * Builds the advanced look settings screen. onCreate reads current values from the default
 * SharedPreferences, disables the system-notification and snooze-size entries when their
 * controlling settings are off, and attaches listeners that store new values and refresh
 * notifications. Clicks on the listed display entries set the shared "mainUp" flag through
 * markMainUp. The prefs and context fields are set first in onCreate and used by every listener,
 * and any setup exception is logged and stops the rest of setup.
 */
package com.velvatro.alarmclock.lib.fragments.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.a.f.a;

import com.velvatro.alarmclock.lib.Layouts;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.databases.AlarmDatabase;
import com.velvatro.dialogs.Dialogs;
import com.velvatro.helpers.NotificationHelper;
import com.velvatro.logger.Logger;

public class AppPreferencesLookAdvanced extends a
{
		SharedPreferences prefs;
		Context context;

		@Override
		public void onCreate(final Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			context = getActivity();
			prefs = PreferenceManager.getDefaultSharedPreferences(context);

			try
			{
				a(Layouts.app_preferences_look_adv);

				final String key = getString(StringIds.notif_system_key);
				final Preference systemPref = a(key);
				
				// The lookup may yield null; the whole system-notification block is then skipped
				// and setup continues with the snooze entry.
				if(systemPref != null)
				{
					final boolean notifEnabled =
						prefs.getBoolean(
							getString(StringIds.notif_enabled_key),
							Integer.valueOf(getString(StringIds.notif_enabled_def)) != 0 ? true : false);
					
					// The flag is read only once. When notifications are off, this entry stays
					// disabled, with an explaining summary, for the life of this screen.
					if(!notifEnabled)
					{
						systemPref.setEnabled(false);
						systemPref.setSummary(StringIds.notif_system_disabled);
					}
					
					systemPref.setOnPreferenceChangeListener(
						new Preference.OnPreferenceChangeListener()
						{
							@Override
							public boolean onPreferenceChange(final Preference preference, final Object newValue)
							{
								// reset runs before the new value is committed and update runs
								// after it, so the order is reset, store, update.
								NotificationHelper.reset(context, prefs);

								if((Boolean) newValue)
								{
									// Turning the option on also shows an informational message,
									// but the value is stored however that dialog is closed.
									Dialogs.message(
										context,
										StringIds.notif_system_msg_title, StringIds.notif_system_msg
									).show();

									prefs.edit().putBoolean(key, true).commit();
								}
								else
								{
									prefs.edit().putBoolean(key, false).commit();
								}

								NotificationHelper.update(context, AlarmDatabase.get(context));
								return true;
							}
						});
				}
				
				
				final Preference snoozePref = a(getString(StringIds.alarmscreen_snoozesize_key));
				
				final boolean buttonsEnabled =
					prefs.getBoolean(
						getString(StringIds.alarmscreen_usebuttons_key),
						Integer.valueOf(getString(StringIds.alarmscreen_usebuttons_def)) != 0 ? true : false);
			
				// Snooze size is enabled only while buttons are on. Here and in the listener below
				// its state mirrors the usebuttons value; that listener stores nothing itself and
				// returns true.
				if(!buttonsEnabled)
					snoozePref.setEnabled(false);
				
				a(getString(StringIds.alarmscreen_usebuttons_key)).
					setOnPreferenceChangeListener(
						new Preference.OnPreferenceChangeListener()
						{
							@Override
							public boolean onPreferenceChange(Preference preference, Object newValue)
							{
								if((Boolean)newValue)
								{
									snoozePref.setEnabled(true);
								}
								else
								{
									snoozePref.setEnabled(false);
								}

								return true;
							}
						}
					);
				
				// Each listed key gets the same click handler, which sets "mainUp".
				final int[] mainPrefs = new int[]{
						StringIds.display_daystext_key,
						StringIds.display_wumtext_key,
						StringIds.display_nextalarmtext_key,
						StringIds.display_color_onbreak_key,
						StringIds.display_color_snoozed_key
				};
				
				for(int id : mainPrefs)
				{
					a(getString(id)).
						setOnPreferenceClickListener(
							new Preference.OnPreferenceClickListener()
							{
								@Override
								public boolean onPreferenceClick(Preference preference)
								{
									markMainUp();
									return true;
								}
							}
						);
				}
			}
			catch(Exception e)
			{
				Logger.dumpException(e);
			}
		}
		
		/**
		 * Commits "mainUp" = true synchronously, the same write as AppPreferencesLook.markMainUp.
		 */
		final void markMainUp()
		{
			prefs.edit().
			putBoolean("mainUp", true).commit();
		}
}
