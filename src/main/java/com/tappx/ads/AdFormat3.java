/*
 * Maps each of three ad formats to the lowercase string that getValue returns.
 */
package com.tappx.ads;

public enum AdFormat3 {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED_VIDEO("rewarded");

    private final String value;

    AdFormat3(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
