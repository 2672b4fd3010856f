package com.tappx.ads;

public class StringTruncator {

    /**
     * Truncates the string to 256 characters as an upper bound.
     *
     * @param value The string to truncate.
     * @return Null if the string is null, blank or empty. The string
     * maximum 256 characters long otherwise.
     */
    public static String truncate(String value) {
        return truncateTo(value, 256);
    }

    private static String truncateTo(String value, int maxChars) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        // The length is counted in UTF-16 units, so the cut can split a surrogate pair. A
        // non-blank value keeps its surrounding spaces; for example, "  ab " is returned
        // unchanged.
        if (value.length() > maxChars) {
            return value.substring(0, maxChars);
        }
        return value;
    }
}
