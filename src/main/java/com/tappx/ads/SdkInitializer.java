/*
 * Keeps one process-wide initializer holding the application context and a SharedStorage-backed
 * ValueLookup, and performs the SDK's one-time setup on the main thread. init hands its work to
 * ThreadUtils.runOnMain; the first run sets the shared InitState flag, attaches a LifecycleTracker
 * to the Environment, registers lifecycle callbacks when the context is an Application, and stores
 * display density, window manager and context in static holders. Later runs find the flag set and
 * do nothing. lookup forwards key queries to the ValueLookup.
 */
package com.tappx.ads;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;

import com.tappx.sdk.android.Tappx;

import display.DisplayInfo;
import lifecycle.LifecycleTracker;
import session.ContextHolder;
import session.Environment;
import session.LifecycleCallbacks;
import state.InitState;
import storage.SharedStorage;
import time.SystemClock;
import validation.AlarmTimeTextFormatter;
import version.VersionInfo;

public class SdkInitializer {
    private static volatile SdkInitializer instance;
    private final Context appContext;
    private final ValueLookup config;

    public SdkInitializer(Context context, ValueLookup config) {
        // Only the application context is kept, so an Activity passed in is not retained.
        this.appContext = context.getApplicationContext();
        this.config = config;
    }

    public void init() {
        ThreadUtils.runOnMain(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                Context context = SdkInitializer.this.appContext;
                InitState state = AlarmTimeTextFormatter.state;
                Context applicationContext = context.getApplicationContext();
                AlarmTimeTextFormatter.checkNotNull(applicationContext, "Application Context cannot be null");
                // The flag is set before any setup step, so if a later step throws, setup is not
                // attempted again on the next init.
                if (!state.initialized) {
                    state.initialized = true;
                    Environment env = Environment.getInstance();
                    env.config.getClass();
                    AlarmTimeTextFormatter formatTracker = new AlarmTimeTextFormatter();
                    env.logger.getClass();
                    env.tracker = new LifecycleTracker(new Handler(), applicationContext, formatTracker, env);
                    LifecycleCallbacks callbacks = LifecycleCallbacks.instance;
                    // Activity lifecycle callbacks can only be registered on an Application; any
                    // other context skips this step.
                    if (applicationContext instanceof Application) {
                        ((Application) applicationContext).registerActivityLifecycleCallbacks(callbacks);
                    }
                    WindowManager previousWindowManager = DisplayInfo.windowManager;
                    // Density and window manager go into static DisplayInfo fields so other code
                    // can read them without a context.
                    DisplayInfo.density = applicationContext.getResources().getDisplayMetrics().density;
                    DisplayInfo.windowManager = (WindowManager) applicationContext.getSystemService("window");
                    ContextHolder.instance.context = applicationContext.getApplicationContext();
                }
            }
        });
    }

    public static SdkInitializer getInstance(Context context) {
        // Double-checked locking on the volatile field; the lock is BannerResolverBuilder.class,
        // so it is shared with any code that locks that class.
        if (instance == null) {
            synchronized (BannerResolverBuilder.class) {
                if (instance == null) {
                    instance = new SdkInitializer(context, new SharedStorage(new SystemClock()));
                }
            }
        }
        return instance;
    }

    public VersionInfo getVersionInfo() {
        String version = Tappx.getVersion();
        AlarmTimeTextFormatter.checkNotEmpty("Tappx", "Name is null or empty");
        AlarmTimeTextFormatter.checkNotEmpty(version, "Version is null or empty");
        return new VersionInfo(version);
    }

    public String lookup(String key) {
        return this.config.lookup(key);
    }
}
