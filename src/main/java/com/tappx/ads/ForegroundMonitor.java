/*
 * Tracks whether the app is visible by combining two sources: whether an activity is currently
 * started, from application-wide lifecycle callbacks, and whether the screen is on, from
 * ScreenStateMonitor. The constructor registers both sources. Visibility is true only when both
 * hold, and listeners hear only about flips of that combined value. All flags start true, so the
 * first notification comes only after one source turns false.
 */
package com.tappx.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class ForegroundMonitor {

    public interface Listener {
        void onStateChanged(boolean visible);
    }

    private final Set<Listener> listeners = new HashSet<>();
    private boolean inForeground = true;
    private boolean screenOn = true;
    private boolean visible = true;

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
        new Application.ActivityLifecycleCallbacks() {

        // Weak so the monitor never keeps a stopped activity alive; null means no activity counts
        // as started.
        WeakReference<Activity> currentActivity = null;
        // Lets a stop that arrives before any start still mark the app as in the background.
        boolean neverStarted = true;

        private void setActivity(Activity activity) {
            WeakReference<Activity> ref = null;
            if (activity != null)  {
                ref = new WeakReference<>(activity);
            }
            this.currentActivity = ref;
            ForegroundMonitor.this.setInForeground(ref != null);
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

        @Override
        public final void onActivityStarted(Activity activity) {
            neverStarted = false;
            setActivity(activity);
        }

        @Override
        public final void onActivityResumed(Activity activity) { }

        @Override
        public final void onActivityPaused(Activity activity) { }

        // A stop clears the foreground flag only for the activity last started; when one activity
        // starts before another stops, the reference already points at the newer one and the app
        // stays in the foreground.
        @Override
        public final void onActivityStopped(Activity activity) {
            if (currentActivity == null) {
                if (neverStarted) {
                    setActivity(null);
                }
            } else {
                if (currentActivity.get() == activity) {
                    setActivity(null);
                }
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public final void onActivityDestroyed(Activity activity) { }
    };

    private final ScreenStateMonitor.Listener screenListener = new ScreenStateMonitor.Listener() {
        @Override
        public final void onDeviceScreenStateChanged(boolean on) {
            setScreenOn(on);
        }
    };

    public ForegroundMonitor(Context context, ScreenStateMonitor screenMonitor) {
        // The application context must be an Application for this cast to succeed.
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        screenMonitor.addListener(screenListener);
    }

    private void setInForeground(boolean inForeground) {
        if (this.inForeground == inForeground) return;

        this.inForeground = inForeground;
        updateState();
    }

    public void addListener(Listener listener) {
        // Locks the same set as notifyListeners, so adding a listener and iterating over the set
        // happen one at a time.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    private void notifyListeners() {
        synchronized (listeners) {
            for (Listener listener : listeners) {
                listener.onStateChanged(visible);
            }
        }
    }

    public void setScreenOn(boolean screenOn) {
        if (this.screenOn == screenOn) return;
        this.screenOn = screenOn;
        updateState();
    }

    private void updateState() {
        // For example, inForeground true with screenOn false gives false; a change is pushed only
        // when this differs from the stored value.
        final boolean newState = inForeground && screenOn;
        if (newState == visible) return;
        visible = newState;
        notifyListeners();
    }
}
