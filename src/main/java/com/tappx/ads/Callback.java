/*
 * Single-method hook that receives one result value of type T.
 */
package com.tappx.ads;

public interface Callback<T> {
    void onResult(T result);
}
