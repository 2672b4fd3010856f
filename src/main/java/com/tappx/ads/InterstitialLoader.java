/*
 * Builds an overlay for the ad unit and wires its events to the caller's listener through
 * InterstitialCallback. It then registers the overlay in PendingRequests under the request id,
 * which destroy2 later uses to find and destroy it.
 */
package com.tappx.ads;

import android.content.Context;

public class InterstitialLoader {

    private int requestId;
    private PendingRequests adCache;

    public InterstitialLoader() {
        this(PendingRequests.getInstance());
    }

    public InterstitialLoader(PendingRequests adCache) {
        this.adCache = adCache;
    }

    public void load(int id,
                     InterstitialEvents manager,
                     Context context,
                     String adUnitId,
                     InterstitialEvents.Listener listener,
                     AdDisplayOptions displayOptions) {
        // When skipLoad is set, onClick goes straight to the listener and no overlay is created or
        // cached.
        if (CheckCallback.skipLoad) {
            listener.onClick();
            return;
        }
        requestId = id;
        OverlayController overlay = AdViewFactory.create(context, adUnitId);
        overlay.setListener(new InterstitialCallback(listener));

        overlay.createView(AdFormat2.INTERSTITIAL, adUnitId,
                new OverlayController.Options().setEnabled(displayOptions.isMuted()));

        adCache.add(id, manager, overlay);
    }

    public void destroy2() {
        // 0 is the field's initial value, so it is treated as no load yet.
        if (requestId == 0) {
            return;
        }
        PendingRequests.PendingRequest pendingRequest = adCache.get(requestId);
        if (pendingRequest == null) {
            return;
        }
        pendingRequest.getOverlay().destroy();
    }
}
