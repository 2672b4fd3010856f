package app.settings;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import ce.k_2;

import com.velvatro.alarmclock.R;

import java.io.Serializable;

import ui.common.InfoDialog;

import wd.i_2;

/**
 * Listener on the system icon switch. Each attempt to change it only shows an explanatory dialog.
 */
public final class SystemIconInfoListener implements Preference.d_2 {
    public final SwitchPreferenceCompat $this_apply;

    public SystemIconInfoListener(SwitchPreferenceCompat switchPreferenceCompat) {
        this.$this_apply = switchPreferenceCompat;
    }

    @Override
    public final boolean a(Preference preference, Serializable serializable) {
        k_2<Object>[] propertyRefs = NotificationSettingsFragment.$$delegatedProperties;
        i_2.f(this.$this_apply, "$this_apply");
        i_2.f(preference, "preference");
        Context context = this.$this_apply.a;
        i_2.e(context, "it");
        InfoDialog infoDialog = new InfoDialog(context);
        // The switch keeps its state after every tap, so this dialog appears again on each
        // attempt.
        String string = context.getString(R.string.settings_notifications_system_icon_info);
        i_2.e(string, "it.getString(R.string.se…cations_system_icon_info)");
        infoDialog.messageText = string;
        infoDialog.show();
        // The change is not applied; the dialog only explains the option
        return false;
    }
}
