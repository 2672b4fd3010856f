/*
 * Advanced logging screen opened from the contact screen. onCreate stores the context and default
 * preferences, then attaches click listeners that show the log, clear it, or reset the sender
 * notification counter. The log can be viewed only when the logging switch under logger_enable_key
 * is on.
 */
package com.velvatro.alarmclock.lib.fragments.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.support.a.f.a;
import android.widget.Toast;

import com.velvatro.alarmclock.lib.Layouts;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.dialogs.Dialogs;
import com.velvatro.logger.LogActivity;
import com.velvatro.logger.Logger;

public class AppPreferencesContactAdvanced
	extends a
{
	Context context;
	SharedPreferences preferences;
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        try
        {
            // One try covers all three listeners, so an exception is logged and the later entries
            // are left without listeners.
            this.a(Layouts.app_preferences_contact_adv);

            this.a(this.getString(StringIds.logger_showlog_button_key)).setOnPreferenceClickListener(new OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    showLog();
                    return true;
                }
            });
            this.a(getString(StringIds.logger_clear_key)).setOnPreferenceClickListener(new OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference arg0)
                {
                    clearLog();
                    return true;
                }
            });
            this.a(getString(StringIds.log_sender_notifs_reset_key)).setOnPreferenceClickListener(new OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference arg0)
                {
                	resetSenderNotifs();
                    return true;
                }
            });
        }
        catch (Exception e)
        {
            Logger.dumpException(e);
        }
    }
	
    final void clearLog()
    {
		Logger.clearLog(this.context);
	}

	final void showLog()
	{
		// The default is a string resource parsed as an integer, so "1" gives true and "0" gives
		// false; a non-numeric value makes Integer.valueOf throw NumberFormatException.
		if (!this.preferences
				.getBoolean(
						getString(StringIds.logger_enable_key),
						Integer.valueOf(getString(StringIds.logger_enable_def)) != 0))
		{
			Dialogs.messageRes(
					AppPreferencesContactAdvanced.this.context,
					StringIds.logger_send_error_notenabled).show();
		}
		else
		{
			Intent intent =
					new Intent(AppPreferencesContactAdvanced.this.context,
							LogActivity.class);
			AppPreferencesContactAdvanced.this.startActivity(intent);
		}
	}

	final void resetSenderNotifs()
	{
		// Writes 0 under the not-showing key with a synchronous commit, then confirms with a long
		// toast.
		this.preferences
			.edit()
			.putInt(getString(StringIds.log_sender_not_showing_key), 0)
			.commit();
		Toast.makeText(this.context, "Reseted", Toast.LENGTH_LONG).show();
	}
	
}
