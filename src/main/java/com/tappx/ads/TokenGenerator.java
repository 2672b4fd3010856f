/*
 * Builds a token from an app id and the current Unix time in seconds by repeated Base64 encoding,
 * each round prefixed with three random alphanumeric characters; the static helpers also work on
 * their own.
 */
package com.tappx.ads;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class TokenGenerator {
    /**
     * Encodes the UTF-8 bytes with Android's DEFAULT flags, which wrap long output and end it with
     * a newline; a null text throws NullPointerException.
     */
    public static String base64(final String text) {
        String outputString = "";
        try {
            outputString = Base64.encodeToString(text.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return outputString;
    }

    /**
     * The content is appId:seconds, such as abc:T. With times set to 2 it goes through two rounds:
     * Base64 plus three random characters, then Base64 of that result plus three more.
     */
    public String buildToken(final String appId) {
        final long timestamp = System.currentTimeMillis() / 1000;
        return encodeThreeTimes(appId + ":" + timestamp, 2);
    }

    /**
     * Each call encodes once and recurses with times-1 while times is above 1, so times counts the
     * rounds. Empty content stays empty in every round, with no random prefix added.
     */
    private String encodeThreeTimes(final String content, int times) {
        String result = "";
        if (!"".equals(content)) {
            result = base64(content);
            if (!"".equals(result)) {
                result = randomAlphanumeric(3) + result;
            }
        }
        if (times > 1) {
            return encodeThreeTimes(result, times-1);
        }
        return result;
    }

    public static String randomAlphanumeric(final int count) {
        final String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        final StringBuilder randomString = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Math.random() is below 1, so idx stays within 0..61 for the 62-character alphabet; a
            // count of 0 yields an empty string.
            int idx = (int) (Math.random() * chars.length());
            randomString.append(chars.charAt(idx));
        }
        return randomString.toString();
    }
}
