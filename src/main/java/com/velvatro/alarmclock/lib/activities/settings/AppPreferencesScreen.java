/*
 * Builds the app's main settings screen from an XML preference resource and wires each entry to
 * its behaviour. onCreate inflates the resource first. It then attaches change listeners that keep
 * dependent entries enabled or disabled to match a parent switch, and click listeners that open
 * dialogs, sub-screens, outside apps, log tools or backup and restore. A dependent entry's enabled
 * state is set once from the stored value at creation and then kept in step by its listener, so
 * both parts must change together. The private handlers share mContext and mPreferences, which
 * onCreate assigns only after the resource has loaded.
 */
package com.velvatro.alarmclock.lib.activities.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.velvatro.alarmclock.lib.BackupUtils;
import com.velvatro.alarmclock.lib.R;
import com.velvatro.alarmclock.lib.databases.AlarmsDbAdapter;
import com.velvatro.alarmclock.lib.services.ScreenOnService;
import com.velvatro.dialogs.DialogBuilder;
import com.velvatro.dialogs.ICWUDialogBuilder;
import com.velvatro.logger.LogActivity;
import com.velvatro.logger.LogSenderActivity;
import com.velvatro.logger.Logger;
import com.velvatro.logger.LoggerSender;
import com.velvatro.utils.NotificationUtils;

public class AppPreferencesScreen extends PreferenceActivity
{
    /**
     * Both fields are assigned in onCreate only after the preference XML loads, and the handlers
     * below read them, so they are never used on the early-exit path.
     */
    Context mContext;
    SharedPreferences mPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // If inflating the XML fails, the error is logged, an error notification is shown and the
        // activity closes before any field is set or listener attached, so nothing below runs
        // against a screen with missing entries.
        try
        {
            addPreferencesFromResource(R.xml.app_preferences);
        }
        catch (Exception e)
        {
            Logger.log("ERROR creating app mPreferences screen " + e.getMessage());
            Logger.logExceptionBugsense(e);
            LogSenderActivity.showErrorNotification(this, LogSenderActivity.ErrorIDs.DATABASE_LOADING);
            finish();
            return;
        }

        mContext = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        final Preference showIconTimePreference = findPreference(getString(R.string.display_alarmicon_time_key));
        final Preference showIconOffPreference = findPreference(getString(R.string.display_alarmicon_off_key));
        final Preference showIconOldPreference = findPreference(getString(R.string.display_alarmicon_old_key));

        // Boolean defaults are kept as string resources holding an integer, so "0" means off and
        // any other number means on; the same pattern recurs below. The enabled state is set here
        // because the change listener fires only on later changes, not on the value already
        // stored.
        boolean showIcon = mPreferences.getBoolean(getString(R.string.display_alarmicon_key), Integer.valueOf(getString(R.string.display_alarmicon_def)) != 0);
        if (!showIcon)
        {
            showIconTimePreference.setEnabled(false);
            showIconOffPreference.setEnabled(false);
            showIconOldPreference.setEnabled(false);
        }

