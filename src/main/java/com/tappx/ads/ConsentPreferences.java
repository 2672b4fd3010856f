/*
 * Stores an overridable consent endpoint in shared preferences; reads fall back to the default
 * endpoint when none is stored or the stored value is not a valid URL.
 */
package com.tappx.ads;

import android.content.SharedPreferences;
import android.webkit.URLUtil;

public class ConsentPreferences {

    private final SharedPreferences preferences;

    public ConsentPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getEndpoint() {
        String endpoint = preferences.getString("tappx_privacy_consent_endpoint", null);

        return endpoint != null && URLUtil.isValidUrl(endpoint) ? endpoint : Constants.getDefaultEndpoint();
    }

    /**
     * Stores any string; getEndpoint filters invalid values when reading.
     */
    public void setEndpoint(String endpoint) {
        preferences.edit().putString("tappx_privacy_consent_endpoint", endpoint).apply();
    }

}
