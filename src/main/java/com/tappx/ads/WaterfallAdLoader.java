/*
 * Runs one ad response through the first matching loader step and tracks two slots: current, the
 * step still loading, and next, the step that has loaded. Each step gets its own ChainCallback,
 * which ignores events unless it is still the one held in the matching slot. This keeps replaced
 * or cancelled steps silent.
 */
package com.tappx.ads;

import android.content.Context;

import java.util.List;

public class WaterfallAdLoader extends LoaderChain.Stage implements AdLoader {

    private final List<AdException3.AdLoadStepFactory> loaders;

    private AdException3 current;
    private AdException3 next;

    private ChainCallback currentCallback;
    private ChainCallback nextCallback;

    private AdLoadCallbacks listener;

    public WaterfallAdLoader(List<AdException3.AdLoadStepFactory> loaders) {
        this.loaders = loaders;
    }

    @Override
    public void setListener(AdLoadCallbacks listener) {
        this.listener = listener;
    }

    @Override
    public void cancelCurrent() {
        if (current != null) {
            current.cancel();
            current = null;
            currentCallback = null;
        }
    }

    @Override
    public void cancelNext() {
        if (next != null) {
            next.cancel();
            next = null;
            nextCallback = null;
        }
    }

    @Override
    public boolean load(Context context, AdResponse response) {
        // Only the first factory whose matches() accepts the response is used; if none match,
        // false is returned and the listener is not called.
        for (AdException3.AdLoadStepFactory factory : loaders) {
            if (factory.matches(response)) {
                current = factory.create();
                currentCallback = createCallback(current);
                current.load(context, currentCallback, response);
                return true;
            }
        }

        return false;
    }

    private ChainCallback createCallback(AdException3 loader) {
        return new ChainCallback(loader);
    }

    @Override
    public void onLoadFailed(AdErrorCode error) {
        if (listener != null) {
            listener.onResponse(error);
        }
    }

    public final class ChainCallback implements AdException3.AdLoadStepListener {

        public final AdException3 loader;

        public ChainCallback(AdException3 loader) {
            this.loader = loader;
        }

        @Override
        public final void onError(AdErrorCode error) {
            boolean notFromCurrent = this != currentCallback;

            if (notFromCurrent) return;

            advance();
        }

        @Override
        public final void onLoaded(AdException3 loader) {
            boolean notFromCurrent = this != currentCallback;

            if (notFromCurrent) return;

            stopOthers();

            current = null;
            currentCallback = null;

            // Runs before next is reassigned, so it cancels the step loaded earlier, not this one;
            // current was cleared just before, so this step itself is not cancelled.
            cancelNext();

            nextCallback = this;
            next = this.loader;

            // setListener must have been called first, because this call, onImpression and onClick
            // use listener without a null check.
            listener.onFailed(this.loader.getResponse(), this.loader);
        }

        @Override
        public final void onImpression() {
            AdLoadCallbacks loader = listener;

            // Unlike the other events, impressions are passed on without checking which slot this
            // callback holds.
            loader.onLoaded(this.loader.getResponse());
        }

        @Override
        public final void onClick() {
            boolean notFromNext = this != nextCallback;

            if (notFromNext) return;

            AdLoadCallbacks loader = listener;

            loader.onClosed(this.loader.getResponse());
        }

        @Override
        public final void onDismissed() {

        }
    }
}
