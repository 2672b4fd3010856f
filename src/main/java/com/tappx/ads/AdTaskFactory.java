/*
 * Builds a new RefreshScheduler for each ad spec, and all of them share one config store, Handler
 * and RandomGenerator. The two-argument constructor supplies a Handler bound to the main thread's
 * looper.
 */
package com.tappx.ads;

import android.os.Handler;
import android.os.Looper;

public class AdTaskFactory {

    private final ConfigStore configStore;
    private final Handler handler;
    private final RandomGenerator timeProvider;

    public AdTaskFactory(ConfigStore configStore,
                         RandomGenerator timeProvider) {
        this(configStore, new Handler(Looper.getMainLooper()), timeProvider);
    }

    public AdTaskFactory(ConfigStore configStore,
                         Handler handler,
                         RandomGenerator timeProvider) {
        this.configStore = configStore;
        this.handler = handler;
        this.timeProvider = timeProvider;
    }

    public RefreshScheduler createTask(AdModels.AdSpec adSpec) {
        return new RefreshScheduler(adSpec, configStore, timeProvider, handler);
    }
}
