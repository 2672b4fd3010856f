/*
 * Sub-screen for the awake test settings, opened from the main settings screen. onCreate inflates
 * its XML resource and wires two entries: one shows an information dialog, the other starts
 * AwakeTestScreen. finish is overridden so the screen closes without animation.
 */
package com.velvatro.alarmclock.lib.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.velvatro.alarmclock.lib.R;
import com.velvatro.alarmclock.lib.activities.AwakeTestScreen;
import com.velvatro.dialogs.DialogBuilder;
import com.velvatro.logger.LogSenderActivity;
import com.velvatro.logger.Logger;

public class AwakeTestPreferencesScreen extends PreferenceActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // On an inflation failure the error is logged and notified and the screen closes before
        // any listener is attached.
        try
        {
            addPreferencesFromResource(R.xml.awake_preferences);
        }
        catch (Exception e)
        {
            Logger.log("ERROR creating app awake preferences screen " + e.getMessage());
            Logger.logExceptionBugsense(e);
            LogSenderActivity.showErrorNotification(this, LogSenderActivity.ErrorIDs.DATABASE_LOADING);
            finish();
            return;
        }

        Preference awakeInfo = findPreference(getString(R.string.awake_info_key));
        awakeInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                awakeInfoClicked();
                return true;
            }
        });

        Preference awakeTest = findPreference(getString(R.string.awake_test_key));
        awakeTest.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                awakeTestClicked();
                return true;
            }
        });
    }

    private void awakeInfoClicked()
    {
        DialogBuilder.createOkDialog(this, R.string.awake_info_dialog_title, R.string.awake_info_dialog_text).show();
    }

    private void awakeTestClicked()
    {
        Intent i = new Intent(this, AwakeTestScreen.class);
        startActivity(i);
    }

    /**
     * Passing 0 for both animations turns off the closing transition, matching the NO_ANIMATION
     * flag the caller uses when opening this screen.
     */
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(0, 0);
    }

}
