package app.billing;

import android.content.Intent;

import androidx.fragment.app.h0_2;
import androidx.lifecycle.t_2;
import androidx.lifecycle.u_2;
import androidx.preference.Preference;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.navigation.NavigationView;
import com.velvatro.alarmclock.R;
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService;
import com.belmenix.icantwakeup.model.billing.BillingManagerImpl;
import com.belmenix.icantwakeup.model.entity.RemoteAppInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import briralio.BaseBriraLioActivity;
import alarmhelper.AlarmServiceHelperBase;
import alarm.helper.RegularAlarmHelper;
import app.alarm.edit.AlarmEditFragment;
import app.alarm.edit.AlarmEditViewModel;
import app.alarm.edit.AlarmResultUpdater;
import app.audiotest.CustomAudioSettingsFragment;
import app.holiday.NewBreakViewModel;
import app.json.RemoteAppConverterFactory;
import app.logging.core.CompositeLogger;
import app.logging.core.LoggerHolder;
import app.ongoing.timer.Pausable;
import app.settings.AdvancedSettingsFragment;
import app.settings.BackupSettingsFragment;
import app.settings.SettingsFragment;
import timing.Duration;
import unnamed.StringBuilders;

/**
 * One listener type serves several callbacks. b and d switch on kind, while a and
 * onPurchasesUpdated ignore it and always cast target the same way.
 */
public final class DispatchListener implements PurchasesUpdatedListener, yh.f_2, NavigationView.a_2, Preference.e_2, u_2 {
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

