/*
 * Thread helpers: a Handler on the main looper posts work to the UI thread, runOnMain runs inline
 * when the caller is already there, and background work goes to AsyncTask's shared thread pool.
 */
package com.tappx.ads;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        // Threads without a looper get null from myLooper and so count as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static <P> void runOnBackground(Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            postToMain(runnable);
        }
    }

    public static <P> void executeTask(final AsyncTask<P, ?, ?> task, final P... params) {
        final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        // AsyncTasks are started from the main thread, so calls from other threads are posted
        // there first; either way the task runs on the parallel pool rather than the serial
        // default.
        if (isMainThread()) {
            task.executeOnExecutor(executor, params);
        } else {
            mainHandler.post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    task.executeOnExecutor(executor, params);
                }
            });
        }
    }
}
