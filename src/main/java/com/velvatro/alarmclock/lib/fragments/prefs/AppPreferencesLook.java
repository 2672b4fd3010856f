/*
 * Builds the main look and notification settings screen. onCreate reads current values from the
 * default SharedPreferences, greys out entries whose controlling setting is off, and attaches
 * listeners that store new values and then refresh notifications, alarms, the lockscreen service
 * or the language. On Lollipop and later the system-notification checkbox gets a confirmation
 * dialog; older releases wire the lockscreen display choice instead. The prefs and context fields
 * are set at the start of onCreate and are shared by every listener. The "advanced" entry passes a
 * new AppPreferencesLookAdvanced to ActivityMain.setMainFragment.
 */
package com.velvatro.alarmclock.lib.fragments.prefs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.a.f.a;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvatro.alarmclock.lib.Layouts;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.activities.ActivityMain;
import com.velvatro.alarmclock.lib.databases.AlarmDatabase;
import com.velvatro.alarmclock.lib.services.ScreenOnService;
import com.velvatro.alarmclock.lib.AlarmRefresher;
import com.velvatro.alarmclock.lib.DrawableIds;
import com.velvatro.dialogs.Dialogs;
import com.velvatro.helpers.Dimens;
import com.velvatro.helpers.NotificationHelper;
import com.velvatro.logger.Logger;
import com.velvatro.views.TextButton;

public class AppPreferencesLook extends a
{
	/**
	 * Default SharedPreferences of the hosting activity. It is assigned in onCreate before any
	 * listener is attached, and every listener writes through it.
	 */
	SharedPreferences prefs;
	Context context;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		context = getActivity();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Any exception during setup is logged and ends setup at that point, so listeners for
		// later entries stay unattached. Callbacks that fire later run outside this try.
		try
		{
			a(Layouts.app_preferences_look);
			
			final String notifEnabledKey = getString(StringIds.notif_enabled_key);
			
			final String notifTimeLimitKey = getString(StringIds.notif_timelimit_key);
			final Preference timeLimitPref = a(notifTimeLimitKey);
			
			final String notifOffKey = getString(StringIds.notif_show_off_key);
			final Preference offPref = a(notifOffKey);
			
			
			// Exactly one of the two setups runs, so only one of the system-notification and
			// lockscreen entries gets a listener on a given device.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				setupSystemNotifPref();
			}
			else
				setupLockscreenPref();
			
			// The default comes from a numeric string resource: "1" gives true and "0" gives
			// false. A non-numeric value throws and lands in the catch below.
			final boolean notifEnabled =
				prefs.getBoolean(
					notifEnabledKey, 
					Integer.valueOf(getString(StringIds.notif_enabled_def)) != 0 ?
							true : false);
			