        // Returning true lets the framework save the new value; the listener only mirrors the
        // switch onto the three icon sub-options.
        findPreference(getString(R.string.display_alarmicon_key)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((Boolean) newValue)
                {
                    showIconTimePreference.setEnabled(true);
                    showIconOffPreference.setEnabled(true);
                    showIconOldPreference.setEnabled(true);
                }
                else
                {
                    showIconTimePreference.setEnabled(false);
                    showIconOffPreference.setEnabled(false);
                    showIconOldPreference.setEnabled(false);
                }
                return true;
            }
        });
        // Turning the old-style icon on cancels the current alarm notification and then shows an
        // explanation dialog; turning it off calls showAlarmIcon with false instead.
        findPreference(getString(R.string.display_alarmicon_old_key)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((Boolean) newValue)
                {
                    NotificationUtils.notifyAlarmCancel(mContext, mPreferences);
                    DialogBuilder.createOkDialog(mContext, R.string.display_alarmicon_old_info_title, R.string.display_alarmicon_old_info).show();
                }
                else
                    NotificationUtils.showAlarmIcon(mContext, mPreferences, false);
                return true;
            }
        });

        // The range entry only applies when long-press snooze is on, so it starts disabled when
        // the stored switch is off and follows the switch afterwards.
        final Preference snoozeLongpressRange = findPreference(getString(R.string.snooze_longpress_range_key));
        boolean isSnoozeSet = mPreferences.getBoolean(getString(R.string.snooze_longpress_key), Integer.valueOf(getString(R.string.snooze_longpress_def)) != 0);
        if (!isSnoozeSet)
            snoozeLongpressRange.setEnabled(false);

        findPreference(getString(R.string.snooze_longpress_key)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((Boolean) newValue)
                    snoozeLongpressRange.setEnabled(true);
                else
                    snoozeLongpressRange.setEnabled(false);
                return true;
            }
        });

        // Each click listener returns true to mark the click as handled and delegates to a private
        // handler further down.
        Preference instructions = findPreference(getString(R.string.instructions_button_key));
        instructions.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                instructionClicked();
                return true;
            }
        });

        Preference changelog = findPreference(getString(R.string.changelog_button_key));
        changelog.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                changelogClicked();
                return true;
            }
        });

        Preference credits = findPreference(getString(R.string.about_button_key));
        credits.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                creditsClicked();
                return true;
            }
        });

        Preference contact = findPreference(getString(R.string.contact_button_key));
        contact.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                contactClicked();
                return true;
            }
        });

        Preference vote = findPreference(getString(R.string.vote_button_key));
        vote.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                voteClicked();
                return true;
            }
        });

        Preference wishlist = findPreference(getString(R.string.wishlist_button_key));
        wishlist.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                wishlistClicked();
                return true;
            }
        });

        Preference inactivityInfo = findPreference(getString(R.string.inactivity_info_key));
        inactivityInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                inactivityInfoClicked();
                return true;
            }
        });

        Preference loggerInfo = findPreference(getString(R.string.logger_info_button_key));
        loggerInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                loggerInfoClicked();
                return true;
            }
        });

        Preference loggerSend = findPreference(getString(R.string.logger_send_key));
        loggerSend.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                loggerSendClicked();
                return true;
            }
        });

        Preference loggerAdd = findPreference(getString(R.string.logger_addalarms_key));
        loggerAdd.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                loggerAddAlarmsClicked();
                return true;
            }
        });

        Preference loggerClear = findPreference(getString(R.string.logger_clear_key));
        loggerClear.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                loggerClearClicked();
                return true;
            }
        });

        // Logging is switched on or off at once, not only saved. If disabling throws, the error
        // text appears in a dialog, but true is still returned, so the switch is saved as off
        // anyway.
        findPreference(getString(R.string.logger_enable_key)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((Boolean) newValue)
                    Logger.enableLogging(AppPreferencesScreen.this);
                else
                {
                    try
                    {
                        Logger.disableLogging(AppPreferencesScreen.this);
                    }
                    catch (Exception e)
                    {
                        DialogBuilder.createOkDialog(AppPreferencesScreen.this, "Error while disabling logging: " + e.getMessage()).show();
                    }
                }
                return true;
            }
        });

        Preference loggerShowClicked = findPreference(getString(R.string.logger_showlog_button_key));
        loggerShowClicked.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                loggerShowClicked();
                return true;
            }
        });

        // These three sub-screens are started without a transition animation;
        // AwakeTestPreferencesScreen also drops the animation when it closes.
        Preference awakePrefs = findPreference(getString(R.string.awake_category_key));
        awakePrefs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent awakePrefScreen = new Intent(getBaseContext(), AwakeTestPreferencesScreen.class);
                awakePrefScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(awakePrefScreen);
                return true;
            }
        });

        Preference smoothWakePrefs = findPreference(getString(R.string.smooth_settings_key));
        smoothWakePrefs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent smoothWakePrefScreen = new Intent(getBaseContext(), SmoothWakeUpPreferencesScreen.class);
                smoothWakePrefScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(smoothWakePrefScreen);
                return true;
            }
        });

        Preference defaultAlarmPrefs = findPreference(getString(R.string.defaults_preferencescreen_key));
        defaultAlarmPrefs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent defaultPrefScreen = new Intent(getBaseContext(), AlarmDefaultPreferencesScreen.class);
                defaultPrefScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(defaultPrefScreen);
                return true;
            }
        });

        //show hide text when no alarm is set
        final Preference noAlarmInfoOnLockscreen = findPreference(getString(R.string.display_on_lockscreen_noalarm_key));
        // This setting is stored as a numeric string, so it is parsed with Integer.valueOf, which
        // throws NumberFormatException if the stored text is not a number. A value of 0 means off
        // and disables the no-alarm text entry.
        String displayLockscreenAlarmInfoStr = mPreferences.getString(getString(R.string.display_on_lockscreen_key), getString(R.string.display_on_lockscreen_def));
        Integer displayLockscreenAlarmInfoInt = Integer.valueOf(displayLockscreenAlarmInfoStr);

        if (displayLockscreenAlarmInfoInt == 0)
            noAlarmInfoOnLockscreen.setEnabled(false);

        // Here newValue arrives as a String. A nonzero value enables the dependent entry and
        // starts the lockscreen text in ScreenOnService; zero disables the entry and stops it.
        findPreference(getString(R.string.display_on_lockscreen_key)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String val = (String) newValue;
                Integer showAlarm = Integer.valueOf(val);

                if (showAlarm != 0)
                {
                    noAlarmInfoOnLockscreen.setEnabled(true);
                    ScreenOnService.startShowingLockscreenText(AppPreferencesScreen.this);
                }
                else
                {
                    noAlarmInfoOnLockscreen.setEnabled(false);
                    ScreenOnService.stopShowingLockscreenText(AppPreferencesScreen.this);
                }
                return true;
            }
        });

        Preference paidVersionLink = findPreference(getString(R.string.paid_version_key));
        // A build resource decides whether this entry exists: 1 keeps it and wires the click,
        // while any other value removes it from the root screen, so no listener is attached.
        if (Integer.valueOf(getString(R.string.paid_version_show)) == 1)
        {
            paidVersionLink.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference)
                {
                    paidVersionClicked();
                    return true;
                }
            });
        }
        else
        {
            getPreferenceScreen().removePreference(paidVersionLink);
        }

        // The save and the two restore buttons each call BackupUtils and show the message string
        // it returns.
        Preference backupSaveButton = findPreference(getString(R.string.backup_save_key));
        backupSaveButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference)
            {
                backupDataClicked();
                return true;
            }
        });

        Preference backupLoadAddButton = findPreference(getString(R.string.backup_load_add_key));
        backupLoadAddButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference)
            {
                restoreDataClicked();
                return true;
            }
        });

        Preference backupLoadChangeButton = findPreference(getString(R.string.backup_load_change_key));
        backupLoadChangeButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference)
            {
                restoreDataOverridingClicked();
                return true;
            }
        });

        // This entry only resets a stored counter; see resetShownNotifications.
        Preference resetNotifications = findPreference(getString(R.string.log_sender_notifs_reset_key));
        resetNotifications.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference)
            {
                resetShownNotifications();
                return true;
            }
        });

        Preference motivatner = findPreference(getString(R.string.plugins_motivating_key));
        motivatner.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                pluginMotivationClicked();
                return true;
            }
        });

    }

    /**
     * Uses mContext, which is this activity, so it behaves the same as passing this.
     */
    private void instructionClicked()
    {
        DialogBuilder.createOkDialog(mContext, R.string.instructions_title, R.string.instructions_text).show();
    }

    private void changelogClicked()
    {
        // The info dialog is built from a title array and a text array resource, with a single OK
        // button.
        ICWUDialogBuilder.createInfoDialog(this,
                R.string.changes_dialog_title,
                R.array.changes_titles,
                R.array.changes_texts,
                R.string.button_ok,
                0,
                null).show();
    }

    private void creditsClicked()
    {
        ICWUDialogBuilder.createInfoDialog(this,
                R.string.credits_dialog_title,
                R.array.credits_titles,
                R.array.credits_texts,
                R.string.button_ok,
                0,
                null).show();
    }

    private void contactClicked()
    {
        // The second setType call replaces the first, so the intent is sent with the
        // message/rfc822 type and carries the recipient, subject and empty body as extras.
        // startActivity throws ActivityNotFoundException when no installed app handles the intent.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");

        String[] recipients = new String[]{"contact@mailhost.example"};
        String subject = "[I Can't Wake Up] Mail";
        String message = "";

        i.putExtra(Intent.EXTRA_EMAIL, recipients);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, message);

        i.setType("message/rfc822");
        startActivity(i);
    }

    private void voteClicked()
    {
        // Stores a flag under a literal key, not a string resource, recording that the link was
        // followed; commit writes it before the browser intent starts.
        mPreferences.edit().putBoolean("voteShown", true).commit();
        String link = getString(R.string.app_link);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(intent);
    }

    private void wishlistClicked()
    {
        // Same pattern as voteClicked, with its own literal key and a fixed address.
        mPreferences.edit().putBoolean("wishlistShown", true).commit();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wishlist.example/"));
        startActivity(intent);
    }

    private void inactivityInfoClicked()
    {
        DialogBuilder.createOkDialog(this, R.string.inactivity_info_dialog_title, R.string.inactivity_info_dialog_text).show();
    }

    private void loggerInfoClicked()
    {
        DialogBuilder.createOkDialog(this, R.string.logger_info_text).show();
    }

    private void loggerSendClicked()
    {
        LoggerSender.sendLog(this);
    }

    private void loggerAddAlarmsClicked()
    {
        try
        {
            // Writes every stored alarm into the log and then confirms with a dialog; on any
            // exception the error is only logged and no dialog appears.
            AlarmsDbAdapter mDbHelper = AlarmsDbAdapter.getInstance(this);
            mDbHelper.printAllAlarmsToLog();
            DialogBuilder.createOkDialog(this, R.string.logger_addalarms_added_text).show();
        }
        catch (Exception e)
        {
            Logger.logExceptionBugsense(e, "Logger add alarms error");
        }
    }

    private void loggerClearClicked()
    {
        Logger.clearLogger(this);
    }

    private void loggerShowClicked()
    {
        // The log viewer opens only when logging is enabled, read with the same default as the
        // switch; otherwise a dialog explains why nothing opens.
        boolean enableLog = mPreferences.getBoolean(getString(R.string.logger_enable_key), (Integer.valueOf(getString(R.string.logger_enable_def)) != 0));
        if (!enableLog)
            DialogBuilder.createOkDialog(this, R.string.logger_send_error_notenabled).show();
        else
        {
            Intent i = new Intent(this, LogActivity.class);
            startActivity(i);
        }
    }

    private void backupDataClicked()
    {
        // backupData returns a message that is shown as it is, whether the backup succeeded or
        // not.
        String info = BackupUtils.backupData(this);
        DialogBuilder.createOkDialog(this, info).show();
    }

    private void restoreDataClicked()
    {
        // Passes false here and true in restoreDataOverridingClicked. Pressing OK closes this
        // screen, so it is not left showing values from before the restore.
        String info = BackupUtils.restoreData(this, false);
        DialogBuilder.createOkDialog(this, info, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                AppPreferencesScreen.this.finish();
            }
        }).show();
    }

    private void restoreDataOverridingClicked()
    {
        String info = BackupUtils.restoreData(this, true);
        DialogBuilder.createOkDialog(this, info, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                AppPreferencesScreen.this.finish();
            }
        }).show();
    }

    private void paidVersionClicked()
    {
        // Only the OK choice has a listener, which opens the store link from a resource; the
        // cancel choice passes null and just dismisses the dialog.
        DialogBuilder.createTwoChoiceDialog(this, R.string.paid_version_title, R.string.paid_version_text, R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String link = getString(R.string.app_link_paid);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(intent);
            }
        }, R.string.button_cancel, null).show();
    }

    private void resetShownNotifications()
    {
        // Sets the stored counter back to 0 and confirms with a long toast.
        mPreferences.edit().putInt(getString(R.string.log_sender_not_showing_key), 0).commit();
        Toast.makeText(AppPreferencesScreen.this, "Reseted", Toast.LENGTH_LONG).show();
    }

    private void pluginMotivationClicked()
    {
        // Asks the package manager for a launch intent for a separate package. A lookup that
        // throws leaves launchIntent null, just as a missing package does, and both cases show the
        // plugin dialog. Otherwise NEW_TASK is added and the app is started.
        String name = "com.velvatro.alarmclock_motiv";
        Intent launchIntent = null;
        try
        {
            launchIntent = getPackageManager().getLaunchIntentForPackage(name);
        }
        catch (Exception e)
        {
        }
        if (launchIntent == null)
        {
            ICWUDialogBuilder.createPluginMotivationDialog(this, false).show();
        }
        else
        {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
        }
    }

}
