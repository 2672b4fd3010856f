/*
 * Declares a single check for whether something is available.
 */
package com.tappx.ads;

public interface Availability {
    boolean isAvailable();
}
