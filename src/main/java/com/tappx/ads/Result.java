/*
 * Request outcome: either a value with its network listener, or an error with the other two fields
 * null. Success depends only on the error being null, so a success holding a null value still
 * counts. handled is a mutable flag left to callers.
 */
package com.tappx.ads;

public class Result<T> {

    public final T value;
    public final NetworkResult.NetworkResultListener listener;
    public final AdError2 error;
    public boolean handled = false;

    private Result(T value, NetworkResult.NetworkResultListener listener) {
        this.value = value;
        this.listener = listener;
        this.error = null;
    }

    private Result(AdError2 error) {
        this.value = null;
        this.listener = null;
        this.error = error;
    }

    public static <T> Result<T> success(T response, NetworkResult.NetworkResultListener listener) {
        return new Result<T>(response, listener);
    }

    public static <T> Result<T> failure(AdError2 error) {
        return new Result<T>(error);
    }

    public boolean isSuccess() {
        return this.error == null;
    }

    public interface ErrorCallback {
        void onError(AdError2 error);
    }

}
