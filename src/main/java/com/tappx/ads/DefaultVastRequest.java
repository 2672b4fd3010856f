/*
 * Subclass of AdError2 that adds no behavior and only passes both constructor forms through to it.
 */
package com.tappx.ads;

public class DefaultVastRequest extends AdError2 {

    public DefaultVastRequest(final AdRequestConfig adRequestConfig) {
        super(adRequestConfig);
    }

    public DefaultVastRequest() {
        super();
    }
}
