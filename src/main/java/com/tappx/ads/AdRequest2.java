/*
 * Holds interstitial request settings on top of the response data it extends: a fixed placement id
 * plus mutable priority, optional start and end delays, and rewarded and closeable flags.
 * InterstitialAdLoader's factory accepts only responses of this type, and the loader forces
 * rewarded to false before loading.
 */
package com.tappx.ads;

public class AdRequest2 extends AdResponse {

    private final String placementId;
    /**
     * Stays -1 until setPriority is called.
     */
    private int priority = -1;
    /**
     * Boxed so both delays stay null until set, and the getters return null in that case.
     */
    private Integer startDelay;
    private Integer endDelay;
    private boolean rewarded = false;
    private boolean closeable = true;

    public AdRequest2(String placementId) {
        this.placementId = placementId;
    }

    public void setEndDelay(Integer endDelay) {
        this.endDelay = endDelay;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getPlacementId() {
        return this.placementId;
    }

    public int getPriority() {
        return this.priority;
    }

    public Integer getEndDelay() {
        return this.endDelay;
    }

    public Integer getStartDelay() {
        return this.startDelay;
    }

    public boolean isCloseable() {
        return this.closeable;
    }

    public boolean isRewarded() {
        return this.rewarded;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public void setStartDelay(Integer startDelay) {
        this.startDelay = startDelay;
    }

}
