/*
 * A WebView base for ad content that blocks file and content access, registers itself with
 * WebViewRegistry and tracks whether it is shown. Each instance gets a container from the SDK
 * initializer. destroy() tears down the view and that container, and defers the WebView's own
 * destruction when the container reports ready. Load calls made off the main thread are moved onto
 * it, and attach, detach, visibility and ready events go to an optional events listener.
 */
package com.tappx.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.util.Map;

public abstract class AdWebView extends WebView {
    private WebviewEventsListener webviewEventsListener;
    private VisibilityListener visibilityListener;
    private boolean visible;
    private AdContainer presenter;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Static, so it is shared by every instance: only the first AdWebView built in the process
     * runs setup.
     */
    private static boolean initialized = false;

    public AdWebView(Context context) {
        // Built on the application context, so the view does not hold the Context passed in, and
        // getContext() later returns that application context.
        super(context.getApplicationContext());

        applyFlag(false);
        disableFileAccess();

        WebViewRegistry.register(this);

        if (!initialized) {
            setup(getContext());
            initialized = true;
        }

        // Seeds the cached flag, so the first onVisibilityChanged notifies only when the state
        // really differs from this starting value.
        this.visible = getVisibility() == View.VISIBLE;
        this.presenter = ServiceLocator.getInstance(context).getSdkInitializer().createContainer(this);
    }

    public void applyFlag(boolean value) {
    }

    private void setup(Context context) {
    }

    private void destroySuper() {
        super.destroy();
    }

    private void disableFileAccess() {
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowContentAccess(false);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
    }

    public boolean isVisible() {
        return visible;
    }

    public void notifyWebviewReady() {
        if (webviewEventsListener != null) {
            webviewEventsListener.onReady();
        }
    }

    @Override
    public void destroy() {
        WebViewCleaner.clean(this);
        removeAllViews();

        // When the container is ready, the WebView's own destroy is posted to the main looper one
        // second later; the container is still destroyed at once below, in both branches.
        if (presenter != null && presenter.isReady()) {
            handler.postDelayed(this::destroySuper, 1000);
        } else {
            super.destroy();
        }

        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // WebView calls are expected on the UI thread, so a call from another thread is handed to
        // ThreadUtils.postToMain instead of running here.
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.postToMain(() -> super.loadUrl(url, additionalHttpHeaders));
        } else {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.postToMain(() -> super.loadUrl(url));
        } else {
            super.loadUrl(url);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (webviewEventsListener != null) {
            webviewEventsListener.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The listener hears of the detach before super runs, while the view is still attached.
        if (webviewEventsListener != null) {
            webviewEventsListener.onDetached();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // INVISIBLE and GONE both count as hidden, so only changes to or from VISIBLE reach the
        // visibility listener: VISIBLE to GONE notifies onVisible(false), and a later GONE to
        // INVISIBLE does not. The events listener gets every call with the raw value.
        boolean isVisible = visibility == View.VISIBLE;
        if (isVisible != visible) {
            this.visible = isVisible;
            if (visibilityListener != null) {
                visibilityListener.onVisible(isVisible);
            }
        }

        if (webviewEventsListener != null) {
            webviewEventsListener.onViewVisibilityChanged(changedView, visibility);
        }
    }

    public void setVisibilityChangedListener(VisibilityListener visibilityChangedListener) {
        this.visibilityListener = visibilityChangedListener;
    }

    public void setWebviewEventsListener(WebviewEventsListener webviewEventsListener) {
        this.webviewEventsListener = webviewEventsListener;
    }

    public void enableAutoplay() {
        getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    public interface WebviewEventsListener {
        void onViewVisibilityChanged(View view, int visibility);

        void onDetached();

        void onReady();

        void onAttachedToWindow();
    }

    public interface VisibilityListener {
        void onVisible(boolean visible);
    }

    public void trackView(View visibleView, ObstructionType obstructionType) {
        if (presenter != null) {
            presenter.attachTo(visibleView, obstructionType);
        }
    }
}
