/*
 * Confirms an impression by fetching a URL made of a host string, which StringCipher decrypts on
 * every call, followed directly by the ad id, and treating a body of exactly "1" after trimming as
 * success. buildUrl returns the same URL without fetching it, and each outcome is written to
 * DebugLogger.
 */
package com.tappx.ads;

public class ImpressionChecker {
    public ImpressionChecker() {
    }

    public String buildUrl(String adId) {
        return getUrl(adId);
    }

    private String getUrl(String adId) {
        // The ad id is appended with no separator and no URL encoding.
        return (new StringBuilder()).append(this.getHost()).append(adId).toString();
    }

    public boolean checkImpression(final String adId) {
        final String urlString = getUrl(adId);
        // A missing HTML entry becomes an empty string, which counts as failure. Example: a body
        // of " 1\n" trims to "1" and passes; "0" fails.
        final String response = stringOrDefault(HttpFetcher.fetchHtml(urlString).getCharSequence("HTML"), "");
        if (response.trim().equals("1")) {
            DebugLogger.log("ti->ok", new Object[0]);
            return true;
        }

        DebugLogger.log("ti->ko", new Object[0]);
        return false;
    }

    private String stringOrDefault(CharSequence sequence, String fallback) {
        return sequence != null ? sequence.toString() : fallback;
    }

    private String getHost() {
        return StringCipher.decryptDefault("wB98799JR2eOU8JQBj+AirJiMR1odQqWWeVt5DvdwLDbO/6GMnE3dISVriMmbsHg");
    }
}
