/*
 * Wraps a throwable by passing it straight to the BaseException constructor.
 */
package com.tappx.ads;

public class AdException4 extends BaseException {

    public AdException4(Throwable throwable) {
        super(throwable);
    }
}
