/*
 * Data holder extending AdResponse with a fixed URL plus mutable size, duration, viewability and
 * playback flags; unset ints read as 0 and flags as false.
 */
package com.tappx.ads;

public class AdRequest3 extends AdResponse {

    private final String url;
    /**
     * Written by setDuration and read back through getDuration2.
     */
    private int duration2;
    private int height;
    private int viewability;
    private int width;
    private boolean rewarded;
    private boolean autoPlay;
    private boolean skippable;

    /**
     * The URL is set only here and cannot change afterwards.
     */
    public AdRequest3(String url) {
        this.url = url;
    }

    public void setDuration(int duration) {
        this.duration2 = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Stored as given; no range is checked for viewability or the dimensions.
     */
    public void setViewability(int viewability) {
        this.viewability = viewability;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration2() {
        return duration2;
    }

    public int getHeight() {
        return height;
    }

    public int getViewability() {
        return viewability;
    }

    public int getWidth() {
        return width;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }
}
