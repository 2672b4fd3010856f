/*
 * Turns a referrer string held in a NamedValue into a colon-separated tracking string. The
 * referrer is cut after its referrer= marker, URL-decoded as UTF-8 and split into key=value pairs,
 * from which the tappxs, tappxp and ord values are taken; if any of the three is missing, the
 * result is null. The app key and app id from the info provider, and either the primary or the
 * secondary host from settings, complete the string.
 */
package com.tappx.ads;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ReferrerUrlBuilder {

    private final AdInfo.Provider infoProvider;
    private final Settings settings;

    public ReferrerUrlBuilder(Context context, AdInfo.Provider infoProvider, Settings settings) {
        this.infoProvider = infoProvider;
        this.settings = settings;
    }

    public String buildUrl(NamedValue namedValue, boolean useSecondaryHost) {
        if (namedValue == null) {
            return null;
        }

        String value = namedValue.getValue();
        if (value == null) {
            return null;
        }

        ReferrerParams params = parseReferrer(value);
        if (params == null
                || params.source == null
                || params.placement == null
                || params.order == null) {
            return null;
        }

        return formatUrl(params, useSecondaryHost);
    }

    private ReferrerParams parseReferrer(String referrer) {
        if (referrer == null || referrer.isEmpty()) {
            return null;
        }

        int separatorIndex = referrer.indexOf("referrer=");
        // Example: for x&referrer=tappxs%3D5 the index is 2, and 2+9 skips the nine-character
        // marker, leaving tappxs%3D5, which decodes to tappxs=5. A marker found at index 0 is not
        // stripped.
        if (separatorIndex > 0) {
            referrer = referrer.substring(separatorIndex + 9);
        }

        String[] params;
        try {
            params = URLDecoder.decode(referrer, "UTF-8").split("&");
        } catch (UnsupportedEncodingException ex) {
            return null;
        }

        ReferrerParams result = new ReferrerParams();
        for (String param : params) {
            // Pairs with no value are skipped, and in a=b=c only b is kept. Keys match without
            // regard to case, and a later duplicate overwrites an earlier one.
            String[] keyValue = param.split("=");
            if (keyValue.length > 1) {
                if ("tappxs".equalsIgnoreCase(keyValue[0])) {
                    result.source = keyValue[1];
                } else if ("tappxp".equalsIgnoreCase(keyValue[0])) {
                    result.placement = keyValue[1];
                } else if ("ord".equalsIgnoreCase(keyValue[0])) {
                    result.order = keyValue[1];
                }
            }
        }
        return result;
    }

    private String formatUrl(ReferrerParams params, boolean useSecondaryHost) {
        AdInfo info = infoProvider.getInfo();
        // A null app id leaves the last field empty.
        String appId = "";
        try {
            if (info.appId != null) {
                appId = info.appId;
            }
        } catch (Exception ex) {
        }

        String host = useSecondaryHost ? settings.getSecondaryHost() : settings.getPrimaryHost();
        // The fields are joined by colons, with one empty field between placement and order, and
        // each referrer value and the app key are trimmed first.
        String url = "3:" + host
                + ":2:Native"
                + ":" + info.appKey.trim()
                + ":unspecified"
                + ":" + params.source.trim()
                + ":" + params.placement.trim()
                + "::" + params.order.trim()
                + ":" + appId;

        return url.trim();
    }

    public final class ReferrerParams {
        public String source;
        public String placement;
        public String order;
    }
}
