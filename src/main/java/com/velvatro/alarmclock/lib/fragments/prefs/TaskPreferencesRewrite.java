/*
 * Edits the settings of one rewrite-task configuration, which uses either generated characters (a
 * type list and a length) or texts read from a file. A checkbox switches between these modes, and
 * setFileMode enables only the widgets of the active one. As in the other saveable task screens,
 * values are loaded and saved under keys suffixed with the configuration id, every edit marks the
 * configuration changed, and fillBundle copies the values under fixed names. showFileContents
 * reads the file on a worker thread and shows its texts or an error in a message dialog. An
 * advanced entry replaces the main fragment with a further settings screen.
 */
package com.velvatro.alarmclock.lib.fragments.prefs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.activities.ActivityMain;
import com.velvatro.alarmclock.lib.wums.RewriteMethod;
import com.velvatro.alarmclock.lib.wums.WUMConstants;
import com.velvatro.ui.Dialogs;
import com.velvatro.preferences.CheckBoxListPreference;
import com.velvatro.preferences.FilePreference;
import com.velvatro.preferences.SeekBarPreference;

import java.io.File;
import java.util.Vector;

public class TaskPreferencesRewrite extends TaskPreferencesSaveable {

    CheckBoxListPreference typesPreference;
    SeekBarPreference lengthPreference;
    CheckBoxPreference fileUsePreference;
    FilePreference filePathPreference;
    Preference viewPairsPreference;

    String typesKey;
    String lengthKey;
    String fileUseKey;
    String filePathKey;

