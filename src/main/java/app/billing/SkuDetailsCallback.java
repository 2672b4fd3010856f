/*
 * Serves two unrelated callbacks, and the constructor used decides which. With a Preference owner,
 * a click opens argument as a URI in a VIEW intent. With a billing manager owner, the SKU details
 * response for argument either launches the purchase flow or ends the pending request. Most
 * failure paths clear pendingPurchase, remove the SKU's entry from unlockListeners and republish
 * the map; some first post the mapped response code to each waiting listener.
 */
package app.billing;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.Preference;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belmenix.icantwakeup.model.billing.BillingManagerImpl;

import app.logging.core.CompositeLogger;
import app.logging.core.LoggerHolder;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Either opens a link when a preference is clicked, or launches the purchase flow
 * once the SKU details of the requested product arrive.
 */
public final class SkuDetailsCallback implements SkuDetailsResponseListener, Preference.OnPreferenceClickListener {
    /**
     * Holds a Preference or a BillingManagerImpl; each callback casts it to the type it needs, so
     * the wrong callback throws ClassCastException.
     */
    public final Object owner;
    /**
     * A link URI for preference clicks, or a SKU id for details responses.
     */
    public final String argument;

    public SkuDetailsCallback(final BillingManagerImpl owner, final String argument) {
        this.argument = argument;
        this.owner = owner;
    }

    public SkuDetailsCallback(final Preference owner, final String argument) {
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        final Preference preference2 = (Preference)this.owner;
        final String argument = this.argument;
        // These are Kotlin null checks; the context for the launch comes from owner, not from the
        // clicked preference.
        Intrinsics.checkNotNullParameter((Object)preference2, "$this_apply");
        Intrinsics.checkNotNullParameter((Object)argument, "$link");
        Intrinsics.checkNotNullParameter((Object)preference, "it");
        // A link that no installed activity can handle makes startActivity throw
        // ActivityNotFoundException.
        preference2.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(argument)));
        return true;
    }

    @Override
    public final void onSkuDetailsResponse(final BillingResult billingResult, final List list) {
        final String skuString = this.argument;
        final BillingManagerImpl billingManager = (BillingManagerImpl)this.owner;
        Intrinsics.checkNotNullParameter((Object)skuString, "$skuString");
        Intrinsics.checkNotNullParameter((Object)billingManager, "this$0");
        Intrinsics.checkNotNullParameter((Object)billingResult, "billingResult");
        final Object list2 = billingManager.unlockListeners.get(skuString);
        // No entry means nobody is waiting for this SKU, so the request is dropped and the map
        // republished.
        if (list2 == null) {
            billingManager.pendingPurchase = null;
            billingManager.unlockListeners.remove(skuString);
            billingManager.listenersLiveData.postValue(billingManager.unlockListeners);
            return;
        }
        final int responseCode = billingResult.getResponseCode();
        // SERVICE_DISCONNECTED schedules a reconnect but keeps the entry and its listeners.
        if (responseCode == -1) {
            billingManager.pendingPurchase = null;
            billingManager.scheduleServiceConnectionRetry2();
            return;
        }
        // Any other non-OK code sends each non-null listener the mapped code before the entry is
        // dropped.
        if (responseCode != 0) {
            billingManager.pendingPurchase = null;
            final Iterator iterator = ((Iterable)list2).iterator();
            while (iterator.hasNext()) {
                final MutableLiveData listener = (MutableLiveData)iterator.next();
                if (listener == null) {
                    continue;
                }
                listener.postValue(new BillingProvider.BillingInfo(BillingManagerImpl.mapResponseCode(billingResult.getResponseCode())));
            }
            billingManager.unlockListeners.remove(skuString);
            billingManager.listenersLiveData.postValue(billingManager.unlockListeners);
            return;
        }
        if (list != null) {
            final Iterator iterator2 = list.iterator();
            Object o;
            while (true) {
                if (!iterator2.hasNext()) {
                    o = null;
                    break;
                }
                o = iterator2.next();
                // The first details object whose SKU equals the requested one is taken; if none
                // match, the request is abandoned.
                if (Intrinsics.areEqual((Object)((SkuDetails)o).getSku(), (Object)skuString)) {
                    break;
                }
            }
            final SkuDetails skuDetails = (SkuDetails)o;
            if (skuDetails == null) {
                billingManager.pendingPurchase = null;
                billingManager.unlockListeners.remove(skuString);
                billingManager.listenersLiveData.postValue(billingManager.unlockListeners);
                return;
            }
            final Set<FragmentActivity> activities = billingManager.activities.getValue();
            // A null or empty activity set returns without clearing pendingPurchase or telling any
            // listener, so the request stays pending.
            if (activities != null) {
                final FragmentActivity activity = (FragmentActivity)CollectionsKt.firstOrNull(activities);
                if (activity == null) {
                    return;
                }
                final String sku = skuDetails.getSku();
                // The map is read again under the matched SKU, equal to skuString, so the flow
                // starts only while the entry exists.
                final Object list3 = billingManager.unlockListeners.get(skuDetails.getSku());
                if (list3 == null) {
                    billingManager.pendingPurchase = null;
                    billingManager.unlockListeners.remove(sku);
                    billingManager.listenersLiveData.postValue(billingManager.unlockListeners);
                    return;
                }
                // launchBillingFlow only opens the flow; the purchase outcome reaches the client's
                // purchases-updated listener later.
                final BillingResult launchBillingFlow = billingManager.getBillingClient().launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
                final CompositeLogger logger = LoggerHolder.logger;
                final StringBuilder builder = new StringBuilder("Launch purchase flow. ResultCode: ");
                builder.append(launchBillingFlow.getResponseCode());
                builder.append(" ResultMessage: ");
                final String debugMessage = launchBillingFlow.getDebugMessage();
                Intrinsics.checkNotNullExpressionValue((Object)debugMessage, "it");
                // A blank debug message is logged as "empty message".
                String debugMessage2 = debugMessage;
                if (StringsKt.isBlank(debugMessage)) {
                    debugMessage2 = null;
                }
                String string = debugMessage2;
                if (debugMessage2 == null) {
                    string = "empty message";
                }
                builder.append(string);
                logger.debug("acme.BillingManagerImpl", builder.toString(), null);
                final int responseCode2 = launchBillingFlow.getResponseCode();
                // OK keeps pendingPurchase and the entry for the purchases-updated callback; -1
                // clears pending and retries; other codes notify listeners and drop the entry.
                if (responseCode2 != -1) {
                    if (responseCode2 != 0) {
                        billingManager.pendingPurchase = null;
                        final Iterator iterator3 = ((Iterable)list3).iterator();
                        while (iterator3.hasNext()) {
                            final MutableLiveData listener = (MutableLiveData)iterator3.next();
                            if (listener == null) {
                                continue;
                            }
                            listener.postValue(new BillingProvider.BillingInfo(BillingManagerImpl.mapResponseCode(launchBillingFlow.getResponseCode())));
                        }
                        billingManager.unlockListeners.remove(sku);
                        billingManager.listenersLiveData.postValue(billingManager.unlockListeners);
                    }
                    return;
                }
                billingManager.pendingPurchase = null;
                billingManager.scheduleServiceConnectionRetry2();
                return;
            }
            return;
        }
        // A null details list gets the same teardown as a missing entry.
        billingManager.pendingPurchase = null;
        billingManager.unlockListeners.remove(skuString);
        billingManager.listenersLiveData.postValue(billingManager.unlockListeners);
    }
}
