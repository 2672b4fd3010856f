/*
 * Downloads a video URL on a background AsyncTask and stores the body in DiskCache. Success or
 * failure is reported through the listener cast to VideoCallback. Each task adds a weak reference
 * to itself to a shared static deque when constructed, and removes it on completion or
 * cancellation, so the deque tracks downloads still running.
 */
package com.tappx.ads;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * An util class to download videos and save them to the cache.
 *
 * To start downloading a video, call download method with the video url and a callback for events.
 */

public class VideoDownloader {

    /**
     * Weak references let finished or abandoned tasks be garbage-collected even if their entry is
     * never removed.
     */
    private static final Deque<WeakReference<DownloadTask>> pendingTasks = new ArrayDeque<>();

    public static Deque<WeakReference<DownloadTask>> getPendingTasks() {
        return pendingTasks;
    }

    /**
     * Downloads a video from the given url.
     *
     * @param videoUrl Video url to download
     * @param listener Callback to handle the events
     */
    public static void download(String videoUrl, DownloadCallback listener) {
        // A null URL fails at once through the callback, without creating a task.
        if (videoUrl == null) {
            Logger.log("Video url can't be null");
            ((VideoCallback) listener).onComplete(false);
            return;
        }

        DownloadTask task = new DownloadTask(listener);
        // If scheduling throws, the listener is told the download failed.
        try {
            ThreadUtils.executeTask(task, videoUrl);
        } catch (Exception e) {
            ((VideoCallback) listener).onComplete(false);
        }
    }


    public interface DownloadCallback {

    }


    public static final class DownloadTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Kept so the same reference object can later be removed from the pending deque.
         */
        public final WeakReference<DownloadTask> selfRef;
        public final DownloadCallback listener;

        public DownloadTask(DownloadCallback listener) {
            this.listener = listener;
            this.selfRef = new WeakReference<>(this);
            getPendingTasks().add(selfRef);
        }

        @Override
        public final Boolean doInBackground(String... params) {
            if (params == null || params.length == 0 || params[0] == null) {
                Logger.log("Invalid video url");
                return false;
            }

            Boolean result = false;
            String videoUrl = params[0];
            InputStream inputStream = null;
            HttpURLConnection connection = null;
            try {
                connection = ConnectionFactory.openConnection(videoUrl);
                // The stream is opened before the status is read, so an HTTP error status that
                // makes getInputStream throw ends in the catch block rather than in the status
                // branch.
                inputStream = new BufferedInputStream(connection.getInputStream());

                final int statusCode = connection.getResponseCode();

                if (statusCode >= 200 && statusCode < 300) {
                    final int contentLength = connection.getContentLength();
                    // Limit of 28 MiB (29,360,128 bytes); an unknown length, reported as -1, also
                    // passes this check.
                    if (contentLength <= 28 * 1024 * 1024) {
                        result = DiskCache.put(videoUrl, inputStream);
                    } else {
                        Logger.log(String.format("Video is too large(%d bytes / %d maximum).",
                                contentLength, 28 * 1024 * 1024));
                    }

                } else {
                    Logger.log("VideoDownloader encountered unexpected statusCode: " + statusCode);
                }

            } catch (Exception e) {
                Logger.log("An error occurred when downloading the video", e);
            } finally {
                // A close failure is ignored so the connection is still disconnected.
                if (inputStream != null) try {
                    inputStream.close();
                } catch (Exception e) { /** ignored */ }

                if (connection != null) connection.disconnect();
            }

            return result;
        }

        @Override
        public final void onCancelled() {
            Logger.log("VideoDownloader task was cancelled.");
            getPendingTasks().remove(selfRef);
            ((VideoCallback) listener).onComplete(false);
        }

        @Override
        public final void onPostExecute(Boolean result) {
            // Routes a cancelled task through onCancelled, which removes it from the deque and
            // reports false.
            if (isCancelled()) {
                onCancelled();

            } else {
                getPendingTasks().remove(selfRef);

                if (result == null) {
                    ((VideoCallback) listener).onComplete(false);

                } else {
                    ((VideoCallback) listener).onComplete(result);
                }
            }
        }

    }

}