    @Override
    void initPreferences() {
        // super runs first so the inherited setup is done before these preferences are looked up;
        // each cast assumes the XML declares that widget type under the key.
        super.initPreferences();

        typesKey = getString(StringIds.rewritemethod_types_key);
        lengthKey = getString(StringIds.rewritemethod_length_key);
        fileUseKey = getString(StringIds.rewritemethod_file_use_key);
        filePathKey = getString(StringIds.rewritemethod_filepath_key);

        typesPreference = (CheckBoxListPreference) findPreference(typesKey);
        lengthPreference = (SeekBarPreference) findPreference(lengthKey);
        fileUsePreference = (CheckBoxPreference) findPreference(fileUseKey);
        filePathPreference = (FilePreference) findPreference(filePathKey);

        // Each listener returns true so the widget keeps the new value, and marks the
        // configuration as changed.
        typesPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                markChanged();
                return true;
            }
        });
        lengthPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                markChanged();
                return true;
            }
        });
        // The checkbox passes its new state as a Boolean; the modes switch at once, before the
        // widget stores the value.
        fileUsePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                setFileMode((Boolean) newValue);
                markChanged();
                return true;
            }
        });
        filePathPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                markChanged();
                return true;
            }
        });

        // Kept as a field because setFileMode enables it together with the file path.
        viewPairsPreference = findPreference(getString(StringIds.rewritemethod_file_view_viewpairs_key));
        viewPairsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showFileContents();
                return true;
            }
        });

        // This entry is looked up by a literal key; clicking it swaps the main fragment for the
        // advanced rewrite settings.
        findPreference("advanced").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityMain.setMainFragment(new TaskPreferencesRewriteAdvanced());
                return true;
            }
        });
    }

    // texts from a file replace the generated character options
    private void setFileMode(boolean e) {
        // With e true, the file path and its viewer are enabled and the type and length options
        // disabled; with e false it is the reverse, so only one mode is editable at a time.
        filePathPreference.setEnabled(e);
        viewPairsPreference.setEnabled(e);
        typesPreference.setEnabled(!e);
        lengthPreference.setEnabled(!e);
    }

    @Override
    void loadValues(String idS) {
        super.loadValues(idS);
        // Missing entries load as null for strings, -1 for the length and false for file use, so
        // an unset configuration starts in character mode.
        typesPreference.setValue(
                prefs.getString(
                        new StringBuilder(String.valueOf(typesKey))
                                .append(idS).toString(), null));
        lengthPreference.setValue(prefs.getInt(
                new StringBuilder(String.valueOf(lengthKey))
                        .append(idS).toString(), -1));
        boolean e = prefs.getBoolean(
                new StringBuilder(String.valueOf(fileUseKey))
                        .append(idS).toString(),
                false);
        // setChecked does not invoke the change listener, so the enable states are applied
        // directly here.
        setFileMode(e);
        fileUsePreference.setChecked(e);
        filePathPreference.setPath(
                prefs.getString(
                        new StringBuilder(String.valueOf(filePathKey))
                                .append(idS).toString(),
                        null));

        typesPreference.updateSummary();
        lengthPreference.updateSummary();
        filePathPreference.updateSummary();
    }

    @Override
    void saveValues() {
        super.saveValues();
        // The id is parsed from idPreference at save time, and a null or non-numeric id throws
        // NumberFormatException before anything is written. With id 2, each key k is stored as k2,
        // and commit writes all four values in one synchronous edit.
        int idi = Integer.valueOf(idPreference.getValue());
        SharedPreferences.Editor e = prefs.edit();
        e.putString(
                new StringBuilder(String.valueOf(typesKey))
                        .append(idi).toString(), typesPreference.getValue());
        e.putInt(
                new StringBuilder(String.valueOf(lengthKey))
                        .append(idi).toString(), lengthPreference.getValue());
        e.putBoolean(
                new StringBuilder(String.valueOf(fileUseKey))
                        .append(idi).toString(),
                fileUsePreference.isChecked());
        e.putString(
                new StringBuilder(String.valueOf(filePathKey))
                        .append(idi).toString(),
                filePathPreference.getPath());
        e.commit();
    }

    @Override
    protected void fillBundle(Bundle outState) {
        super.fillBundle(outState);
        // Values go out under fixed upper-case names; the file path is passed as SENTENCE even
        // when file mode is off.
        outState.putString("CHARS", typesPreference.getValue());
        outState.putInt("LENGTH", lengthPreference.getValue());
        outState.putBoolean("TEXTS", fileUsePreference.isChecked());
        outState.putString("SENTENCE", filePathPreference.getPath());
    }

    final void showFileContents() {
        // The progress dialog is shown on the calling thread before the worker starts.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(StringIds.loading));
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Vector<String> lines = null;
                String ex = "";
                try {
                    // The path is read inside the worker. A null path or unreadable file throws
                    // and is reported only through the cant-load message, with no fallback, so
                    // lines stays null.
                    String path = filePathPreference.getPath();
                    lines = RewriteMethod.loadTexts(new File(path));
                } catch (Exception e) {
                    ex += context.getString(StringIds.rewrite_task_file_view_error_cant_load);
                }
                String build = "";

                // The message holds the error if there is one, then a count line with $1 replaced
                // by the number of texts, then each text followed by a newline; for three texts,
                // $1 becomes 3.
                if (ex.length() > 0) {
                    build += "\n" + ex;
                }
                if (lines != null) {
                    int noPairs = lines.size();
                    build += "\n"
                            + context.getString(StringIds.rewrite_task_file_view_dialog_nopairs).replace("$1", String.valueOf(noPairs));
                    for (String s : lines) {
                        build += s + "\n";
                    }
                }
                final String message = build;
                // getActivity() returns null after detach, so nothing is shown once the user has
                // left the screen.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The dialog work is posted to the UI thread, where the progress dialog is
                // dismissed only if it is still showing.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Dialogs.createMessageDialog(activity, message).show();
                    }
                });
            }
        }).start();
    }

    @Override
    void writeDefaults(SharedPreferences.Editor e) {
        // Rewrite defaults go into the editor before the base class adds its own entries.
        WUMConstants.writeRewriteDefaults(context, e, true);
        super.writeDefaults(e);
    }

}
