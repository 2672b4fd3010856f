/*
 * Handles a change of the audio output list preference: it turns the chosen key into an
 * AudioOutput, lets the settings fragment update its audio options, and for speaker or headphones
 * output shows a warning dialog. Returning true lets the preference store the new value.
 */
package app.settings;

import android.content.Context;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.prefs.AudioOutput;

import app.ui.view.ConfirmationDialog;

import com.velvatro.alarmclock.R;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;

public final class AudioOutputListener implements Preference.OnPreferenceChangeListener {
    public final ListPreference listPreference;
    public final AdvancedSettingsFragment fragment;

    public AudioOutputListener(ListPreference listPreference, AdvancedSettingsFragment advancedSettingsFragment) {
        this.listPreference = listPreference;
        this.fragment = advancedSettingsFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object serializable) {
        Intrinsics.checkNotNullParameter(this.listPreference, "$this_apply");
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        Intrinsics.checkNotNullParameter(preference, "preference");
        String[] stringArray = this.listPreference.getContext().getResources().getStringArray(R.array.settings_advanced_audio_output_keys);
        Intrinsics.checkNotNullExpressionValue(stringArray, "context.resources.getStr…vanced_audio_output_keys)");
        // The key's position in the resource array is used as the enum ordinal, so the array and
        // AudioOutput must list values in the same order; a key not in the array gives index -1
        // and an ArrayIndexOutOfBoundsException. Example: the key at position 2 selects
        // AudioOutput.values()[2].
        AudioOutput audioOutput2 = AudioOutput.values()[ArraysKt.indexOf(stringArray, serializable)];
        this.fragment.updateAudioCustomOptions(audioOutput2);
        switch (audioOutput2) {
            case _SPEAKER:
            case _HEADPHONES:
                Context context = this.fragment.getContext();
                // No dialog when the fragment has no context; the audio options are still updated
                // above.
                if (context != null) {
                    ConfirmationDialog confirmationDialog = new ConfirmationDialog(context);
                    confirmationDialog.setTitleRes(R.string.label_important);
                    confirmationDialog.setMessage(R.string.settings_advanced_audio_output_mediastream_warning);
                    confirmationDialog.setPositiveText(R.string.label_ok);
                    confirmationDialog.show();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
