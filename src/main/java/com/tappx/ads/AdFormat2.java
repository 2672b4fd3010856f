package com.tappx.ads;

import java.util.Locale;

/**
 * The different types of ads that the SDK supports
 */
public enum AdFormat2 {
    INLINE,
    INTERSTITIAL;

    public String getValue() {
        // Lowercased under Locale.US whatever the device locale, e.g. INTERSTITIAL gives
        // "interstitial".
        return this.toString().toLowerCase(Locale.US);
    }
}
