/*
 * Carries either a value or an AdException2, is built only through success() or failure(), and
 * defines a listener interface for each outcome.
 */
package com.tappx.ads;

public class Result2<T> {

    public final T value;
    public final AdException2 error;

    private Result2(T value) {
        this.value = value;
        this.error = null;
    }

    private Result2(AdException2 error) {
        this.value = null;
        this.error = error;
    }

    public static <T> Result2<T> success(T value) {
        return new Result2<>(value);
    }

    public static <T> Result2<T> failure(AdException2 error) {
        return new Result2<>(error);
    }

    /**
     * Success is judged by error alone, so failure(null) reports success, and success(null) is a
     * success with a null value.
     */
    public boolean isSuccess() {
        return error == null;
    }

    public interface SuccessListener<T> {
        void onSuccess(T value);
    }

    public interface FailureListener {
        void onFailure(AdException2 error);
    }

}
