/*
 * Builds the advanced settings screen with entries for a changelog, a restore through BackupOld
 * and a restore through SdCardRestore. It takes the tracker from AppPreferencesOther.getTracker
 * once at creation, so events are tracked only when that screen's static tracker exists, and it
 * never releases the tracker itself. Both restore paths first call BackupUtils.checkStorage and
 * stop with its text when it is non-null. The BackupOld restore uses the same three-button choice
 * as the main restore, refreshes alarms and leaves through exitToMain.
 */
package com.velvatro.alarmclock.lib.fragments.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.support.a.f.a;

import com.velvatro.alarmclock.lib.AlarmRefresher;
import com.velvatro.alarmclock.lib.ArrayIds;
import com.velvatro.alarmclock.lib.BackupOld;
import com.velvatro.alarmclock.lib.BackupUtils;
import com.velvatro.alarmclock.lib.Layouts;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.databases.AlarmDatabase;
import com.velvatro.alarmclock.lib.sdcard.SdCardRestore;
import com.velvatro.dialogs.Dialog2;
import com.velvatro.dialogs.DialogButtonListener;
import com.velvatro.dialogs.Dialogs;
import com.velvatro.features.tracking.TrackEvent;
import com.velvatro.features.tracking.Tracker;
import com.velvatro.logger.Logger;

public class AppPreferencesOtherAdvanced extends a {

	SharedPreferences prefs;
	Context context;
	Tracker tracker;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Null when FeatureFlags is disabled or after AppPreferencesOther released its tracker, in
		// which case ADVANCED_OPENNED and later events are skipped.
		tracker = AppPreferencesOther.getTracker();

		if (tracker != null) {
			tracker.track(TrackEvent.ADVANCED_OPENNED);
		}

		// An exception at any step is logged and ends the wiring, so entries after that step get
		// no listener.
		try {
			a(Layouts.app_preferences_other_adv);

			Preference changelog = a(getString(StringIds.changelog_button_key));
			changelog.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(final Preference preference) {
					showChangelog();
					return true;
				}
			});

			changelog = a(getString(StringIds.backup_load_old_key));
			changelog.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(final Preference preference) {
					restoreOld();
					return true;
				}
			});
			changelog = a(getString(StringIds.sdcard_files_key));
			changelog.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(final Preference preference) {
					restoreSdCard();
					return true;
				}
			});

		} catch (final Exception ex) {
			Logger.dumpException(ex);
		}

	}

	void restoreOld() {
		if (tracker != null) {
			tracker.track(TrackEvent.RESTORE_OLD_USED);
		}

		final String err;

		err = BackupUtils.checkStorage(context);
		if (err != null) {
			Dialogs.createTextDialog(context, err).show();
			return;
		}

		Dialogs.createChoiceDialog(context, StringIds.backup_load_over_title, StringIds.backup_load_over_message, StringIds.btn_yes, StringIds.btn_no, StringIds.btn_cancel,
				new DialogButtonListener() {

					@Override
					public void onDialogClick(final Dialog2 dialog, final int which) {
						String msg = "";

						// Button 0 passes true and button 1 passes false to BackupOld.restore;
						// button 2 returns without refreshing; any other index leaves msg empty
						// but still refreshes alarms and shows the notice.
						switch (which) {
							case 0:
								msg = BackupOld.restore(context, true);
								break;

							case 1:
								msg = BackupOld.restore(context, false);
								break;

							case 2:
								return;

							default:
								break;
						}

						AlarmRefresher.refresh(context, AlarmDatabase.getInstance(context));
						Dialogs.createNotifyDialog(context, msg, new DialogButtonListener() {

							@Override
							public void onDialogClick(final Dialog2 dialog, final int which) {
								exitToMain();
							}
						}).show();
					}
				}).show();
	}

	/**
	 * Same synchronous mainUp commit as AppPreferencesOther.returnToMain, but with three back
	 * presses instead of two.
	 */
	void exitToMain() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("mainUp", true).commit();

		final Activity a = getActivity();

		a.onBackPressed();
		a.onBackPressed();
		a.onBackPressed();
	}

	void restoreSdCard() {
		if (tracker != null) {
			tracker.track(TrackEvent.RESTORE_SDCARD_USED);
		}

		final String err;

		err = BackupUtils.checkStorage(context);
		if (err != null) {
			Dialogs.createTextDialog(context, err).show();
			return;
		}

		// The boolean result only chooses between the success and error resources; no detail text
		// reaches the user.
		final boolean res = SdCardRestore.restore(context, prefs);

		Dialogs.createResourceDialog(context, res ? StringIds.backup_load_ok : StringIds.backup_load_error).show();
	}

	void showChangelog() {
		// Tracked before the dialog is built, so the event counts presses of the entry.
		if (tracker != null) {
			tracker.track(TrackEvent.SHOW_CHANGELOG_PRESSED);
		}

		Dialogs.createChangelogDialog(context, StringIds.changelog_dialog_title, ArrayIds.changes_titles, StringIds.version, ArrayIds.changes_texts, StringIds.btn_ok, 0, null).show();
	}

}
