/*
 * Resolves the device's browser user agent and caches it in a static cache that all instances
 * share. Resolution tries, in order, the WebSettings default user-agent call, a reflective
 * WebSettings construction, a temporary WebView on the main thread, and finally the http.agent
 * system property. It returns the first of the first two steps that does not throw; the last two
 * are used only when the WebView step returns null. getUserAgent stores the first resolved value,
 * later calls return it, and prefetch only fills the cache early.
 */
package com.tappx.ads;

import android.annotation.TargetApi;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;

public class UserAgentProvider {

    private static final Cache<String> cache = new ValueCache<>();

    private final Context context;

    public UserAgentProvider(Context context) {
        this.context = context;
    }

    public static String getCachedUserAgent() {
        return cache.get();
    }

    @TargetApi(17)
    private String getDefaultUserAgent() {
        return WebSettings.getDefaultUserAgent(context);
    }

    /**
     * The hidden constructor is made accessible only for this call, and the finally block restores
     * its earlier state even when construction throws.
     */
    private String getUserAgentViaReflection() throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        Constructor<WebSettings> constructor =
                WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);

        boolean wasAccessible = constructor.isAccessible();

        if (!wasAccessible) {
            constructor.setAccessible(true);
        }

        try {
            WebSettings webSettings = constructor.newInstance(context, null);

            return webSettings.getUserAgentString();
        } finally {
            if (!wasAccessible) {
                constructor.setAccessible(false);
            }
        }
    }

    /**
     * On the main thread the WebView is built directly and any failure yields null. On other
     * threads the work is posted to the main thread, and this thread blocks until the posted
     * UserAgentCallback counts the latch down, then returns holder.value; an interrupt returns
     * null.
     */
    private String getUserAgentFromWebView() {
        UserAgentHolder holder = new UserAgentHolder(context);

        if (ThreadUtils.isMainThread()) {
            String userAgent = null;

            try {
                WebView webView = new WebView(holder.context);

                String value = webView.getSettings().getUserAgentString();

                webView.destroy();

                userAgent = value;
            } catch (Exception ignored) {
            }

            return userAgent;
        }

        CountDownLatch latch = new CountDownLatch(1);

        ThreadUtils.postToMain(new UserAgentCallback(holder, latch));

        try {
            latch.await();

            return holder.value;
        } catch (InterruptedException ignored) {
            return null;
        }
    }

    private String resolveUserAgent() {
        try {
            return getDefaultUserAgent();
        } catch (Exception ignored) {
        }

        try {
            return getUserAgentViaReflection();
        } catch (Exception ignored) {
        }

        String userAgent = getUserAgentFromWebView();

        if (userAgent == null) {
            // Used only when the WebView step returns null; the property itself can also be null.
            userAgent = System.getProperty("http.agent");
        }

        return userAgent;
    }

    public String getUserAgent() {
        String userAgent = cache.get();

        // The value is resolved outside the lock, and the cache is checked again under its lock so
        // that concurrent callers keep the first stored value.
        if (userAgent == null) {
            String resolved = resolveUserAgent();

            synchronized (cache) {
                userAgent = cache.get();

                if (userAgent == null) {
                    userAgent = resolved;

                    cache.set(userAgent);
                }
            }
        }

        return userAgent;
    }

    public void prefetch() {
        getUserAgent();
    }

    /**
     * Carries the context to the posted callback and brings the result back in value, which stays
     * null if it is never set.
     */
    public static final class UserAgentHolder {
        public final Context context;
        public String value;

        public UserAgentHolder(Context context) {
            this.context = context;
        }
    }

}
