/*
 * Fires tracking URL requests through a RequestListener queue. sendRequest filters TrackingRequest
 * entries, marks them tracked and expands the error code, playhead and asset URI macros. The
 * resulting URLs go to trackUrlsWithListener, which wraps each non-empty URL in a
 * TrackingRequest2. Each request carries a TrackingCallback that reports per-URL success or
 * failure to an optional listener. The static track entry point gets a new UrlTracker from the
 * ComponentsProvider singleton.
 */
package com.tappx.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UrlTracker {
    public final RequestListener queue;

    public UrlTracker(RequestListener queue) {
        this.queue = queue;
    }

    private static UrlTracker fromContext(Context context) {
        ComponentsProvider factory = ComponentsProvider.getInstance(context);
        return factory.getUrlTracker();
    }

    public static void track(List<TrackingRequest> trackers, TrackingError error, Integer adTime, String assetUri, Context context) {
        // Builds a new tracker on each call through the provider, using that provider's shared
        // configuration.
        UrlTracker urlTracker = fromContext(context);
        urlTracker.sendRequest(trackers, error, adTime, assetUri);
    }

    public void trackUrls(Iterable<String> urlList) {
        trackUrlsWithListener(urlList, null);
    }

    public void trackUrlsWithListener(Iterable<String> urlList, TrackingListener listener) {
        // A null list is ignored, and null or empty URLs inside it are skipped.
        if (urlList == null) return;
        for (String adUrl : urlList) {
            if (TextUtils.isEmpty(adUrl)) {
                continue;
            }
            UrlTracker.TrackingCallback handler = new UrlTracker.TrackingCallback(adUrl, listener);
            // The same callback object serves as both the success and the failure listener for the
            // request.
            TrackingRequest2 request = new TrackingRequest2(adUrl, handler, handler);
            queue.onResponse(request);
        }
    }

    public void sendRequest(List<TrackingRequest> trackers, TrackingError error, Integer adTime, String assetUri) {
        ArrayList<String> urlList = new ArrayList<String>(trackers.size());
        for (TrackingRequest details : trackers) {
            // Skips null entries and ones already tracked unless they are repeatable. An untracked
            // entry fires once and is then marked; a repeatable one fires every time.
            if (details == null || details.isTracked() && !details.isRepeatable()) {
                continue;
            }
            urlList.add(details.getUrl());
            details.markTracked();
        }
        List<String> sendUrls = new UrlMacroBuilder(urlList).withErrorCode(error).withPlayhead(adTime).withAssetUri(assetUri).build();
        trackUrls(sendUrls);
    }

    public static final class TrackingCallback implements Result2.SuccessListener<Void>, Result2.FailureListener {
        public final TrackingListener listener;
        public final String url;

        public TrackingCallback(String url, TrackingListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void onSuccess(Void response) {
            if (listener != null) {
                listener.onSuccess(url);
            }
        }

        @Override
        public void onFailure(AdException2 error) {
            // A failure reaches the listener with neither the URL nor the error.
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    public interface TrackingListener {
        void onSuccess(String url);
        void onFailure();
    }
}
