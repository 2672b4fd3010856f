/*
 * Fills bracketed macro placeholders in a list of tracking URLs. The fluent with methods collect
 * macro values in a map, the constructor adds a random cache-busting value, and build replaces
 * every [NAME] for each UrlMacro, using an empty string for macros that have no value.
 */
package com.tappx.ads;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UrlMacroBuilder {
    private final Map<UrlMacro, String> macros;
    private final List<String> urls;

    public UrlMacroBuilder(List<String> urlList) {
        this.urls = urlList;
        Map<UrlMacro, String> map = new HashMap<>();
        this.macros = map;
        map.put(UrlMacro.CACHE_BUSTING, createCacheBuster());
    }

    private String createCacheBuster() {
        // Rounds a random number from 0 to 99999999 and zero-pads it to eight digits, so 4321
        // becomes 00004321.
        return String.format(Locale.US, "%08d", Long.valueOf(Math.round(Math.random() * 9.9999999E7d)));
    }

    public List<String> build() {
        List<String> urlList = new ArrayList<>();
        for (String url : this.urls) {
            // Null or empty URLs are dropped from the result, not kept as blanks.
            if (!TextUtils.isEmpty(url)) {
                for (UrlMacro urlMacro : UrlMacro.values()) {
                    String val = this.macros.get(urlMacro);
                    // The brackets are escaped because replaceAll treats the key as a regular
                    // expression.
                    String key = StringBuilders.of("\\[").append(urlMacro.name()).append("\\]").toString();
                    url = url.replaceAll(key, val != null ? val : "");
                }
                urlList.add(url);
            }
        }
        return urlList;
    }

    public UrlMacroBuilder withErrorCode(ErrorDetail error) {
        if (error != null) {
            this.macros.put(UrlMacro.ERROR_CODE, error.getCode());
        }
        return this;
    }

    public UrlMacroBuilder withPlayhead(Integer playhead) {
        if (playhead != null) {
            String time = formatTime(playhead.intValue());
            if (!TextUtils.isEmpty(time)) {
                this.macros.put(UrlMacro.CONTENT_PLAYHEAD, time);
            }
        }
        return this;
    }

    public UrlMacroBuilder withAssetUri(String assetUri) {
        if (!TextUtils.isEmpty(assetUri)) {
            try {
                // Encoded as a form value, so a space becomes + and a slash becomes %2F.
                String encodedUri = URLEncoder.encode(assetUri, "UTF-8");
                this.macros.put(UrlMacro.ASSET_URI, encodedUri);
            } catch (UnsupportedEncodingException e) {
                Logger2.error("Invalid encoding", e);
            }
        }
        return this;
    }

    private String formatTime(int milis) {
        // For 3723456 ms this gives 01:02:03.456; hours are not wrapped, so a duration over a day
        // shows more than 24.
        return String.format("%02d:%02d:%02d.%03d", Long.valueOf(TimeUnit.MILLISECONDS.toHours(milis)), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(milis) % TimeUnit.HOURS.toMinutes(1L)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(milis) % TimeUnit.MINUTES.toSeconds(1L)), Integer.valueOf(milis % 1000));
    }
}
