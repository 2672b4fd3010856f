package com.tappx.ads;

import android.view.View;

/**
 * Interface used to control the ad.
 */
public interface AdViewController {
    void show();
    void hide();
    boolean isActive();
    void pause();
    /**
     * Registers a view that overlaps the ad, tagged with its obstruction type.
     */
    void addObstruction(View child, ObstructionType obstructionType);
}
