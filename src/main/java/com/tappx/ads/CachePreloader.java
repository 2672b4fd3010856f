/*
 * Runs a one-off background warm-up of the SDK's singleton stores and caches. preload hands the
 * application context to a PreloadTask on AsyncTask's shared thread-pool executor, and its
 * doInBackground touches each holder in a fixed order.
 */
package com.tappx.ads;

import android.content.Context;
import android.os.AsyncTask;

public class CachePreloader {

    private final Context context;

    public CachePreloader(Context context) {
        // Keeps the application context rather than the caller's, so the background task does not
        // reference a short-lived context.
        this.context = context.getApplicationContext();
    }

    public void preload() {
        new PreloadTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    public static final class PreloadTask extends AsyncTask<Void, Void, Void> {

        public final Context context;

        public PreloadTask(Context context) {
            this.context = context;
        }

        @Override public final Void doInBackground(Void... params) {
            DataStore.Holder.getInstance(context).warmUp();
            DataCache.Holder.getInstance(context).warmUp();
            DataRegistry.Holder.getInstance(context).warmUp();
            ProviderHost.Provider.getInstance(context).create();
            DataIndex.Holder.getInstance(context).warmUp();
            return null;
        }

    }

}
