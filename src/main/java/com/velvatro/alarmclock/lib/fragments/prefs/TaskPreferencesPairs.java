/*
 * Edits the settings of one pairs-task configuration: seek bars for two counts, lists for sides
 * and set, and a file path that is only enabled for the custom set. The base class drives the
 * lifecycle. initPreferences binds the widgets and wires every change to markChanged. loadValues
 * reads the values stored under keys suffixed with a configuration id, and saveValues writes them
 * back under the id currently chosen in idPreference. fillBundle copies them into a Bundle under
 * fixed names. showPairs loads the selected pairs on a worker thread, falls back to the default
 * pairs on failure, and shows them in a message dialog.
 */
package com.velvatro.alarmclock.lib.fragments.prefs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.wums.PairsMethod;
import com.velvatro.alarmclock.lib.wums.WUMConstants;
import com.velvatro.ui.Dialogs;
import com.velvatro.logger.Logger;
import com.velvatro.preferences.FilePreference;
import com.velvatro.preferences.SeekBarPreference;
import com.velvatro.preferences.SummaryUpdatingListPreference;

import java.io.File;
import java.util.Vector;

public class TaskPreferencesPairs extends TaskPreferencesSaveable {

    /**
     * Counts edited as ints; loadValues sets -1 when nothing is stored for the configuration.
     */
    SeekBarPreference noQuestionsPreference;
    SeekBarPreference noShownPreference;
    SummaryUpdatingListPreference sidesPreference;
    SummaryUpdatingListPreference setPreference;
    FilePreference filePathPreference;

    String noQuestionsKey;
    String noShownKey;
    String sidesKey;
    String setKey;
    String filePathKey;

