/*
 * Performs a low-priority GET of one URL and ignores the response. Parsing always yields success
 * with a null result, the headers are an empty case-insensitive map and the body is empty.
 */
package com.tappx.ads;

import java.util.Map;
import java.util.TreeMap;

public final class UrlRequest extends NetworkRequest<Void> {

    public final String url;

    public UrlRequest(String url) {
        super(null, null);
        this.url = url;

        // The policy is built with 10000, 0, 0 and has retries switched off, so a failed request
        // is not repeated.
        RetryPolicy policy = new RetryPolicy(10000, 0, 0).setShouldRetry(false);
        setRetryPolicy(policy);
        setPriority(Priority.LOW);
    }

    @Override
    public final NetworkResult<Void> parseNetworkResponse(NetworkResponse response) {
        return NetworkResult.success(null);
    }

    @Override
    public final Map<String, String> getHeaders() {
        return new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    }

    @Override
    public final HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public final String getUrl() {
        return url;
    }

    @Override
    public final byte[] getBody() {
        return new byte[0];
    }

}
