/*
 * Failure categories passed to load step listeners and render callbacks.
 */
package com.tappx.ads;

public enum AdErrorCode {
    NO_FILL,
    SERVER_ERROR,
    DEVELOPER_ERROR,
    INTERNAL_ERROR,
    TIMEOUT,
    NETWORK_ERROR,
    UNSPECIFIED
}
