/*
 * Kinds of overlay element, passed with a view to OverlayController.addObstruction.
 */
package com.tappx.ads;

public enum ObstructionType {
    CLOSE_BUTTON, COUNTDOWN_TIMER, PRIVACY_INFO, VIDEO_CONTROLS, NOT_VISIBLE, AD_PROGRESS, OTHER
}
