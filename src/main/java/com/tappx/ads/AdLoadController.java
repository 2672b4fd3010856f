/*
 * Fetches ads for a placement in two stages. load first asks the AdCache; on a miss, requestAd
 * builds a LoadRequest and enqueues it on SettingsStore. A successful response that has a cache
 * policy is written back to the cache. Empty results are then reported as NO_FILL, and other
 * results go to the listener as loaded ads. Load errors are mapped onto AdErrorCode values.
 * pendingCall tracks one request at a time: it is cancelled before a new request and on destroy,
 * and cleared once a result is delivered.
 */
package com.tappx.ads;

import com.tappx.sdk.android.AdRequest;

public class AdLoadController implements AdFetcher {

    private final LoadTracker tracker;
    private final SettingsStore loaderApi;
    /**
     * Handle of the request in flight. It is null when no request is running or the last one has
     * finished.
     */
    private SettingsStore.PendingRequest pendingCall;
    private final RequestBuilder requestFactory;
    private AdFetcher.Listener listener;
    private final AdCache requester;

    public AdLoadController(SettingsStore loaderApi, AdCache requester, RequestBuilder requestFactory, LoadTracker tracker) {
        this.loaderApi = loaderApi;
        this.requester = requester;
        this.requestFactory = requestFactory;
        this.tracker = tracker;
    }


    @Override
    public void load(String placement, String size, AdFormat3 format, AdRequest request) {
        // The cache listener captures the request arguments, so a cache miss can fall through to a
        // network request with the same values.
        CompletionCallback retryPolicy = new AdCacheListener(placement, size, format, request);
        requester.get(placement, size, format, request, retryPolicy);
    }

    private void requestAd(String placement, String size, AdFormat3 format, AdRequest request) {
        // Cancels any earlier request so that pendingCall only ever refers to the newest one.
        cancelLoad();
        LoadRequest loadRequest = requestFactory.buildRequest(placement, format, size, request);
        pendingCall = loaderApi.enqueue(loadRequest, new SuccessCallback() {
            @Override
            public final void onSuccess(Object value) {
                AdResult response = (AdResult) value;
                // Only responses carrying a cache policy are stored, keyed by the same placement,
                // size, format and request that produced them.
                if (response.getCachePolicy() != null) {
                    getRequester(AdLoadController.this).put(placement, size, format, request, response.getCachePolicy());
                }
                onResponse(AdLoadController.this, response);
            }
        }
                , new FailureCallback() {
                    @Override
                    public final void onFailure(Object param1) {
                        SettingsStore.LoadError error = (SettingsStore.LoadError) param1;
                        onError(AdLoadController.this, error);
                    }
                });
        // The tracker is notified after the request has been enqueued, not when it completes.
        tracker.onLoadStarted();
    }

    @Override
    public void destroy() {
        cancelLoad();
    }

    public void cancelLoad() {
        if (pendingCall != null) {
            loaderApi.cancel(pendingCall);
            pendingCall = null;
        }
    }

    private void handleError(SettingsStore.LoadError error) {
        dispatchError(error);
    }

    private void dispatchError(SettingsStore.LoadError error) {
        // Each known LoadError maps to the AdErrorCode of the same name. Any other value,
        // including future enum constants, is reported as UNSPECIFIED.
        switch (error) {
            case DEVELOPER_ERROR:
                notifyFailure(AdErrorCode.DEVELOPER_ERROR);
                break;
            case SERVER_ERROR:
                notifyFailure(AdErrorCode.SERVER_ERROR);
                break;
            case NO_FILL:
                notifyFailure(AdErrorCode.NO_FILL);
                break;
            case NETWORK_ERROR:
                notifyFailure(AdErrorCode.NETWORK_ERROR);
                break;
            default:
                notifyFailure(AdErrorCode.UNSPECIFIED);
        }
    }

    public void notifyFailure(AdErrorCode errorCode) {
        // Clearing pendingCall before notifying means a later cancelLoad skips the finished
        // request, and the listener may start a new load from inside the callback.
        pendingCall = null;
        if (listener != null) listener.onFailure(errorCode);
    }

    public void notifyResponse(AdResult response) {
        pendingCall = null;
        if (listener != null) listener.onLoaded(response);
    }

    private void handleResponse(AdResult response) {
        // An empty result counts as no fill and is never passed to onLoaded.
        if (response.isEmpty()) {
            notifyFailure(AdErrorCode.NO_FILL);
        } else notifyResponse(response);
    }

    @Override
    public void setListener(AdFetcher.Listener listener) {
        this.listener = listener;
    }

    private class AdCacheListener implements CompletionCallback {

        final String placement;
        final String size;
        final AdFormat3 format;
        final AdRequest request;

        AdCacheListener(String placement, String size, AdFormat3 format, AdRequest request) {
            this.placement = placement;
            this.size = size;
            this.format = format;
            this.request = request;
        }

        @Override
        public void onComplete(AdResult response) {
            // A null result means the cache had nothing usable, so a network request is made with
            // the captured arguments.
            if (response != null) {
                onResponse(AdLoadController.this, response);
            } else {
                retryRequest(AdLoadController.this, placement, size, format, request);
            }
        }
    }

    /**
     * These static helpers give the anonymous and inner callback classes access to the
     * controller's private methods and fields.
     */
    public static void onResponse(AdLoadController controller, AdResult response) {
        controller.handleResponse(response);
    }

    public static void onError(AdLoadController controller, SettingsStore.LoadError error) {
        controller.handleError(error);
    }

    public static AdCache getRequester(AdLoadController controller) {
        return controller.requester;
    }

    public static void retryRequest(AdLoadController controller, String placement, String size, AdFormat3 format, AdRequest request) {
        controller.requestAd(placement, size, format, request);
    }
}
