/*
 * Builds a settings screen whose entries open the license dialog, save a backup, restore a backup,
 * open a voting link and switch the main fragment to AppPreferencesOtherAdvanced, wiring each
 * entry's click listener in onCreate. Saving and restoring both resolve the app folder on external
 * storage, let the user pick a file through a FileChooser inside a dialog and report results
 * through Dialogs. Restore reads the backup version first, then asks through a three-button dialog
 * whether to pass true or false to BackupUtils.restore, refreshes alarms and steps back with
 * returnToMain. A static Tracker is created in onCreate only when FeatureFlags allows it, read by
 * the advanced screen, and released and nulled in onDestroy or c().
 */
package com.velvatro.alarmclock.lib.fragments.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.support.a.f.a;

import com.velvatro.alarmclock.lib.AlarmRefresher;
import com.velvatro.alarmclock.lib.BackupUtils;
import com.velvatro.alarmclock.lib.Layouts;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.activities.ActivityMain;
import com.velvatro.alarmclock.lib.databases.AlarmDatabase;
import com.velvatro.dialogs.Dialog2;
import com.velvatro.dialogs.DialogButtonListener;
import com.velvatro.dialogs.Dialogs;
import com.velvatro.dialogs.EulaDialog;
import com.velvatro.features.FeatureFlags;
import com.velvatro.features.tracking.EulaOptions;
import com.velvatro.features.tracking.TrackEvent;
import com.velvatro.features.tracking.Tracker;
import com.velvatro.logger.Logger;
import com.velvatro.views.FileChooser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class AppPreferencesOther extends a {
	Context context;
	private SharedPreferences prefs;

	/**
	 * Static so AppPreferencesOtherAdvanced can read it through getTracker; it stays null while
	 * FeatureFlags is disabled, so every track call in these screens checks for null first.
	 */
	protected static Tracker tracker = null;

	public static Tracker getTracker() {
		return tracker;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();

		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		if (FeatureFlags.isEnabled()) {
			tracker = new Tracker();
		}

		// An exception thrown at any step is logged and ends the wiring, so entries after that
		// step get no listener.
		try {
			a(Layouts.app_preferences_other);

			Preference privacy = a(getString(StringIds.eula_button_key));
			privacy.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(final Preference preference) {
					showEula();
					return true;
				}
			});

			privacy = a(getString(StringIds.backup_save_key));
			privacy.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(final Preference preference) {
					saveBackup();
					return true;
				}
			});
			privacy = a(getString(StringIds.backup_load_key));
			privacy.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(final Preference preference) {
					loadBackup();
					return true;
				}
			});

			privacy = a(getString(StringIds.vote_button_key));
			privacy.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(final Preference preference) {
					openVote();
					return true;
				}
			});

			// This entry is looked up by the literal key "advanced" rather than by a string
			// resource.
			privacy = a("advanced");
			privacy.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(final Preference preference) {
					ActivityMain.setMainFragment(new AppPreferencesOtherAdvanced());
					return true;
				}
			});

		} catch (final Exception ex) {
			Logger.dumpException(ex);
		}
	}

	/**
	 * Tracks the opening, stops with the text from BackupUtils.checkStorage when it is non-null,
	 * then offers a save chooser in the app folder with backup.icwu_bak as the suggested name; a
	 * null chooser is reported as unmounted storage.
	 */
	void saveBackup() {
		final FileChooser fchooser;
		final String err;

		if (tracker != null) {
			tracker.track(TrackEvent.BACKUP_OPENNED);
		}

		err = BackupUtils.checkStorage(context);
		if (err != null) {
			Dialogs.createTextDialog(context, err).show();
			return;
		}

		File dir;
		String path;

		dir = Environment.getExternalStorageDirectory();
		dir = new File(dir, getActivity().getString(StringIds.app_folder));
		path = dir.getAbsolutePath();

		fchooser = FileChooser.createForSave(context, path, "backup.icwu_bak");

		if (fchooser == null) {
			Dialogs.createResourceDialog(context, StringIds.error_external_notmounted).show();
			return;
		}

		Dialogs.createFileDialog(context, StringIds.backup_save_dialog_title, fchooser, new DialogButtonListener() {

			@Override
			public void onDialogClick(final Dialog2 dialog, final int which) {
				final String fpath;
				File file;

				// The listener ignores the button index; a null path from the chooser means no
				// file was picked and ends with a message.
				fpath = fchooser.getFilePath();

				if (fpath == null) {
					Dialogs.createResourceDialog(context, StringIds.backup_dialog_nofile).show();
					dialog.dismiss();
					return;
				}

				file = new File(fpath);
				// An existing file is passed to BackupUtils.save as is; a missing one is created
				// first, and an IOException while creating it aborts with an error dialog.
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (final IOException e) {
						Dialogs.createResourceDialog(context, StringIds.error_cant_create_file).show();
						dialog.dismiss();
						return;
					}
				}
				// BACKUP_DONE is tracked whatever text BackupUtils.save returns.
				dialog.dismiss();
				final String msg;
				msg = BackupUtils.save(context, file);
				Dialogs.createTextDialog(context, msg).show();
				if (tracker != null) {
					tracker.track(TrackEvent.BACKUP_DONE);
				}
			}
		}).show();
	}

	/**
	 * Tracks the opening and offers an open chooser in the same app folder used by saveBackup; a
	 * null chooser is reported as unmounted storage.
	 */
	void loadBackup() {
		FileChooser fchooser;

		if (tracker != null) {
			tracker.track(TrackEvent.RESTORE_OPENNED);
		}

		File dir;
		String path;

		dir = Environment.getExternalStorageDirectory();
		dir = new File(dir, getActivity().getString(StringIds.app_folder));
		path = dir.getAbsolutePath();

		fchooser = FileChooser.createForOpen(getActivity(), path, null, null);

		if (fchooser == null) {
			Dialogs.createResourceDialog(context, StringIds.error_external_notmounted).show();
			return;
		}

		Dialogs.createFileDialog(context, StringIds.backup_load_dialog_title, fchooser, new DialogButtonListener() {

			@Override
			public void onDialogClick(final Dialog2 dialog, final int which) {
				final String fpath;
				File file;

				fpath = fchooser.getFilePath();

				if (fpath == null) {
					Dialogs.createResourceDialog(context, StringIds.backup_dialog_nofile).show();
					dialog.dismiss();
					return;
				}

				try {

					file = new File(fpath);
					// On success this reader stays open after the listener returns, because the
					// nested choice dialog later hands it to BackupUtils.restore or closes it on
					// cancel.
					final BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8")));

					// Non-negative result is the backup version, negative values are error codes
					final int result = BackupUtils.readVersion(context, reader);

					// For example, readVersion returning -2 shows the unknown-version text, -1 the
					// unknown-format text and -5 the fixed "unknown error"; the reader is closed
					// before the message appears.
					if (result < 0) {
						String text;

						switch (result) {
							case -2:
								text = context.getString(StringIds.backup_load_unknown_version);
								break;

							case -1:
								text = context.getString(StringIds.backup_load_unknown_format);
								break;

							default:
								text = "unknown error";
								break;
						}
						reader.close();
						Dialogs.createTextDialog(context, text).show();
						dialog.dismiss();
						return;
					}

					Dialogs.createChoiceDialog(context, StringIds.backup_load_over_title, StringIds.backup_load_over_message, StringIds.btn_yes, StringIds.btn_no,
							StringIds.btn_cancel, new DialogButtonListener() {

								@Override
								public void onDialogClick(final Dialog2 dialog, final int which) {
									String msg = "";

									// Button 0 passes true and button 1 passes false to restore,
									// both with the version read above; button 2 only closes the
									// reader and returns, skipping the refresh; any other index
									// leaves msg empty yet still refreshes and shows an empty
									// notice.
									switch (which) {
										case 0:
											msg = BackupUtils.restore(context, reader, result, true);

											if (tracker != null) {
												tracker.track(TrackEvent.RESTORE_AND_CLEAR_DONE);
											}

											break;

										case 1:
											msg = BackupUtils.restore(context, reader, result, false);

											if (tracker != null) {
												tracker.track(TrackEvent.RESTORE_DONE);
											}

											break;

										case 2:
											try {
												reader.close();
											} catch (final IOException e) {
												Logger.dumpException(e);
											}
											return;

										default:
											break;
									}

									// Reached after buttons 0 and 1 and any unknown index, so
									// alarms are refreshed from the database before the result
									// notice.
									AlarmRefresher.refresh(context, AlarmDatabase.getInstance(context));

									Dialogs.createNotifyDialog(context, msg, new DialogButtonListener() {

										@Override
										public void onDialogClick(final Dialog2 dialog, final int which) {
											returnToMain();
										}
									}).show();
								}
							}).show();

					// The file dialog is dismissed right after the choice dialog is shown, leaving
					// the choice dialog as the next step.
					dialog.dismiss();
				} catch (final Exception ex) {
					Dialogs.createResourceDialog(context, StringIds.error_unknown_plz_log).show();
					dialog.dismiss();
					return;
				}
			}
		}).show();
	}

	/**
	 * Stores mainUp with commit, which writes synchronously, so the flag is saved before the
	 * activity handles two back presses.
	 */
	void returnToMain() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("mainUp", true).commit();

		final Activity a = getActivity();

		a.onBackPressed();
		a.onBackPressed();
	}

	/**
	 * voteShown is written before the link opens, so it stays set even if startActivity throws
	 * because no app handles the ACTION_VIEW intent; VOTE_OPENNED is then not tracked.
	 */
	void openVote() {
		prefs.edit().putBoolean("voteShown", true).commit();

		final String url = getString(StringIds.vote_link);
		final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(i);

		if (tracker != null) {
			tracker.track(TrackEvent.VOTE_OPENNED);
		}
	}

	/**
	 * Passes EulaOptions(1) only when FeatureFlags is enabled, otherwise null options.
	 */
	void showEula() {
		EulaOptions options = null;
		if (FeatureFlags.isEnabled()) {
			options = new EulaOptions(1);
		}
		new EulaDialog(context, options).show();
	}

	/**
	 * Releases and clears the shared static tracker, so AppPreferencesOtherAdvanced instances
	 * created afterwards get null from getTracker and track nothing.
	 */
	@Override
	public void onDestroy() {
		if (tracker != null) {
			tracker.release();
			tracker = null;
		}

		super.onDestroy();
	}

	// Releases the tracker before delegating to the base class
	@Override
	public boolean c() {
		if (tracker != null) {
			tracker.release();
			tracker = null;
		}

		return super.c();
	}
}
