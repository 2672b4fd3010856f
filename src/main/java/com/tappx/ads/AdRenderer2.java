/*
 * Chooses a renderer for an ad response and tracks two slots: the renderer still loading and the
 * pending one whose view was last handed out. When the loading callback reports an attached view,
 * it finishes the load task, releases the old pending slot and takes its place. Attach and error
 * events count only from the loading callback, and ready, shown and click only from the pending
 * one, so events from replaced renderers are dropped.
 */
package com.tappx.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public class AdRenderer2 extends LoadTasks.Task implements RendererApi {

    private final List<RenderStrategy.RenderMatcher> rendererMatchers;

    private RendererApi.Listener listener;

    /**
     * Slot for the load in progress; cleared once its view attaches.
     */
    private RenderStrategy renderer;
    private RendererCallback callback;

    /**
     * Slot whose view is on screen; replaced by the next attached load.
     */
    private RenderStrategy pendingRenderer;
    private RendererCallback pendingCallback;

    public AdRenderer2(List<RenderStrategy.RenderMatcher> rendererMatchers) {
        this.rendererMatchers = rendererMatchers;
    }

    @Override
    public void destroy() {
        // Releases only the loading slot; the pending one goes through release().
        if (this.renderer != null) {
            this.renderer.release();
            this.renderer = null;
            this.callback = null;
        }
    }

    @Override
    public void setListener(RendererApi.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        if (this.pendingRenderer != null) {
            // The view is held weakly and may already be collected, so it is detached only if
            // still reachable.
            Reference<View> viewRef = pendingCallback.viewRef;
            View view;
            if (viewRef != null) {
                view = viewRef.get();
            } else {
                view = null;
            }
            if (view != null) {
                removeFromParent(view);
            }
            this.pendingRenderer.release();
            this.pendingRenderer = null;
            this.pendingCallback = null;
        }
    }

    @Override
    public boolean load(Context context, AdResponse response) {
        // The first matching matcher wins; with none, nothing is rendered and false is returned.
        for (RenderStrategy.RenderMatcher matcher : rendererMatchers) {
            if (matcher.matches(response)) {
                this.renderer = matcher.getRenderer();
                this.callback = createCallback(this.renderer);
                this.renderer.render(context, this.callback, response);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onError(AdErrorCode errorCode) {
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    private void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    private RendererCallback createCallback(RenderStrategy renderer) {
        return new RendererCallback(renderer);
    }

    public final class RendererCallback implements RenderStrategy.AdLoadCallback {

        public final RenderStrategy renderer;

        public WeakReference<View> viewRef;

        public RendererCallback(RenderStrategy renderer) {
            this.renderer = renderer;
        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onReady() {
            // If not the pending callback, ignore.
            if (this != pendingCallback) return;
            listener.onReady(renderer.getResponse());
        }

        @Override
        public void onShown() {
            // If not the pending callback, ignore.
            if (this != pendingCallback) return;
            listener.onShown(renderer.getResponse());
        }

        @Override
        public void onClick() {
            // If not the pending callback, ignore.
            if (this != pendingCallback) return;
            listener.onClick(renderer.getResponse());
        }

        @Override
        public void onViewAttached(View view) {
            // If not the dispatch callback, ignore.
            if (this != callback) return;

            // Ends the load task, then empties the loading slot so the next load starts clean.
            AdRenderer2.this.notifyLoaded();

            AdRenderer2.this.renderer = null;
            callback = null;
            // This must run before the callback becomes pending, or release() would tear down the
            // renderer and view just attached instead of the previous ones.
            AdRenderer2.this.release();

            viewRef = new WeakReference<View>(view);
            pendingCallback = this;
            // Here renderer is this callback's own field, not the outer slot cleared above.
            pendingRenderer = renderer;

            listener.onViewReady(renderer.getResponse(), view);
        }

        @Override
        public void onError(AdErrorCode errorCode) {
            // If not the dispatch callback, ignore.
            if (this != callback) return;
            AdRenderer2.this.notifyFailed();
        }

    }

}
