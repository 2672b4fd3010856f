/*
 * Previews a vibration pattern when the user picks one in the vibration type list preference, then
 * lets the choice be saved by returning true.
 */
package app.settings;

import android.content.Context;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.prefs.VibrationPattern;

import com.velvatro.alarmclock.R;

import kotlin.collections.ArraysKt;

import utils.LiveDataUtils;

import kotlin.jvm.internal.Intrinsics;

public final class VibrationTypeListener implements Preference.OnPreferenceChangeListener {
    public final ListPreference listPreference;

    public VibrationTypeListener(ListPreference listPreference) {
        this.listPreference = listPreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object serializable) {
        Context context;
        VibrationPattern vibrationPattern;
        Intrinsics.checkNotNullParameter(this.listPreference, "$this_apply");
        Intrinsics.checkNotNullParameter(preference, "preference");
        String[] stringArray = this.listPreference.getContext().getResources().getStringArray(R.array.settings_advanced_vibration_type_keys);
        Intrinsics.checkNotNullExpressionValue(stringArray, "context.resources.getStr…nced_vibration_type_keys)");
        context = this.listPreference.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "this.context");
        // The selected key's index in the resource array is taken as the VibrationPattern ordinal,
        // so both must share one order; an unknown key yields -1 and throws
        // ArrayIndexOutOfBoundsException.
        vibrationPattern = VibrationPattern.values()[ArraysKt.indexOf(stringArray, serializable)];
        Intrinsics.checkNotNullParameter(vibrationPattern, "vibrationType");
        // The preview plays on the preference's context before the new value is stored.
        LiveDataUtils.INSTANCE.playVibration(context, vibrationPattern, -1);
        return true;
    }
}
