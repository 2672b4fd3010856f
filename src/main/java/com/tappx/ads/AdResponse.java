/*
 * Mutable holder for one ad response, filled through setters and read back through getters: a
 * numeric code, a TransitionType format, asset, click and tracking URLs, a duration and a string
 * payload. It holds no logic beyond storing values; payload starts as an empty string, while the
 * URLs and format stay null and code and duration stay zero until they are set.
 */
package com.tappx.ads;

public abstract class AdResponse {
    private String payload = "";
    private int code;
    private TransitionType format;
    private String assetUrl;
    private String clickUrl;
    private String trackingUrl;
    private long duration;

    public TransitionType getFormat() {
        return format;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setFormat(TransitionType format) {
        this.format = format;
    }

    public void setAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDelay(long delay) {
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