    @Override
    public final void onPurchasesUpdated(final BillingResult billingResult, final List list) {
        final BillingManagerImpl billingManager = (BillingManagerImpl)this.target;
        final Duration retryDelay = BillingManagerImpl.retryDelay;
        wd.i_2.f((Object)billingManager, "this$0");
        final CompositeLogger logger = LoggerHolder.logger;
        final StringBuilder builder = StringBuilders.create("Purchases updated; responseCode: ");
        Object responseCode;
        // A null result is logged as "nullCode" and "empty message", and it ends in the final
        // branch with info code 5.
        if (billingResult != null) {
            responseCode = billingResult.getResponseCode();
        }
        else {
            responseCode = "nullCode";
        }
        builder.append(responseCode);
        builder.append(" responseMessage ");
        String string;
        if (billingResult != null) {
            final String debugMessage = billingResult.getDebugMessage();
            String debugMessage2;
            if (debugMessage != null) {
                debugMessage2 = debugMessage;
                if (kg.l_2.j0(debugMessage)) {
                    debugMessage2 = null;
                }
            }
            else {
                debugMessage2 = null;
            }
            if ((string = debugMessage2) == null) {
                string = "empty message";
            }
        }
        else {
            string = "empty message";
        }
        builder.append(string);
        builder.append(" purchases: ");
        builder.append(list);
        logger.log("acme.BillingManagerImpl", builder.toString(), null);
        final String pendingPurchase = billingManager.pendingPurchase;
        billingManager.pendingPurchase = null;
        final LinkedHashMap unlockListeners = billingManager.unlockListeners;
        // Only entries whose key matches pendingPurchase under wd.i_2.a are kept. Their listener
        // sets are then gathered into one list.
        final LinkedHashMap pendingListeners = new LinkedHashMap();
        final Iterator iterator = unlockListeners.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry)iterator.next();
            if (wd.i_2.a(entry.getKey(), (Object)pendingPurchase)) {
                pendingListeners.put(entry.getKey(), entry.getValue());
            }
        }
        final List<Object> listeners = new ArrayList<Object>();
        final Iterator iterator2 = pendingListeners.entrySet().iterator();
        while (iterator2.hasNext()) {
            kd.r.U((Set)((Map.Entry)iterator2.next()).getValue(), listeners);
        }
        final Integer code;
        if (billingResult != null) {
            code = billingResult.getResponseCode();
        }
        else {
            code = null;
        }
        // On OK, the listeners get info code 10 and the pending SKU's entry is removed and
        // republished. Purchases are then acknowledged and owned products published.
        if (code != null && code == 0) {
            final Iterator iterator3 = listeners.iterator();
            while (iterator3.hasNext()) {
                final t_2 listener = (t_2)iterator3.next();
                if (listener == null) {
                    continue;
                }
                listener.i(new BillingProvider.BillingInfo(10));
            }
            wd.a0_2.a(billingManager.unlockListeners);
            billingManager.unlockListeners.remove(pendingPurchase);
            billingManager.listenersLiveData.i(billingManager.unlockListeners);
            if (list != null) {
                // Only purchases whose signature PurchaseSignatureVerifier accepts are
                // acknowledged. The others are dropped without notice.
                final ArrayList<Object> list3 = new ArrayList<Object>();
                final Iterator iterator4 = list.iterator();
                while (iterator4.hasNext()) {
                    final Object next = iterator4.next();
                    final Purchase purchase = (Purchase)next;
                    final String originalJson = purchase.getOriginalJson();
                    wd.i_2.e((Object)originalJson, "it.originalJson");
                    final String signature = purchase.getSignature();
                    wd.i_2.e((Object)signature, "it.signature");
                    final boolean valid = PurchaseSignatureVerifier.verify(originalJson, signature);
                    if (!valid) {
                        continue;
                    }
                    list3.add(next);
                }
                billingManager.acknowledgePurchases(list3);
            }
            if (list != null) {
                // Owned products come only from purchases that already report isAcknowledged and
                // also pass signature verification.
                final ArrayList<Object> list6 = new ArrayList<Object>();
                final Iterator iterator6 = list.iterator();
                while (iterator6.hasNext()) {
                    final Object next2 = iterator6.next();
                    final Purchase purchase2 = (Purchase)next2;
                    boolean verified = false;
                    if (purchase2.isAcknowledged()) {
                        final String originalJson2 = purchase2.getOriginalJson();
                        wd.i_2.e((Object)originalJson2, "it.originalJson");
                        final String signature2 = purchase2.getSignature();
                        wd.i_2.e((Object)signature2, "it.signature");
                        verified = PurchaseSignatureVerifier.verify(originalJson2, signature2);
                    }
                    if (!verified) {
                        continue;
                    }
                    list6.add(next2);
                }
                // Each purchase yields its own SKU list. These lists are combined by kd.p_2.R and
                // kd.w_2.I0 before being published.
                final ArrayList list7 = new ArrayList(kd.p_2.Q(list6, 10));
                final Iterator iterator7 = list6.iterator();
                while (iterator7.hasNext()) {
                    list7.add(((Purchase)iterator7.next()).getSkus());
                }
                billingManager.ownedProducts.i(kd.w_2.I0(kd.p_2.R(list7)));
            }
            return;
        }
        // A code of -1 only schedules a retry. The listeners and the map entry stay, but
        // pendingPurchase is already null, so a later update matches only a null key.
        if (code != null && code == -1) {
            billingManager.scheduleServiceConnectionRetry2();
        }
        else if (code != null && code == 7) {
            final Iterator iterator9 = listeners.iterator();
            while (iterator9.hasNext()) {
                final t_2 listener = (t_2)iterator9.next();
                if (listener == null) {
                    continue;
                }
                listener.i(new BillingProvider.BillingInfo(6));
            }
            wd.a0_2.a(billingManager.unlockListeners);
            billingManager.unlockListeners.remove(pendingPurchase);
            billingManager.listenersLiveData.i(billingManager.unlockListeners);
            billingManager.queryPurchases2();
        }
        else {
            // Other codes reach listeners through k rather than i.
            final Iterator iterator10 = listeners.iterator();
            while (iterator10.hasNext()) {
                final t_2 listener = (t_2)iterator10.next();
                if (listener == null) {
                    continue;
                }
                // falls back to code 5 when there is no result or it maps to 0
                int infoCode;
                if (billingResult == null || (infoCode = BillingManagerImpl.mapResponseCode(billingResult.getResponseCode())) == 0) {
                    infoCode = 5;
                }
                listener.k(new BillingProvider.BillingInfo(infoCode));
            }
            wd.a0_2.a(billingManager.unlockListeners);
            billingManager.unlockListeners.remove(pendingPurchase);
            billingManager.listenersLiveData.i(billingManager.unlockListeners);
        }
    }
}
