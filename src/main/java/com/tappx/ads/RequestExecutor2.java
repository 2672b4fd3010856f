/*
 * Runs one ApiRequest and returns its AdRequestConfig, signalling failure by throwing AdError2.
 */
package com.tappx.ads;

public interface RequestExecutor2 {
    AdRequestConfig execute(ApiRequest<?> request) throws AdError2;
}
