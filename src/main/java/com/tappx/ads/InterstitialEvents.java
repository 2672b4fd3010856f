/*
 * Holds the Listener an interstitial notifies on load, error, show, close and click.
 */
package com.tappx.ads;

public interface InterstitialEvents {

    interface Listener {

        void onLoad();

        void onError();

        void onShow();

        void onClose();

        void onClick();
    }
}
