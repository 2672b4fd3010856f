/*
 * Reports a RequestTask's response, failure with an error code, or cancellation.
 */
package com.tappx.ads;

public interface RequestListener {
    void onResponse(RequestTask<?> request);
    void onFailure(RequestTask<?> request, int errorCode);
    void onCanceled(RequestTask<?> request);
}
