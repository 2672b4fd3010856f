/*
 * Routes several unrelated callbacks through one class, and the kind chosen at construction picks
 * how target is cast. The purchases path reads the billing manager's pendingPurchase and clears
 * it. It then collects the listener set registered for that SKU in unlockListeners, and acts on
 * the response code. It may verify and acknowledge purchases, post BillingInfo codes to listeners,
 * remove the SKU's entry and republish the map, reconnect or re-query. The class itself holds
 * nothing mutable; every piece of shared state lives in the target objects.
 */
package app.billing;

import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.preference.Preference;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.navigation.NavigationView;
import com.velvatro.alarmclock.R;
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService;
import com.belmenix.icantwakeup.model.billing.BillingManagerImpl;
import com.belmenix.icantwakeup.model.entity.RemoteAppInfo;

import okhttp3.ResponseBody;
import retrofit2.Converter;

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
import app.alarm.ui.AlarmNavigator;
import app.alarm.edit.AlarmEditFragment;
import app.alarm.edit.AlarmEditViewModel;
import app.alarm.edit.AlarmResultUpdater;
import app.audiotest.CustomAudioSettingsFragment;
import app.holiday.NewBreakViewModel;
import app.json.RemoteAppConverterFactory;
import app.logging.core.CompositeLogger;
import app.logging.core.LoggerHolder;
import app.navigation.BottomNavigationFragment;
import app.ongoing.timer.Pausable;
import app.settings.AdvancedSettingsFragment;
import app.settings.BackupSettingsFragment;
import app.settings.SettingsFragment;
import billing.VerifySignatureKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.text.StringsKt;

/**
 * One listener type serves several callbacks. onPreferenceClick and onChanged switch on kind, while
 * convert, onNavigationItemSelected and onPurchasesUpdated ignore it and always cast target the
 * same way.
 */
public final class DispatchListener implements PurchasesUpdatedListener, Converter<ResponseBody, Object>, NavigationView.OnNavigationItemSelectedListener, Preference.OnPreferenceClickListener, Observer<Object> {
    // selects which callback this instance serves; target is cast accordingly
    public final int kind;
    /**
     * Owner of the callback; its runtime type must match the cast used by whichever callback
     * fires, or a ClassCastException is thrown.
     */
    public final Object target;

    /**
     * Stores both values unchecked; a null target only fails once a callback dereferences it.
     */
    public DispatchListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object convert(final ResponseBody o) throws IOException {
        // Parsing is delegated to the converter factory in target, with a regex matching a
        // CurrentVersionCode field followed by digits; a non-null result of another type fails the
        // cast.
        return (RemoteAppInfo.RemoteAppVersionInfo)((RemoteAppConverterFactory)this.target).parseWithRegex(o, RemoteAppInfo.RemoteAppVersionInfo.class, "\\{\"CurrentVersionCode\":[0-9]*\\}");
    }

    /**
     * An item of the navigation sheet. Alarms shows the list, Settings the settings and Upgrade
     * starts the purchase; the sheet then closes.
     */
    @Override
    public final boolean onNavigationItemSelected(@NonNull final MenuItem item) {
        // Target must be the sheet fragment, and the navigator comes from its view model.
        final BottomNavigationFragment sheet = (BottomNavigationFragment)this.target;
        final AlarmNavigator navigator = sheet.navigationViewModel.navigator;
        // Each matching id calls one navigator method; an id matching none of the three calls
        // nothing but still closes the sheet.
        final int id = item.getItemId();
        if (id == R.id.nav_alarms) {
            navigator.setSnoozeEnabled(true);
        } else if (id == R.id.nav_settings) {
            navigator.dismissAlarm();
        } else if (id == R.id.nav_upgrade) {
            navigator.buyPremium();
        }
        // Dismissal runs for every id, and returning true reports the item as handled.
        sheet.dismiss();
        return true;
    }

