/*
 * Ad WebView that runs JavaScript on a transparent background and sends navigations out of the app
 * only after a real tap. An ACTION_UP touch sets userClicked through the TouchHandler.
 * UrlLoadingClient first offers each URL to a UrlMatcher with listenerProxy, and otherwise, if
 * userClicked is set, consumes it and opens the URL with an ACTION_VIEW intent. listenerProxy
 * forwards events to the optional outside listener and also calls notifyWebviewReady on finish.
 */
package com.tappx.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdWebView2 extends AdWebView {

    public interface AdWebViewListener {
        void onFinish();

        void onClick();

        void onLeaveApp();
    }

    private final TouchHandler touchHandler;
    /**
     * Set by a tap and cleared by the next navigation that tries to leave the app, so one tap
     * permits at most one external launch.
     */
    private boolean userClicked;
    private AdWebViewListener listener;

    private final TouchHandler.TouchListener clickCallback = new TouchHandler.TouchListener() {
        @Override
        public void onTap() {
            userClicked = true;
        }
    };

    private AdWebViewListener listenerProxy = new AdWebViewListener() {

        @Override
        public void onFinish() {
            if (listener != null) {
                listener.onFinish();
            }
            notifyWebviewReady();
        }

        @Override
        public void onClick() {
            if (listener != null) {
                listener.onClick();
            }
        }

        @Override
        public void onLeaveApp() {
            if (listener != null) {
                listener.onLeaveApp();
            }
        }

    };

    public AdWebView2(Context context, boolean webViewReady) {
        super(context);

        // Scrollbars and zoom are turned off only when the flag is false.
        if (!webViewReady) {
            destroySuper();
        }

        final WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        applyFlag(true);
        setBackgroundColor(Color.TRANSPARENT);

        touchHandler = new TouchHandler();
        touchHandler.tapListener = clickCallback;
        setWebViewClient(new UrlLoadingClient());
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    TouchHandler.TouchListener tapListener = touchHandler.tapListener;
                    if (tapListener != null) {
                        tapListener.onTap();
                    } else {
                        Logger.log("No listener, click ignored");
                    }
                }
                int action = motionEvent.getAction();
                if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !view.hasFocus()) {
                    view.requestFocus();
                }
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // handles clicks itself.
                return false;
            }
        });
    }

    public void setListener(AdWebViewListener listener) {
        this.listener = listener;
    }

    /**
     * Disables scrollbars and zoom.
     */
    public void destroySuper() {
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        setVerticalScrollBarEnabled(false);
        setVerticalScrollbarOverlay(false);
        getSettings().setSupportZoom(false);
    }

    public void loadHtml(String html) {
        loadDataWithBaseURL(null /* baseUrl */, html, "text/html", "utf-8",
                null /* historyUrl */);
    }

    public final class UrlLoadingClient extends WebViewClient {

        public final UrlMatcher deepLinkHandler = new UrlMatcher();

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs the matcher handles are consumed here and are never loaded or opened in a
            // browser.
            boolean handled = deepLinkHandler.handle(url, listenerProxy);
            if (handled) {
                return true;
            }
            if (userClicked) {
                // The flag is cleared before launching, so a failed launch also uses up the tap.
                userClicked = false;
                Intent launchBrowser = new Intent();
                launchBrowser.setAction(Intent.ACTION_VIEW);
                launchBrowser.setData(Uri.parse(url));
                // NEW_TASK is needed because getContext() may not be an Activity.
                launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(launchBrowser);
                    if (listener != null) {
                        listener.onLeaveApp();
                    }
                    return true;
                } catch (ActivityNotFoundException e) {
                    // If no app handles the URL, execution falls through to return false and the
                    // WebView loads it itself.
                    Logger.log("No activity found to handle this URL " + url);
                }
            }
            // Navigations without a preceding tap, such as page redirects, stay inside the
            // WebView.
            return false;
        }
    }
}