			// The two dependent entries start disabled while notifications are off; the listener
			// below keeps them in step after that.
			if(!notifEnabled)
			{
				timeLimitPref.setEnabled(false);
				offPref.setEnabled(false);
			}
			
			
			a(getString(StringIds.lang_key)).
				setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							ActivityMain.changeLanguage((String) newValue);
							return true;
						}
					}
				);
			
			a(notifEnabledKey).
				setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							if((Boolean)newValue)
							{
								timeLimitPref.setEnabled(true);
								offPref.setEnabled(true);
								// The flag is committed before NotificationHelper.update runs, so
								// the stored value already matches the new state at that call.
								prefs.edit().putBoolean(notifEnabledKey, true).commit();
							}
							else
							{
								timeLimitPref.setEnabled(false);
								offPref.setEnabled(false);
								prefs.edit().putBoolean(notifEnabledKey, false).commit();
							}
							
							NotificationHelper.update(context, AlarmDatabase.get(context));
							return true;
						}
					}
				);
			
			
			timeLimitPref.
				setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							// The (Integer) cast requires the time-limit preference to deliver an
							// Integer as its new value.
							prefs.edit().
								putInt(notifTimeLimitKey, (Integer) newValue).commit();
							
							NotificationHelper.update(context, AlarmDatabase.get(context));
							return true;
						}
					}
				);
			
			offPref.
				setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							prefs.edit().
								putBoolean(notifOffKey, (Boolean) newValue).commit();
							
							NotificationHelper.update(context, AlarmDatabase.get(context));
							return true;
						}
					}
				);
			
			
			// Each key in this array gets the same click handler, which sets the "mainUp" flag.
			final int[] mainPrefs = new int[]{
					StringIds.alarms_order_key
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
			
			
			a("advanced").
				setOnPreferenceClickListener(
					new Preference.OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(final Preference preference)
						{
							ActivityMain.setMainFragment(
								new AppPreferencesLookAdvanced());
							
							return true;
						}
					}
				);
		}
		catch(Exception e)
		{
			Logger.dumpException(e);
		}
	}
	
	/**
	 * Checking the box stores true and refreshes alarms at once. Unchecking is refused (the
	 * listener returns false) and opens a dialog instead, so the box is cleared only when the user
	 * presses the dialog's system button.
	 */
	private void setupSystemNotifPref()
	{
		final CheckBoxPreference systemPref = (CheckBoxPreference) a(getString(StringIds.notif_system_key));
		
		systemPref.setOnPreferenceChangeListener(
			new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(final Preference preference, final Object newValue)
				{
					boolean res = true;
					
					if((Boolean) newValue)
					{
						prefs.edit().putBoolean(getString(StringIds.notif_system_key), true).commit();
						AlarmRefresher.refresh(context, AlarmDatabase.get(context));
					}
					else
					{
						final ScrollView scrollView = new ScrollView(context);
						final LinearLayout layout = new LinearLayout(context);
						layout.setOrientation(LinearLayout.VERTICAL);
						scrollView.addView(layout);
						
						final String msgStart = context.getString(StringIds.notif_system_msg_start);
						final String msgAlts = context.getString(StringIds.notif_system_msg);
						final String msgAltsList = context.getString(StringIds.notif_system_msg_funcs);
						
						// String.replace swaps every literal "$1" in the middle message for the
						// function list. For example, "A. " + "Use $1." with the list "x, y" gives
						// "A. Use x, y.".
						final String msg = msgStart + msgAlts.replace("$1", msgAltsList);
						
						final TextView text = new TextView(context);
						text.setText(msg);
						text.setPadding(5,5, 5,5);
						layout.addView(text);
						
						final TextButton sol6Info = new TextButton(context);
						sol6Info.setPadding(10,5, 10,5);
						sol6Info.setText(StringIds.notif_system_6_info_title);
						sol6Info.setGravity(Gravity.CENTER);
						layout.addView(sol6Info);
						
						final TextView sol6InfoText = new TextView(context);
						sol6InfoText.setText(StringIds.notif_system_6_info);
						sol6InfoText.setVisibility(View.GONE);
						sol6InfoText.setPadding(5,5, 5,5);
						layout.addView(sol6InfoText);
						
						// One-way toggle: it reveals the explanation and hides its own button, and
						// nothing hides the text again while the dialog is open.
						sol6Info.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(final View v)
							{
								sol6InfoText.setVisibility(View.VISIBLE);
								sol6Info.setVisibility(View.GONE);
							}
						});
						
						final View divider = new View(context);
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Dimens.FULL, 1);
						param.setMargins(5, 30, 5, 30);
						divider.setLayoutParams(param);
						divider.setBackgroundResource(DrawableIds.divider_list);
						
						layout.addView(divider);
						
						final TextButton systemButton = new TextButton(context);
						systemButton.setText(StringIds.notif_system_button);
						systemButton.setGravity(Gravity.CENTER);
						systemButton.setPadding(10,5, 10,5);
						layout.addView(systemButton);
						
						final String title = getString(StringIds.important);
						final Dialog d =
							Dialogs.withView(context, title, scrollView).create();
						
						systemButton.setOnClickListener(
							new View.OnClickListener()
							{
								@Override
								public void onClick(final View v)
								{
									// Dismissing and unchecking here completes the change refused
									// above. Closing the dialog any other way leaves the box
									// checked.
									d.dismiss();
									systemPref.setChecked(false);
									AlarmRefresher.refresh(context, AlarmDatabase.get(context));
								}
							});
						d.show();
						
						// Returning false keeps the stored value unchanged; the dialog's button
						// applies the change instead.
						res = false;
					}
					
					return res;
				}
			});
	}

	/**
	 * Used below Lollipop. The "no alarm" lockscreen entry is usable only while the lockscreen
	 * display mode is non-zero, and changing that mode starts or stops ScreenOnService.
	 */
	private void setupLockscreenPref()
	{
		final Preference pref = a(getString(StringIds.display_on_lockscreen_noalarm_key));
		
		// The mode is stored as a numeric string: "0" disables the dependent entry and "1" leaves
		// it enabled.
		if(Integer.valueOf(
			prefs.getString(
				getString(StringIds.display_on_lockscreen_key),
				getString(StringIds.display_on_lockscreen_def))) == 0)
			pref.setEnabled(false);

		a(getString(StringIds.display_on_lockscreen_key)).
			setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						// For example, a newValue of "0" disables the entry and stops the
						// lockscreen service, while any other number enables it and starts the
						// service.
						if(Integer.valueOf((String)newValue) != 0)
						{
							pref.setEnabled(true);
							ScreenOnService.startLockscreen(context);
						}
						else
						{
							pref.setEnabled(false);
							ScreenOnService.stopLockscreen(context);
						}
						return true;
					}
				}
			);
	}
	
	/**
	 * Sets "mainUp" to true with a synchronous commit; nothing in this class clears it.
	 */
	final void markMainUp()
	{
		prefs.edit().
		putBoolean("mainUp", true).commit();
	}
}