    @Override
    public final boolean onPreferenceClick(@NonNull final Preference preference) {
        // Only kind 3 opens the audio screen; every other value, 0 included, falls to the backup
        // branch and so needs a BackupSettingsFragment target.
        switch (this.kind) {
            default: {
                final BackupSettingsFragment backupFragment = (BackupSettingsFragment)this.target;
                // The chooser over the export-backup action is started with request code 36903,
                // and the outcome returns to this fragment's result callback under that code.
                backupFragment.startActivityForResult(Intent.createChooser(new Intent("com.velvatro.alarmclock.EXPORT_BACKUP"), (CharSequence)backupFragment.getString(R.string.settings_backup_legacy_data_import_chooser)), 36903);
                return true;
            }
            case 3: {
                final AdvancedSettingsFragment advancedFragment = (AdvancedSettingsFragment)this.target;
                // An unset parentSettings always ends in an exception rather than a silent skip.
                final SettingsFragment parentSettingsFragment = advancedFragment.getParentSettings();
                // The new screen is shown by the parent settings fragment, not by advancedFragment
                // itself.
                parentSettingsFragment.showChildFragment(new CustomAudioSettingsFragment());
                return true;
            }
        }
    }

    @Override
    public final void onChanged(final Object o) {
        // Kind 0 treats the value as a holiday break action for the alarm edit screen; any other
        // kind casts target to the activity and ignores the value.
        switch (this.kind) {
            default: {
                final BaseBriraLioActivity activity = (BaseBriraLioActivity)this.target;
                // The service is only touched while bound; an unbound activity skips pausing and
                // goes straight to clearing the overlay.
                if (activity.getServiceBound()) {
                    final OngoingAlarmService ongoingAlarmService = activity.ongoingAlarmService;
                    if (ongoingAlarmService == null) {
                        // Kotlin lateinit check: the helper call always throws when the field was
                        // never assigned, so throw null is never reached.
                        Intrinsics.throwUninitializedPropertyAccessException("ongoingAlarmService");
                        throw null;
                    }
                    final AlarmServiceHelperBase serviceHelper = ongoingAlarmService.getServiceHelper();
                    final Pausable pausable;
                    // A missing helper yields no timer, and no timer means no pause rather than an
                    // error.
                    if (serviceHelper != null) {
                        pausable = serviceHelper.getController().getTimer();
                    }
                    else {
                        pausable = null;
                    }
                    if (pausable != null) {
                        pausable.pause();
                    }
                }
                final RegularAlarmHelper briraLioActivityHelper = activity.briraLioActivityHelper;
                if (briraLioActivityHelper == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("briraLioActivityHelper");
                    throw null;
                }
                final FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue((Object)supportFragmentManager, "supportFragmentManager");
                // The overlay is cleared whether or not a timer was paused.
                briraLioActivityHelper.clearOverlay(supportFragmentManager);
                return;
            }
            case 0: {
                final AlarmEditFragment editFragment = (AlarmEditFragment)this.target;
                final NewBreakViewModel.NewBreakAction newBreakAction = (NewBreakViewModel.NewBreakAction)o;
                // Null values pass through with no change to either view model.
                if (newBreakAction != null) {
                    final AlarmEditViewModel alarmEditViewModel = editFragment.alarmEditViewModel;
                    if (alarmEditViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("alarmEditViewModel");
                        throw null;
                    }
                    alarmEditViewModel.updateAlarmIf(new AlarmResultUpdater(newBreakAction, editFragment));
                    final NewBreakViewModel holidayBreakConsumerViewModel = editFragment.holidayBreakConsumerViewModel;
                    if (holidayBreakConsumerViewModel != null) {
                        // Setting pendingActions to null marks the action consumed; setValue must
                        // run on the main thread.
                        holidayBreakConsumerViewModel.getPendingActions().setValue(null);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("holidayBreakConsumerViewModel");
                    throw null;
                }
                return;
            }
        }
    }

    @Override
    public final void onPurchasesUpdated(final BillingResult billingResult, final List list) {
        // Target must be the billing manager; the rest reads and changes its pendingPurchase,
        // unlockListeners, listenersLiveData and ownedProducts.
        final BillingManagerImpl billingManager = (BillingManagerImpl)this.target;
        final CompositeLogger logger = LoggerHolder.logger;
        // The log line tolerates a null result. Example: code 1 with a blank message and a null
        // list logs "Purchases updated; responseCode: 1 responseMessage empty message purchases:
        // null".
        final StringBuilder builder = new StringBuilder("Purchases updated; responseCode: ");
        Object responseCode;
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
                if (StringsKt.isBlank(debugMessage)) {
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
        logger.debug("acme.BillingManagerImpl", builder.toString(), null);
        // The pending SKU is captured and then cleared before any branch runs, so every outcome,
        // the -1 retry included, leaves no purchase pending.
        final String pendingPurchase = billingManager.pendingPurchase;
        billingManager.pendingPurchase = null;
        final LinkedHashMap unlockListeners = billingManager.unlockListeners;
        // Only entries whose key equals pendingPurchase are kept. Their listener
        // sets are then gathered into one list.
        final LinkedHashMap pendingListeners = new LinkedHashMap();
        final Iterator iterator = unlockListeners.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry)iterator.next();
            // areEqual treats two nulls as equal, so when nothing was pending only a null-keyed
            // entry could match.
            if (Intrinsics.areEqual(entry.getKey(), (Object)pendingPurchase)) {
                pendingListeners.put(entry.getKey(), entry.getValue());
            }
        }
        final List<Object> listeners = new ArrayList<Object>();
        final Iterator iterator2 = pendingListeners.entrySet().iterator();
        while (iterator2.hasNext()) {
            // Map keys are unique, so at most one entry matched and listeners holds that one set's
            // elements or stays empty.
            CollectionsKt.addAll(listeners, (Set)((Map.Entry)iterator2.next()).getValue());
        }
        // A null result leaves code null, which fails the 0, -1 and 7 tests and lands in the final
        // branch.
        final Integer code;
        if (billingResult != null) {
            code = billingResult.getResponseCode();
        }
        else {
            code = null;
        }
        // On OK, purchases pass the signature check first and the checked ones are acknowledged;
        // only a checked, purchased one is announced to the listeners (info code 10). The pending
        // SKU's entry is then removed and republished, and owned products published.
        if (code != null && code == 0) {
            // Only purchases whose signature verifySignature accepts are acknowledged and
            // announced. The others are dropped without notice.
            final ArrayList<Purchase> list3 = new ArrayList<Purchase>();
            // With a null list nothing is verified or acknowledged, purchased stays false and no
            // listener hears anything, yet the SKU's entry is still removed below.
            if (list != null) {
                final Iterator iterator4 = list.iterator();
                while (iterator4.hasNext()) {
                    final Object next = iterator4.next();
                    final Purchase purchase = (Purchase)next;
                    final String originalJson = purchase.getOriginalJson();
                    Intrinsics.checkNotNullExpressionValue((Object)originalJson, "it.originalJson");
                    final String signature = purchase.getSignature();
                    Intrinsics.checkNotNullExpressionValue((Object)signature, "it.signature");
                    final boolean valid = VerifySignatureKt.verifySignature(originalJson, signature);
                    if (!valid) {
                        continue;
                    }
                    list3.add(purchase);
                }
                // Only the verified purchases are passed, which may be an empty list when none
                // pass.
                billingManager.acknowledgePurchases(list3);
            }
            boolean purchased = false;
            for (final Purchase purchase : list3) {
                // purchased turns true if any verified purchase is in the PURCHASED state; a list
                // holding only pending-state purchases leaves it false.
                purchased |= purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
            }
            final Iterator iterator3 = listeners.iterator();
            // The purchased test sits in the loop condition, so no listener is visited when it is
            // false.
            while (purchased && iterator3.hasNext()) {
                final MutableLiveData listener = (MutableLiveData)iterator3.next();
                if (listener == null) {
                    continue;
                }
                // postValue hands the value to the main thread later, so observers see it
                // asynchronously.
                listener.postValue(new BillingProvider.BillingInfo(10));
            }
            TypeIntrinsics.asMutableMap(billingManager.unlockListeners);
            // Removing the pending SKU and posting the whole map tells observers of
            // listenersLiveData that nothing waits on that SKU any more.
            billingManager.unlockListeners.remove(pendingPurchase);
            billingManager.listenersLiveData.postValue(billingManager.unlockListeners);
            // Owned products come from the raw list, not from list3: a purchase counts only when
            // isAcknowledged already reports true and its signature verifies, so one just passed
            // to acknowledgePurchases is counted only if it already reports acknowledged.
            if (list != null) {
                final ArrayList<Object> list6 = new ArrayList<Object>();
                final Iterator iterator6 = list.iterator();
                while (iterator6.hasNext()) {
                    final Object next2 = iterator6.next();
                    final Purchase purchase2 = (Purchase)next2;
                    boolean verified = false;
                    if (purchase2.isAcknowledged()) {
                        final String originalJson2 = purchase2.getOriginalJson();
                        Intrinsics.checkNotNullExpressionValue((Object)originalJson2, "it.originalJson");
                        final String signature2 = purchase2.getSignature();
                        Intrinsics.checkNotNullExpressionValue((Object)signature2, "it.signature");
                        verified = VerifySignatureKt.verifySignature(originalJson2, signature2);
                    }
                    if (!verified) {
                        continue;
                    }
                    list6.add(next2);
                }
                // Each purchase yields its own SKU list. These lists are flattened into one set
                // before being published.
                final ArrayList list7 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list6, 10));
                final Iterator iterator7 = list6.iterator();
                while (iterator7.hasNext()) {
                    list7.add(((Purchase)iterator7.next()).getSkus());
                }
                // Example: purchases with SKUs [a] and [a, b] publish the set {a, b}.
                billingManager.ownedProducts.postValue(CollectionsKt.toSet(CollectionsKt.flatten(list7)));
            }
            return;
        }
        // -1 is the library's SERVICE_DISCONNECTED: a reconnect is scheduled, listeners get
        // nothing and the map entry stays.
        if (code != null && code == -1) {
            billingManager.scheduleServiceConnectionRetry2();
        }
        else if (code != null && code == 7) {
            final Iterator iterator9 = listeners.iterator();
            while (iterator9.hasNext()) {
                final MutableLiveData listener = (MutableLiveData)iterator9.next();
                if (listener == null) {
                    continue;
                }
                listener.postValue(new BillingProvider.BillingInfo(6));
            }
            TypeIntrinsics.asMutableMap(billingManager.unlockListeners);
            billingManager.unlockListeners.remove(pendingPurchase);
            billingManager.listenersLiveData.postValue(billingManager.unlockListeners);
            billingManager.queryPurchases2();
        }
        else {
            // Other codes reach listeners through setValue rather than postValue.
            final Iterator iterator10 = listeners.iterator();
            while (iterator10.hasNext()) {
                final MutableLiveData listener = (MutableLiveData)iterator10.next();
                if (listener == null) {
                    continue;
                }
                // falls back to code 5 when there is no result or it maps to 0
                int infoCode;
                // Example: a result whose code maps to 0 posts BillingInfo(5), while a mapped 3
                // posts BillingInfo(3).
                if (billingResult == null || (infoCode = BillingManagerImpl.mapResponseCode(billingResult.getResponseCode())) == 0) {
                    infoCode = 5;
                }
                // setValue throws when called off the main thread, unlike postValue in the other
                // branches.
                listener.setValue(new BillingProvider.BillingInfo(infoCode));
            }
            TypeIntrinsics.asMutableMap(billingManager.unlockListeners);
            billingManager.unlockListeners.remove(pendingPurchase);
            billingManager.listenersLiveData.postValue(billingManager.unlockListeners);
        }
    }
}
