/*
 * Lazily created singleton, built with double-checked locking on a volatile field, that keeps the
 * application context and one consent event dispatcher. Each createConsentManager call builds a
 * new ConsentManager from new storage, remote source, preference and result-holder objects
 * obtained through the service locator, and always passes the same dispatcher.
 * createPrivacyManager wraps such a manager in the privacy manager implementation.
 */
package com.tappx.ads;

import android.content.Context;

import com.tappx.ads.ConsentData.ConsentStorage;
import com.tappx.ads.PrivacyApi.PrivacyManagerImpl;
import com.tappx.sdk.android.TappxPrivacyManager;

public final class PrivacyManagerProvider {

    private static volatile PrivacyManagerProvider instance;
    /**
     * One per provider, so every consent manager it creates posts to and signals through the same
     * dispatcher.
     */
    private final ConsentEventDispatcher eventDispatcher = new ConsentEventDispatcher();
    private final Context context;

    private PrivacyManagerProvider(Context context) {
        this.context = context;
    }

    public static PrivacyManagerProvider getInstance(Context context) {
        PrivacyManagerProvider result = instance;

        if (result == null) {
            synchronized (PrivacyManagerProvider.class) {
                result = instance;

                if (result == null) {
                    // Keeps the application context rather than the caller's, so the singleton
                    // does not hold an activity; contexts passed on later calls are ignored.
                    instance = result = new PrivacyManagerProvider(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private ServiceLocator getServiceLocator() {
        return ServiceLocator.getInstance(context);
    }

    private SettingsStore getSettingsStore() {
        return getServiceLocator().getCacheManager();
    }

    private ConsentPreferences getConsentPreferences() {
        return new ConsentPreferences(getServiceLocator().getPreferences());
    }

    private ResultHolder getResultHolder() {
        return new ResultHolder(getSettingsStore());
    }

    private ConsentStorage getConsentStorage() {
        return new ConsentStorage(getServiceLocator().getPreferences());
    }

    public ConsentEventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public ConsentManager createConsentManager() {
        return new ConsentManager(
                getConsentStorage(),
                new ConsentRemoteSource(getSettingsStore(), getConsentPreferences()),
                getEventDispatcher(),
                getResultHolder()
        );
    }

    public TappxPrivacyManager createPrivacyManager() {
        return new PrivacyManagerImpl(createConsentManager());
    }

}
