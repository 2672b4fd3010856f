/*
 * Exposes an integer progress and receives AdError2 errors; implementations may throw them back.
 */
package com.tappx.ads;

public interface Tracker {
    int getProgress();

    void onError(AdError2 adError2) throws AdError2;
}
