/*
 * Creates a throwaway WebView for the stored context and destroys it at once. Any Throwable,
 * errors included, is rethrown from release() wrapped in a checked Exception.
 */
package com.tappx.ads;

import android.content.Context;
import android.webkit.WebView;

public class WebViewReleaser {

    private final Context context;

    public WebViewReleaser(Context context) {
        this.context = context;
    }

    public void release() throws Exception {
        destroyWebView();
    }

    private void destroyWebView() throws Exception {
        try {
            WebView webView = new WebView(context);
            webView.destroy();
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }
}