    /**
     * Id of the custom set, parsed in onCreate from a string resource; it stays -1 when that
     * resource string is null.
     */
    int customSetId = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resource must hold a decimal number: Integer.valueOf throws NumberFormatException
        // otherwise, and nothing here catches it.
        String customS = context.getString(StringIds.pairsmethod_set_id_custom);
        if (customS != null) {
            customSetId = Integer.valueOf(customS);
        }
    }

    @Override
    void initPreferences() {
        // super runs first so the inherited setup is done before the subclass preferences are
        // looked up.
        super.initPreferences();
        noQuestionsKey = getString(StringIds.pairsmethod_noquestions_key);
        noShownKey = getString(StringIds.pairsmethod_noshown_key);
        sidesKey = getString(StringIds.pairsmethod_sides_key);
        setKey = getString(StringIds.pairsmethod_set_key);
        filePathKey = getString(StringIds.pairsmethod_filepath_key);

        // The casts assume the preference XML declares these widget types under the resolved keys;
        // a different type throws ClassCastException, and a missing key leaves null, which fails
        // at the listener setup below.
        noQuestionsPreference = (SeekBarPreference) findPreference(noQuestionsKey);
        noShownPreference = (SeekBarPreference) findPreference(noShownKey);
        sidesPreference = (SummaryUpdatingListPreference) findPreference(sidesKey);
        setPreference = (SummaryUpdatingListPreference) findPreference(setKey);
        filePathPreference = (FilePreference) findPreference(filePathKey);

        // Each listener returns true so the widget keeps the new value, and records through
        // markChanged that the configuration now needs saving.
        noQuestionsPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                markChanged();
                return true;
            }
        });
        noShownPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                markChanged();
                return true;
            }
        });
        sidesPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                markChanged();
                return true;
            }
        });
        // The set list also re-evaluates through onSetChanged whether the file path applies,
        // before it marks the change.
        setPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                onSetChanged((String) newValue);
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

        // A click only starts the asynchronous load in showPairs and is reported as handled.
        Preference viewPairs = findPreference(getString(StringIds.pairsmethod_viewpairs_key));
        viewPairs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showPairs();
                return true;
            }
        });
    }

    @Override
    void loadValues(String idS) {
        // Missing entries fall back to -1 for the counts and null for the strings; for
        // configuration id "2" and key k, the value is read from k2.
        super.loadValues(idS);
        // stored keys are suffixed with the configuration id
        noQuestionsPreference.setValue(prefs.getInt(
                new StringBuilder(String.valueOf(noQuestionsKey))
                        .append(idS).toString(),
                -1));
        noShownPreference.setValue(prefs.getInt(
                new StringBuilder(String.valueOf(noShownKey))
                        .append(idS).toString(),
                -1));
        sidesPreference.setValue(
                prefs.getString(
                        new StringBuilder(String.valueOf(sidesKey))
                                .append(idS).toString(),
                        null));
        // The set value is kept in a local so the file-path enable state below follows the loaded
        // set rather than the one shown before.
        String set =
                prefs.getString(
                        new StringBuilder(String.valueOf(setKey))
                                .append(idS).toString(),
                        null);
        setPreference.setValue(set);
        filePathPreference.setPath(
                prefs.getString(
                        new StringBuilder(String.valueOf(filePathKey))
                                .append(idS).toString(),
                        null));

        // Summaries are refreshed after every value is set, so each entry shows the loaded
        // configuration.
        noQuestionsPreference.updateSummary();
        noShownPreference.updateSummary();
        sidesPreference.updateSummary();
        setPreference.updateSummary();
        filePathPreference.updateSummary();

        updateFileEnabled(set);

    }

    @Override
    void saveValues() {
        super.saveValues();

        // The target id comes from idPreference at save time and is parsed to an int, so a null or
        // non-numeric id throws NumberFormatException before anything is written; with id 2, each
        // key k is stored as k2.
        int idi = Integer.valueOf(idPreference.getValue());
        SharedPreferences.Editor e = prefs.edit();

        e.putInt(
                new StringBuilder(String.valueOf(noQuestionsKey))
                        .append(idi).toString(),
                noQuestionsPreference.getValue());
        e.putInt(
                new StringBuilder(String.valueOf(noShownKey))
                        .append(idi).toString(),
                noShownPreference.getValue());
        e.putString(
                new StringBuilder(String.valueOf(sidesKey))
                        .append(idi).toString(),
                sidesPreference.getValue());
        e.putString(
                new StringBuilder(String.valueOf(setKey))
                        .append(idi).toString(),
                setPreference.getValue());
        e.putString(
                new StringBuilder(String.valueOf(filePathKey))
                        .append(idi).toString(),
                filePathPreference.getPath());

        // All five values go in one edit, and commit writes them synchronously.
        e.commit();
    }

    @Override
    protected void fillBundle(Bundle outState) {
        super.fillBundle(outState);
        // Values are copied under fixed names that do not depend on the configuration id.
        outState.putInt("tries", noQuestionsPreference.getValue());
        outState.putInt("answers", noShownPreference.getValue());
        // The sides value must be a decimal string: Integer.valueOf throws NumberFormatException
        // for null or any other text.
        outState.putInt("side", Integer.valueOf(sidesPreference.getValue()));
        outState.putString("set", setPreference.getValue());
        outState.putString("path", filePathPreference.getPath());
    }

    /**
     * Called from the set list's change listener before the widget stores the value, so the enable
     * state uses the incoming value rather than setPreference.getValue().
     */
    final void onSetChanged(String value) {
        updateFileEnabled(value);
        markChanged();
    }

    // the file path is only editable when the custom set is selected
    private void updateFileEnabled(String value) {
        try {
            // A null or non-numeric value throws here; the exception is logged and the path keeps
            // its previous enabled state. Example: with customSetId 4, value "4" enables the path
            // and "1" disables it.
            int v = Integer.valueOf(value);
            if (v == customSetId) {
                filePathPreference.setEnabled(true);
            } else {
                filePathPreference.setEnabled(false);
            }
        } catch (Exception e) {
            Logger.dumpException(e);
        }
    }

    @Override
    void writeDefaults(SharedPreferences.Editor e) {
        // The pairs defaults go into the editor before the base class adds its own entries.
        WUMConstants.writePairsDefaults(context, e, true);
        super.writeDefaults(e);
    }

    final void showPairs() {
        // The set id is read on the calling thread before the worker starts, while the file path
        // is read inside the worker.
        final String setId = setPreference.getValue();
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(StringIds.loading));
        progressDialog.show();
        // All loading runs on this worker so file reads do not block the UI thread; only the final
        // dialog is posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Vector<String>[] pairs = null;
                StringBuilder extra = new StringBuilder();
                String fileName = null;
                try {
                    // The custom set is recognised by comparing the set string with the resource,
                    // not with customSetId. A null setId throws inside this try and so also leads
                    // to the default-pairs fallback.
                    if (setId.equals(context.getString(StringIds.pairsmethod_set_id_custom))) {
                        String path = filePathPreference.getPath();
                        File f = new File(path);
                        fileName = f.getName();
                        pairs = PairsMethod.loadPairsFromFile(context, f);
                    } else {
                        fileName = context.getString(StringIds.pairs_task_default_title);
                        pairs = PairsMethod.loadPairsFromSet(context, setId);
                    }
                } catch (Exception e) {
                    // On any load failure, the error text and a note are collected in extra, and
                    // the default title and pairs replace the failed attempt.
                    extra.append(e.getMessage())
                            .append("\n")
                            .append(context.getString(StringIds.pairs_task_viewpairs_error_usingdefault))
                            .append("\n");
                    try {
                        fileName = context.getString(StringIds.pairs_task_default_title);
                        pairs = PairsMethod.loadDefaultPairs(context);
                    } catch (Exception e1) {
                        // If the default pairs fail too, pairs stays null and the dialog shows
                        // only the errors and the title.
                        extra.append(e1.getMessage())
                                .append("\n")
                                .append(context.getString(StringIds.pairs_task_viewpairs_error_cantusedefault))
                                .append("\n");
                    }
                }
                StringBuilder messageSb = new StringBuilder();

                // Error text comes first, preceded by a newline, then the title with $1 replaced
                // by the file name or default title.
                if (extra.length() > 0) {
                    messageSb.append("\n").append(extra);
                }
                messageSb.append(context.getString(StringIds.pairs_task_viewpairs_dialog_title)
                        .replace("$1", fileName));
                if (pairs != null) {
                    // pairs[0] and pairs[1] are parallel vectors of first and second items; the
                    // count comes from pairs[0], so pairs[1] must be at least as long. Two pairs
                    // give a count line with 2 and two lines of the form first - second.
                    int noPairs = pairs[0].size();
                    messageSb
                            .append("\n")
                            .append(context.getString(StringIds.pairs_task_viewpairs_dialog_nopairs).replace("$1", String.valueOf(noPairs)))
                            .append("\n")
                            .append(context.getString(StringIds.pairs_task_viewpairs_dialog_list));
                    for (int i = 0; i < noPairs; i++) {
                        messageSb.append("\n")
                                .append(pairs[0].elementAt(i))
                                .append(" - ")
                                .append(pairs[1].elementAt(i));
                    }
                }
                final String message = messageSb.toString();
                // getActivity() returns null after detach, so nothing is shown once the user has
                // left the screen.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Dialogs must be handled on the UI thread, so the dismissal and the result dialog
                // are posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is dismissed only while it is still showing, since
                        // it may already have been closed.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Dialogs.createMessageDialog(activity, message).show();
                    }
                });
            }
        }).start();
    }
}
