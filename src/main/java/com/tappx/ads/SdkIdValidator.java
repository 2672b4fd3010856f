/*
 * Normalises an SDK id by trimming it and lower-casing it with Locale.ROOT, and returns that form
 * only when it matches the accepted patterns; otherwise, and for null or blank input, it returns
 * null.
 */
package com.tappx.ads;

import java.util.regex.Pattern;

public class SdkIdValidator {
    public String validate(final String sdkId) {
        if (sdkId == null) {
            return null;
        }
        final String trimmedTest = sdkId.trim().toLowerCase(java.util.Locale.ROOT);
        if (trimmedTest.isEmpty()) {
            return null;
        }

        // matches() must cover the whole string: either devsdk2and, or an optional dev, then sdk,
        // 4 or 5 digits and 2 to 5 letters or digits. Example: " SDK12345ab " becomes sdk12345ab
        // and passes, while sdk123ab fails with only three digits. Input is lower-cased first, so
        // upper-case letters never reach the pattern.
        final Pattern pattern = Pattern.compile("^(devsdk2and)|((dev)?sdk\\d{4,5}[a-zA-Z0-9]{2,5})$");
        if (pattern.matcher(trimmedTest).matches()) {
            return trimmedTest;
        } else {
            return null;
        }
    }
}
