/*
 * Loads and shows a video ad by handing the work to a VideoPlayer created on each load. show and
 * destroy do nothing until load has created a player. The nested factory builds adapters for
 * responses that are AdRequest3 instances.
 */
package com.tappx.ads;

import android.content.Context;

public class VideoAdapter2 extends AdException3<AdRequest3> {

    private VideoPlayer player;

    public VideoAdapter2(AdConfig adConfig) {
        super(adConfig);
    }

    @Override
    public void destroy() {
        if (player != null) {
            player.destroy();
        }
    }

    @Override
    public void show() {
        if (player != null) {
            player.show();
        }
    }

    @Override
    public void load(Context context, AdException3.AdLoadStepListener listener, AdRequest3 adResponse) {
        // Copies the response's tracking data onto the inherited tracker before the player starts
        // loading.
        getTracker().setTrackingData(adResponse.getTrackingData());

        player = new VideoPlayer(context);
        player.load(adResponse, listener, this);
    }

    @Override
    public long getTimeout(AdRequest3 adResponse) {
        // The timeout comes from the response's viewability value; zero or a negative value falls
        // back to Constants.DEFAULT_DURATION.
        final int videoTimeout = adResponse.getViewability();
        return videoTimeout > 0 ? videoTimeout : Constants.DEFAULT_DURATION;
    }

    public static class VideoAdapterFactory implements AdException3.AdLoadStepFactory<AdRequest3> {

        private final AdConfig adConfig;

        public VideoAdapterFactory(AdConfig adConfig) {
            this.adConfig = adConfig;
        }

        @Override
        public AdException3<AdRequest3> create() {
            return new VideoAdapter2(adConfig);
        }

        @Override
        public boolean supports(AdResponse response) {
            // Matches AdRequest3 and any of its subclasses.
            return response instanceof AdRequest3;
        }
    }
}
