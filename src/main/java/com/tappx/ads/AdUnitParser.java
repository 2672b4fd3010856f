/*
 * Strips a test suffix and colon-separated parameters from an ad unit string, applies them to the
 * AdRequest and returns the bare id.
 */
package com.tappx.ads;

import com.tappx.sdk.android.AdRequest;

public class AdUnitParser
{

    /**
     * Example: "abc:t=0|1" loses "|1" and enables test ads, then t=0 disables them, returning
     * "abc". A "|1" on the id part is applied after the parameters, so it wins.
     */
    public String parseAdUnitId(String adUnit, AdRequest request) {
        if (adUnit.endsWith("|1")) {
            adUnit = adUnit.substring(0, adUnit.length() - 2);
            request.useTestAds(true);
        }

        if (adUnit.contains(":")) {
            String[] parts = adUnit.split(":");
            String publisherId = parts[0];

            for (int i = 1; i < parts.length; i++) {
                // Parts without "=" are skipped. Only the text between the first and second "=" is
                // the value, and unknown keys are ignored.
                String[] pair = parts[i].split("=");
                if (pair.length < 2) continue;

                String key = pair[0];
                String value = pair[1];
                applyParam(key, value, request);
            }

            if (publisherId.endsWith("|1")) {
                publisherId = publisherId.substring(0, publisherId.length() - 2);
                request.useTestAds(true);
            }

            return publisherId;
        } else {
            return adUnit;
        }
    }

    private void applyParam(String key, String value, AdRequest request) {
        switch (key) {
            case "t":
                request.useTestAds("1".equals(value));
                break;
            case "e":
                if (!value.isEmpty()) {
                    request.setEndpoint(value);
                }
                break;
        }
    }
}
