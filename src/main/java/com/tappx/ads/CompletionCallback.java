/*
 * Single-method callback that receives a CompletionResult when something completes.
 */
package com.tappx.ads;

public interface CompletionCallback {
    void onComplete(CompletionResult result);
}
