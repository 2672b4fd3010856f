/*
 * Exception that carries an ErrorType category and an integer code. The single-argument
 * constructor sets the code to -1, and callers read the category through getType or the public
 * field.
 */
package com.tappx.ads;

import java.util.Map;

public class AdException2 extends Exception {
    public final ErrorType type;
    public final int code;

    public AdException2(ErrorType type, Map<String, String> headers, int code) {
        this.type = type;
        this.code = code;
    }

    public ErrorType getType() {
        return type;
    }

    public AdException2(ErrorType type) {
        this(type, null, -1);
    }

    public enum ErrorType {
        SERVER_ERROR,
        NETWORK_ERROR,
        PARSE_ERROR,
        NO_FILL,
        TRACK_ERROR
    }
}
