/*
 * Starts a load by trying the factories in list order and giving the response to the first one
 * that accepts it, with a callback bound to the loader it creates. The chain keeps the running
 * loader and its callback in the current slots, and callbacks from any other loader are dropped by
 * an identity check. On success the loader moves to the next slot, any loader kept there before is
 * cancelled, and the listener receives the result. reset cancels only the current load, while
 * cancelNextLoader cancels only the kept one.
 */
package com.tappx.ads;

import android.content.Context;

import java.util.List;

import loading.LoaderBase;

public class AdLoaderChain extends LoaderBase implements AdLoader3 {

    private final List<Loader.Factory> loaders;

    private AdLoader3.LoadListener listener;
    private Loader currentLoader;
    private Loader nextLoader;
    private LoaderListener currentCallback;
    private LoaderListener pendingCallback;

    public AdLoaderChain(List<Loader.Factory> loaders) {
        this.loaders = loaders;
    }

    @Override
    public boolean load(Context context, AdResponse response) {
        // Only the first accepting factory is used, and false means no factory accepted the
        // response, so no loader was started.
        for (Loader.Factory factory : loaders) {
            if (factory.accepts(response)) {
                currentLoader = factory.create();
                // A fresh callback per load is what lets later events from a replaced loader be
                // recognised and ignored.
                currentCallback = createCallback(currentLoader);
                currentLoader.load(context, currentCallback, response);
                return true;
            }
        }
        return false;
    }

    private LoaderListener createCallback(Loader loader) {
        return new LoaderListener(loader);
    }

    @Override
    public void setLoadListener(AdLoader3.LoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void reset() {
        if (currentLoader != null) {
            currentLoader.cancel();
            currentLoader = null;
            currentCallback = null;
        }
    }

    @Override
    public void cancelNextLoader() {
        if (nextLoader != null) {
            nextLoader.cancel();
            nextLoader = null;
        }
    }

    @Override
    public void notifyError(AdErrorCode error) {
        if (listener != null) {
            listener.onLoadFailed(error);
        }
    }

    public final class LoaderListener implements Loader.Callback {

        public final Loader loader;

        public LoaderListener(Loader loader) {
            this.loader = loader;
        }

        @Override
        public final void onLoaded(Loader loader) {
            // Ignore callbacks from loaders that are no longer current
            if (this != currentCallback) {
                return;
            }

            handleSuccess();
            // The current slots are cleared before the kept loader is swapped, so a second
            // onLoaded from this callback fails the identity check and is ignored.
            currentLoader = null;
            currentCallback = null;
            // The previously kept loader is cancelled before this one replaces it, so at most one
            // loaded loader is kept.
            cancelNextLoader();
            pendingCallback = this;
            nextLoader = this.loader;
            listener.onAdLoaded(this.loader.getResult(), this.loader);
        }

        @Override
        public final void onFailed(Loader loader, AdErrorCode error) {
            // A failure from a loader that is no longer current is dropped, so it cannot disturb
            // the load that replaced it.
            if (this != currentCallback) {
                return;
            }
            handleFailure();
        }
    }
}
