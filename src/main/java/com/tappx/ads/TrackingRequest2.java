/*
 * Sends a single tracking hit to a fixed URL as a bodiless GET with caching off. It reports
 * success only when the status code is 200; any other response becomes a TRACK_ERROR failure.
 */
package com.tappx.ads;

import java.util.Map;
import java.util.TreeMap;

public class TrackingRequest2 extends NetworkRequest<Void> {

    private final String url;

    public TrackingRequest2(String url, Result2.SuccessListener<Void> successListener, Result2.FailureListener failureListener) {
        super(successListener, failureListener);
        this.url = url;
        setShouldCache(false);
        setRetryPolicy(new RetryPolicy(10000, 0, 1.0f));
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public NetworkRequest.HttpMethod getMethod() {
        return NetworkRequest.HttpMethod.GET;
    }

    @Override
    public byte[] getBody() {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns a fresh, empty, case-insensitive map, so no extra headers are sent.
        return new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    }

    @Override
    public Result2<Void> parseResponse(NetworkResponse response) {
        // Any other status, including other 2xx codes such as 204, counts as a failure.
        if (response.statusCode == 200) {
            return Result2.success((Void) null);
        }
        return Result2.failure(new AdException2(AdException2.ErrorType.TRACK_ERROR));
    }
}
