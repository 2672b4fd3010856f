/*
 * Intercepts changes to the system icon switch and only shows an info dialog explaining the
 * option, leaving the switch value as it was.
 */
package app.settings;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.velvatro.alarmclock.R;

import ui.common.InfoDialog;

import kotlin.jvm.internal.Intrinsics;

public final class SystemIconInfoListener implements Preference.OnPreferenceChangeListener {
    public final SwitchPreferenceCompat switchPreference;

    public SystemIconInfoListener(SwitchPreferenceCompat switchPreferenceCompat) {
        this.switchPreference = switchPreferenceCompat;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object serializable) {
        Intrinsics.checkNotNullParameter(this.switchPreference, "$this_apply");
        Intrinsics.checkNotNullParameter(preference, "preference");
        // The dialog uses the preference's own context, so no fragment reference is needed.
        Context context = this.switchPreference.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "it");
        InfoDialog infoDialog = new InfoDialog(context);
        String string = context.getString(R.string.settings_notifications_system_icon_info);
        Intrinsics.checkNotNullExpressionValue(string, "it.getString(R.string.se…cations_system_icon_info)");
        // The message comes from a string resource each time the switch is touched; the new value
        // argument is not used.
        infoDialog.setMessageText(string);
        infoDialog.show();
        // The change is not applied; the dialog only explains the option
        return false;
    }
}
