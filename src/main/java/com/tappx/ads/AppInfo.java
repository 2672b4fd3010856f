/*
 * Holds an app's display name, package name and language, plus a Provider that reads those three
 * values from an Android Context. The Provider is a lazily created, process-wide singleton, and
 * each create call builds a new AppInfo snapshot.
 */
package com.tappx.ads;

import android.content.Context;

import java.util.Locale;

public final class AppInfo {

    public final String appName;
    public final String packageName;
    public final String language;

    public AppInfo(String appName, String packageName, String language) {
        this.appName = appName;
        this.packageName = packageName;
        this.language = language;
    }

    public static class Provider {
        private static volatile Provider instance;

        private final Context context;

        public Provider(Context context) {
            this.context = context;
        }

        /**
         * Double-checked locking on the volatile field creates one instance, and the context
         * passed to any later call is ignored once that instance exists.
         */
        public static final Provider getInstance(Context context) {
            if (instance == null) {
                synchronized (Provider.class) {
                    if (instance == null) {
                        instance = new Provider(context);
                    }
                }
            }
            return instance;
        }

        /**
         * Falls back from the configuration locale to the JVM default, and uses the fixed tag only
         * when both are null. Otherwise the result is a bare language code such as en rather than
         * a full tag.
         */
        private String resolveLanguage() {
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale == null)
                locale = Locale.getDefault();
            if (locale != null)
                return locale.getLanguage();
            return "en-us";
        }

        private String resolveAppName() {
            // The label is loaded from the application info through the package manager and turned
            // into a plain string.
            return context.getApplicationInfo()
                    .loadLabel(context.getPackageManager())
                    .toString();
        }

        public AppInfo create() {
            String packageName = context.getPackageName();
            String appName = resolveAppName();
            String language = resolveLanguage();
            return new AppInfo(appName, packageName, language);
        }
    }
}
