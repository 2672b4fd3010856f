/*
 * Adapts an interstitial video controller to the BaseAdapter contract for AdRequest2 responses.
 * start creates the controller and routes its events two ways: load outcomes (ready or failed) go
 * to the AdapterListener passed to start, while display events (opened, closed, completed,
 * clicked, impression) go to the AdapterCallback set by attach. attach shows the ad only after
 * start has created a controller, and release closes and drops it. The Factory lets a selector
 * pick this adapter whenever the response is an AdRequest2.
 */
package com.tappx.ads;

import android.content.Context;

public class VideoAdapter extends BaseAdapter<AdRequest2> {
    private InterstitialAdController connection;
    private AdapterListener listener;
    /**
     * Each event is dropped if its target is not set yet, so display events arriving before attach
     * are lost.
     */
    private InterstitialAdController.InterstitialListener connectionCallbacks = new InterstitialAdController.InterstitialListener() {
        @Override // com.tappx.ads.InterstitialAdController.InterstitialListener
        public final void onFailed() {
            if (VideoAdapter.this.listener != null) {
                // Every controller failure is reported as INTERNAL_ERROR, whatever its cause.
                VideoAdapter.this.listener.onError(VideoAdapter.this, AdErrorCode.INTERNAL_ERROR);
            }
        }

        @Override // com.tappx.ads.InterstitialAdController.InterstitialListener
        public final void onOpened() {
            if (VideoAdapter.this.callback != null) {
                VideoAdapter.this.callback.onOpened(VideoAdapter.this);
            }
        }

        @Override // com.tappx.ads.InterstitialAdController.InterstitialListener
        public final void onClosed() {
            if (VideoAdapter.this.callback != null) {
                VideoAdapter.this.callback.onClosed(VideoAdapter.this);
            }
        }

        @Override // com.tappx.ads.InterstitialAdController.InterstitialListener
        public final void onCompleted() {
            if (VideoAdapter.this.callback != null) {
                VideoAdapter.this.callback.onCompleted(VideoAdapter.this);
            }
        }

        @Override // com.tappx.ads.InterstitialAdController.InterstitialListener
        public final void onClicked() {
            if (VideoAdapter.this.callback != null) {
                VideoAdapter.this.callback.onClicked(VideoAdapter.this);
            }
        }

        @Override // com.tappx.ads.InterstitialAdController.InterstitialListener
        public final void onReady() {
            if (VideoAdapter.this.listener != null) {
                VideoAdapter.this.listener.onReady(VideoAdapter.this);
            }
        }

        @Override // com.tappx.ads.InterstitialAdController.InterstitialListener
        public final void onImpression() {
            if (VideoAdapter.this.callback != null) {
                VideoAdapter.this.callback.onImpression(VideoAdapter.this);
            }
        }
    };

    public static class Factory implements BaseAdapter.AdapterFactory<AdRequest2> {
        private final AdConfig config;

        public Factory(AdConfig config) {
            this.config = config;
        }

        @Override // com.tappx.ads.BaseAdapter.AdapterFactory
        public BaseAdapter<AdRequest2> create() {
            return new VideoAdapter(this.config);
        }

        @Override // com.tappx.ads.BaseAdapter.AdapterFactory
        public boolean matches(AdResponse response) {
            return response instanceof AdRequest2;
        }
    }

    public VideoAdapter(AdConfig config) {
        super(config);
    }

    @Override // com.tappx.ads.BaseAdapter
    public void release() {
        if (this.connection != null) {
            this.connection.close();
            // Clearing the field turns a later attach into a no-op until start runs again.
            this.connection = null;
        }
    }

    @Override // com.tappx.ads.BaseAdapter
    public void start(Context context, AdapterListener listener, AdRequest2 response) {
        this.listener = listener;
        // The asset URI comes from the original response, before any debug replacement below.
        getUrlBuilder().withAssetUri(response.getAssetUri());
        InterstitialAdController controller = new InterstitialAdController(context, ProviderRegistry.getInstance().provide(context));
        this.connection = controller;
        controller.setListener(this.connectionCallbacks);
        String key = DebugSettings.value;
        // When the debug value is set, the response is swapped for a new AdRequest2 built from it,
        // keeping only the original timeout.
        if (key != null) {
            int timeout = response.getTimeout();
            response = new AdRequest2(key);
            response.setTimeout(timeout);
        }
        controller.load(response);
    }

    @Override // com.tappx.ads.BaseAdapter
    public void attach(AdapterCallback callback) {
        if (this.connection != null) {
            // The callback is stored only when a controller exists, so an attach before start
            // keeps nothing.
            this.callback = callback;
            this.connection.show();
        }
    }
}
