/*
 * Adapts overlay events to an interstitial listener. A dismissed overlay becomes onClose and a
 * tapped view becomes onClick, while shown, visibility, failure and ready events are ignored. A
 * null listener makes every callback a no-op.
 */
package com.tappx.ads;

import android.view.View;

public final class InterstitialCallback implements OverlayController.Listener {

    private final InterstitialEvents.Listener listener;

    public InterstitialCallback(InterstitialEvents.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onOverlayShown() {

    }

    @Override
    public void onOverlayDismissed() {
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void onOverlayVisibility(boolean visible) {

    }

    @Override
    public void onOverlayFailed() {

    }

    @Override
    public void onOverlayReady() {

    }

    @Override
    public void onViewTapped(View view) {
        if (listener != null) {
            listener.onClick();
        }
    }
}
