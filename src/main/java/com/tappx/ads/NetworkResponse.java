package com.tappx.ads;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class NetworkResponse {

    /** Raw data from this response. */
    public final byte[] data;

    /** HTTP response code. */
    public final int statusCode;

    /** Response headers. */
    public final Map<String, String> headers;

    public final long networkTimeMs;

    /**
     * Creates a new network response.
     * @param statusCode the HTTP status code
     * @param headers Response headers
     * @param data Response body
     */
    public NetworkResponse(int statusCode, Map<String, String> headers,
                           byte[] data, long networkTimeMs) {
        this.data = data;
        this.statusCode = statusCode;
        this.headers = headers;
        this.networkTimeMs = networkTimeMs;
    }

    /**
     * Gets the response body as text
     * @return the response body as text
     */
    public String getBodyText() {
        String parsedString;
        // A missing body gives null rather than an empty string.
        if (data == null) return null;
        try {
            parsedString = new String(data, parseCharsetOrDefault(headers));
        } catch (UnsupportedEncodingException e) {
            parsedString = new String(data);
        }
        return parsedString;
    }

    /**
     * Parse the character set from the headers.
     * If not found, fallback to the default value
     * @param headers The response headers
     * @param defaultCharset The default character set
     * @return The parsed character set
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] parts = contentType.split(";");
            // Index 0 is the media type, so only the parameters after the first ';' are checked.
            // For example, "text/html; charset=UTF-8" gives "UTF-8".
            for (int i = 1; i < parts.length; i++) {
                String field = parts[i].trim();
                String[] values = field.split("=");
                // "charset" must match exactly in lower case, and a value containing a second '='
                // is skipped. Quotes around the value are kept.
                if (values.length == 2 && values[0].equals("charset")) {
                    return values[1];
                }
            }
        }
        return defaultCharset;
    }

    /**
     * Parse the character set from the headers or fallback to default: ISO-8859-1
     * @param headers The response headers
     * @return The parsed character set
     */
    public static String parseCharsetOrDefault(Map<String, String> headers) {
        return parseCharset(headers, "ISO-8859-1");
    }
}
