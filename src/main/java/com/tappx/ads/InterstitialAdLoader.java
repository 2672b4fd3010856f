/*
 * Implements the interstitial load step. The nested factory accepts only AdRequest2 responses and
 * creates a new loader for each step. start records the listener, tracks the request's tracking
 * URL, forces the request to non-rewarded and loads it through a new InterstitialAdController,
 * whose events are relayed to the step listener. Render and load failures both map to
 * INTERNAL_ERROR. Resume is forwarded to the controller and destroy releases it; neither has any
 * effect before start creates one.
 */
package com.tappx.ads;

import android.content.Context;

/**
 * Load step specialized in loading interstitial ads
 */
public class InterstitialAdLoader extends AdException3<AdRequest2> {

    /**
     * Each create call returns a fresh loader that shares the same config.
     */
    public static class LoaderFactory implements AdLoadStepFactory<AdRequest2> {
        private final AdConfig config;

        public LoaderFactory(AdConfig config) {
            this.config = config;
        }

        @Override
        public AdException3<AdRequest2> create() {
            return new InterstitialAdLoader(config);
        }

        @Override
        public boolean accepts(AdResponse response) {
            return response instanceof AdRequest2;
        }
    }

    private InterstitialAdController controller;
    private AdLoadStepListener listener;
    /**
     * Forwards controller events to the step listener and drops them while no listener is set;
     * onStarted is not forwarded.
     */
    private InterstitialAdController.InterstitialListener controllerListener = new InterstitialAdController.InterstitialListener() {

        @Override
        public void onStarted() {
            // nothing to do
        }

        @Override
        public void onReady() {
            if(listener != null) {
                listener.onReady(InterstitialAdLoader.this);
            }
        }

        @Override
        public void onRenderFailed() {
            if(listener != null) {
                listener.onFailed(AdErrorCode.INTERNAL_ERROR);
            }
        }

        @Override
        public void onLoaded() {
            if(listener != null) {
                listener.onLoaded();
            }
        }

        @Override
        public void onDismissed() {
            if (listener != null) {
                listener.onDismissed();
            }
        }

        @Override
        public void onCompleted() {
            if (listener != null) {
                listener.onCompleted();
            }
        }

        @Override
        public void onFailedToLoad() {
            if(listener != null) {
                listener.onFailed(AdErrorCode.INTERNAL_ERROR);
            }
        }

    };

    public InterstitialAdLoader(AdConfig config) {
        super(config);
    }

    /**
     * Nulling the controller after destroy makes a repeated onDestroy, and any later onResume, do
     * nothing.
     */
    @Override
    public void onDestroy() {
        if(this.controller != null) {
            this.controller.destroy();
            this.controller = null;
        }
    }

    @Override
    public void onResume() {
        if(this.controller != null) {
            this.controller.resume();
        }
    }

    /**
     * The listener is stored before the controller exists, because the controller's callbacks read
     * it.
     */
    @Override
    public void start(Context context, AdLoadStepListener listener, AdRequest2 request) {
        this.listener = listener;

        getTracker().track(request.getTrackingUrl());

        // Forced to false so this step always loads the request as non-rewarded, whatever the
        // caller set.
        request.setRewarded(false);
        this.controller = new InterstitialAdController(context,
                ProviderRegistry.getInstance().getProvider(context));
        this.controller.setListener(controllerListener);
        this.controller.load(request);
    }

}
