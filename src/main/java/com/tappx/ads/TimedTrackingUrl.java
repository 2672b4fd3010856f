/*
 * Tracking request tagged with a delay in milliseconds and ordered by that delay, so sorting puts
 * the earliest first. Plain URLs default to the TRACKING_URL type.
 */
package com.tappx.ads;

import java.util.Locale;

public class TimedTrackingUrl extends TrackingRequest implements Comparable<TimedTrackingUrl> {

    private final int delay;

    public TimedTrackingUrl(String url, int delay) {
        this(TrackingType.TRACKING_URL, url, delay);
    }

    public TimedTrackingUrl(TrackingType type, String url, int delay) {
        super(type, url);
        this.delay = delay;
    }

    /**
     * Example: delays of 100 and 250 give -150, so the 100 ms entry sorts first.
     */
    public int compareTo(TimedTrackingUrl other) {
        return getDelay() - other.getDelay();
    }

    public int getDelay() {
        return this.delay;
    }

    public String toString() {
        return String.format(Locale.US, "%dms: %s", this.delay, getUrl());
    }

}
