package app.settings;

import android.content.Context;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.prefs.VibrationPattern;

import ce.k_2;

import com.velvatro.alarmclock.R;

import java.io.Serializable;

import app.util2.l_2;

import utils.LiveDataUtils;

import wd.i_2;

/**
 * Plays a preview of the chosen vibration pattern whenever the list value changes. It returns true
 * so the selection is always stored.
 */
public final class VibrationTypeListener implements Preference.d_2 {
    public final ListPreference $this_apply;

    public VibrationTypeListener(ListPreference listPreference) {
        this.$this_apply = listPreference;
    }

    @Override
    public final boolean a(Preference preference, Serializable serializable) {
        Context context;
        VibrationPattern vibrationPattern;
        k_2<Object>[] propertyRefs = AdvancedSettingsFragment.$$delegatedProperties;
        i_2.f(this.$this_apply, "$this_apply");
        i_2.f(preference, "preference");
        String[] stringArray = this.$this_apply.a.getResources().getStringArray(R.array.settings_advanced_vibration_type_keys);
        i_2.e(stringArray, "context.resources.getStr…nced_vibration_type_keys)");
        context = this.$this_apply.a;
        i_2.e(context, "this.context");
        // The key's position in the keys array indexes VibrationPattern.values(), so the array
        // order must match the enum order.
        vibrationPattern = VibrationPattern.values()[l_2.M0(stringArray, serializable)];
        i_2.f(vibrationPattern, "vibrationType");
        LiveDataUtils.playVibration(context, vibrationPattern, -1);
        return true;
    }
}
