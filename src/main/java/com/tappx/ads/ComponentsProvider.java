/*
 * Process-wide factory for tracking and ad-loading components built from the ServiceLocator's
 * shared objects. Only the provider itself is a singleton. Each getter builds a new UrlTracker or
 * loader chain on every call.
 */
package com.tappx.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ComponentsProvider {
    private static volatile ComponentsProvider instance;
    private final ServiceLocator container;

    public ComponentsProvider(Context context) {
        container = ServiceLocator.getInstance(context);
    }

    /**
     * Double-checked locking on the volatile field creates a single instance. Only the context
     * from the first call is used; contexts passed later are ignored.
     */
    public static ComponentsProvider getInstance(Context ctx) {
        ComponentsProvider ret = instance;
        if (ret == null) {
            synchronized (ComponentsProvider.class) {
                ret = instance;
                if (ret == null) {
                    instance = ret = new ComponentsProvider(ctx);
                }
            }
        }
        return ret;
    }

    private AdConfig getSession() {
        return container.getConfigProvider();
    }

    /**
     * Builds a fresh list on each call: the video adapter factory first, then the default factory,
     * which also receives the container's lock.
     */
    private List<AdAdapter.Factory> createInterceptors() {
        ArrayList<AdAdapter.Factory> interceptors = new ArrayList<>();
        interceptors.add(new VideoAdapter.Factory(getSession()));
        interceptors.add(new DefaultAdapter.Factory(getSession(), container.getLock()));
        return interceptors;
    }

    public UrlTracker getUrlTracker() {
        return new UrlTracker(container.getConfig());
    }

    public AdLoader3 getRequestExecutor() {
        return new AdLoaderChain(createInterceptors());
    }

}
