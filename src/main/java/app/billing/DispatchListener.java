package app.billing;

import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.preference.Preference;

import com.google.android.material.navigation.NavigationView;
import com.velvatro.alarmclock.R;

import app.alarm.ui.AlarmNavigator;
import app.navigation.BottomNavigationFragment;
import app.settings.BackupSettingsFragment;

/**
 * One listener type serves several callbacks; kind selects which, and target is cast accordingly.
 * (The purchase updates are in PurchaseUpdateListener; the remote version converter is in
 * RemoteAppConverterFactory, the custom audio entry in AdvancedSettingsFragment, the holiday-break
 * action in HolidayBreakObserver and the alarm screen's overlay clearing in BaseBriraLioActivity.)
 */
public final class DispatchListener implements NavigationView.OnNavigationItemSelectedListener, Preference.OnPreferenceClickListener {
    // selects which callback this instance serves; target is cast accordingly
    public final int kind;
    public final Object target;

    public DispatchListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onPreferenceClick(@NonNull final Preference preference) {
        // Every kind is treated as the backup fragment's "Backup" entry.
        final BackupSettingsFragment backupFragment = (BackupSettingsFragment)this.target;
        // 36903 is the request code that comes back with the chooser's result in
        // onActivityResult, which imports the chosen file.
        backupFragment.startActivityForResult(Intent.createChooser(new Intent("com.velvatro.alarmclock.EXPORT_BACKUP"), (CharSequence)backupFragment.getString(R.string.settings_backup_legacy_data_import_chooser)), 36903);
        return true;
    }

    /**
     * kind 2: an item of the navigation sheet. Alarms shows the list, Settings the settings and
     * Upgrade starts the purchase; the sheet then closes.
     */
    @Override
    public final boolean onNavigationItemSelected(@NonNull final MenuItem item) {
        final BottomNavigationFragment sheet = (BottomNavigationFragment)this.target;
        final AlarmNavigator navigator = sheet.navigationViewModel.navigator;
        final int id = item.getItemId();
        if (id == R.id.nav_alarms) {
            navigator.setSnoozeEnabled(true);
        } else if (id == R.id.nav_settings) {
            navigator.dismissAlarm();
        } else if (id == R.id.nav_upgrade) {
            navigator.buyPremium();
        }
        sheet.dismiss();
        return true;
    }
}
