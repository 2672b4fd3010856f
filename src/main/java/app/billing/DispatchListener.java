package app.billing;

import android.content.Intent;

import androidx.fragment.app.h0_2;
import androidx.lifecycle.t_2;
import androidx.lifecycle.u_2;
import androidx.preference.Preference;

import com.google.android.material.navigation.NavigationView;
import com.velvatro.alarmclock.R;
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService;
import com.belmenix.icantwakeup.model.entity.RemoteAppInfo;

import java.io.IOException;

import briralio.BaseBriraLioActivity;
import alarmhelper.AlarmServiceHelperBase;
import alarm.helper.RegularAlarmHelper;
import app.alarm.edit.AlarmEditFragment;
import app.alarm.edit.AlarmEditViewModel;
import app.alarm.edit.AlarmResultUpdater;
import app.audiotest.CustomAudioSettingsFragment;
import app.holiday.NewBreakViewModel;
import app.json.RemoteAppConverterFactory;
import app.ongoing.timer.Pausable;
import app.settings.AdvancedSettingsFragment;
import app.settings.BackupSettingsFragment;
import app.settings.SettingsFragment;

/**
 * One listener type serves several callbacks. b and d switch on kind, while a ignores it and
 * always casts target the same way. (The purchase updates are in PurchaseUpdateListener.)
 */
public final class DispatchListener implements yh.f_2, NavigationView.a_2, Preference.e_2, u_2 {
    // selects which callback this instance serves; target is cast accordingly
    public final int kind;
    public final Object target;

    public DispatchListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Parses into RemoteAppVersionInfo with a pattern for an object holding only
     * CurrentVersionCode with zero or more digits, e.g. {"CurrentVersionCode":123}.
     */
    @Override
    public final Object a(final Object o) throws IOException {
        return (RemoteAppInfo.RemoteAppVersionInfo)((RemoteAppConverterFactory)this.target).parseWithRegex((yg.c0_2)o, RemoteAppInfo.RemoteAppVersionInfo.class, "\\{\"CurrentVersionCode\":[0-9]*\\}");
    }

    @Override
    public final void b(final Preference preference) {
        // kind 3 opens the custom audio settings, and every other kind is treated as the backup
        // fragment.
        switch (this.kind) {
            default: {
                final BackupSettingsFragment backupFragment = (BackupSettingsFragment)this.target;
                final ce.k_2<Object>[] injectedProperties = BackupSettingsFragment.injectedProperties;
                wd.i_2.f((Object)backupFragment, "this$0");
                wd.i_2.f((Object)preference, "it");
                // 36903 is the request code that comes back with the chooser's result in
                // onActivityResult.
                backupFragment.startActivityForResult(Intent.createChooser(new Intent("com.velvatro.alarmclock.EXPORT_BACKUP"), (CharSequence)backupFragment.getString(R.string.settings_backup_legacy_data_import_chooser)), 36903);
                return;
            }
            case 3: {
                final AdvancedSettingsFragment advancedFragment = (AdvancedSettingsFragment)this.target;
                final ce.k_2<Object>[] properties = AdvancedSettingsFragment.properties;
                wd.i_2.f(advancedFragment, "this$0");
                wd.i_2.f(preference, "it");
                final SettingsFragment parentSettingsFragment = advancedFragment.parentSettingsFragment;
                // An unset parentSettingsFragment always ends in an exception rather than a silent
                // skip.
                if (parentSettingsFragment == null) {
                    wd.i_2.l("parentSettingsFragment");
                    throw null;
                }
                parentSettingsFragment.showChildFragment(new CustomAudioSettingsFragment());
                return;
            }
        }
    }

    @Override
    public final void d(final Object o) {
        // kind 0 handles a break action for the alarm editor, and every other kind serves the
        // alarm-ending activity.
        switch (this.kind) {
            default: {
                final BaseBriraLioActivity activity = (BaseBriraLioActivity)this.target;
                final ce.k_2<Object>[] propertyRefs = BaseBriraLioActivity.propertyRefs;
                wd.i_2.f(activity, "this$0");
                // The timer is paused only while the service is bound. A missing helper or timer
                // is skipped, but an unset service reference throws.
                if (activity.serviceBound) {
                    final OngoingAlarmService ongoingAlarmService = activity.ongoingAlarmService;
                    if (ongoingAlarmService == null) {
                        wd.i_2.l("ongoingAlarmService");
                        throw null;
                    }
                    final AlarmServiceHelperBase serviceHelper = ongoingAlarmService.serviceHelper;
                    final Pausable pausable;
                    if (serviceHelper != null) {
                        pausable = serviceHelper.getController().timer;
                    }
                    else {
                        pausable = null;
                    }
                    if (pausable != null) {
                        pausable.pause();
                    }
                }
                // The overlay is cleared whether or not the service was bound.
                final RegularAlarmHelper briraLioActivityHelper = activity.briraLioActivityHelper;
                if (briraLioActivityHelper == null) {
                    wd.i_2.l("briraLioActivityHelper");
                    throw null;
                }
                final h0_2 supportFragmentManager = activity.getSupportFragmentManager();
                wd.i_2.e((Object)supportFragmentManager, "supportFragmentManager");
                briraLioActivityHelper.clearOverlay(supportFragmentManager);
                return;
            }
            case 0: {
                final AlarmEditFragment editFragment = (AlarmEditFragment)this.target;
                final ce.k_2<Object>[] delegates = AlarmEditFragment.delegates;
                wd.i_2.f(editFragment, "this$0");
                final NewBreakViewModel.NewBreakAction newBreakAction = (NewBreakViewModel.NewBreakAction)o;
                // A null action is ignored.
                if (newBreakAction != null) {
                    final AlarmEditViewModel alarmEditViewModel = editFragment.alarmEditViewModel;
                    if (alarmEditViewModel == null) {
                        wd.i_2.l("alarmEditViewModel");
                        throw null;
                    }
                    alarmEditViewModel.updateAlarmIf(new AlarmResultUpdater(editFragment, newBreakAction));
                    final NewBreakViewModel holidayBreakConsumerViewModel = editFragment.holidayBreakConsumerViewModel;
                    if (holidayBreakConsumerViewModel != null) {
                        // Hands null to pendingActions once the action has been applied.
                        holidayBreakConsumerViewModel.pendingActions.k(null);
                        return;
                    }
                    wd.i_2.l("holidayBreakConsumerViewModel");
                    throw null;
                }
                return;
            }
        }
    }
}
