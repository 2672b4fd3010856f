/*
 * Edits the settings of one repeat-task configuration: a seek-bar count and a size list, following
 * the same lifecycle as the other saveable task screens. initPreferences binds both widgets and
 * marks the configuration changed on any edit. loadValues and saveValues read and write the values
 * under keys suffixed with the configuration id. fillBundle copies them under the names repeats
 * and size.
 */
package com.velvatro.alarmclock.lib.fragments.prefs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.wums.WUMConstants;
import com.velvatro.preferences.SeekBarPreference;
import com.velvatro.preferences.SummaryUpdatingListPreference;

public class TaskPreferencesRepeat extends TaskPreferencesSaveable {

    SeekBarPreference noRepeatPreference;
    SummaryUpdatingListPreference sizePreference;

    String noRepeatKey;
    String sizeKey;

    @Override
    void initPreferences() {
        super.initPreferences();
        noRepeatKey = getString(StringIds.repeatmethod_norep_key);
        sizeKey = getString(StringIds.repeatmethod_size_key);
        noRepeatPreference = (SeekBarPreference) findPreference(noRepeatKey);
        sizePreference = (SummaryUpdatingListPreference) findPreference(sizeKey);

        // Returning true keeps the new value, and markChanged records that the configuration needs
        // saving.
        noRepeatPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                markChanged();
                return true;
            }
        });
        sizePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                markChanged();
                return true;
            }
        });
    }

    @Override
    void loadValues(String idS) {
        super.loadValues(idS);
        // A missing count loads as -1 and a missing size as null; for id 3 and key k, the stored
        // name is k3.
        noRepeatPreference.setValue(prefs.getInt(
                new StringBuilder(String.valueOf(noRepeatKey))
                        .append(idS).toString(), -1));
        sizePreference.setValue(
                prefs.getString(
                        new StringBuilder(String.valueOf(sizeKey))
                                .append(idS).toString(),
                        null));
        noRepeatPreference.updateSummary();
        sizePreference.updateSummary();
    }

    @Override
    void saveValues() {
        super.saveValues();

        // The id is parsed from idPreference when saving, so a null or non-numeric id throws
        // before the editor is opened.
        int idi = Integer.valueOf(idPreference.getValue());
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(
                new StringBuilder(String.valueOf(noRepeatKey))
                        .append(idi).toString(),
                noRepeatPreference.getValue());
        e.putString(
                new StringBuilder(String.valueOf(sizeKey))
                        .append(idi).toString(),
                sizePreference.getValue());
        // commit stores both values synchronously in a single edit.
        e.commit();
    }

    @Override
    protected void fillBundle(Bundle outState) {
        super.fillBundle(outState);
        outState.putInt("repeats", noRepeatPreference.getValue());
        outState.putString("size", sizePreference.getValue());
    }

    @Override
    void writeDefaults(SharedPreferences.Editor e) {
        // Repeat defaults go into the editor before the base class adds its own entries.
        WUMConstants.writeRepeatDefaults(context, e, true);
        super.writeDefaults(e);
    }

}
