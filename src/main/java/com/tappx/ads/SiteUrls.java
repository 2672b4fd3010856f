/*
 * Returns a fixed base URL string that no configuration overrides.
 */
package com.tappx.ads;

public class SiteUrls {

    public static String getBaseUrl() {
        return "https://adnetwork.example/";
    }

}
