/*
 * Immutable holder for an HTTP status code, headers, a content length and an optional body stream.
 */
package com.tappx.ads;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

final public class HttpResponse {
    private final int code;
    private final int contentLength;
    private final List<Header> headers;
    private final InputStream body;

    public HttpResponse(int code, List<Header> headers) {
        // A response without a body: content length -1 and a null body.
        this(code, headers, -1, null);
    }

    public final InputStream getBody() {
        return this.body;
    }

    public final int getContentLength() {
        return this.contentLength;
    }

    public final List<Header> getHeaders() {
        // Returns a read-only view, not a copy, so changes made through the list passed to the
        // constructor still show here.
        return Collections.unmodifiableList(this.headers);
    }

    public final int getCode() {
        return this.code;
    }

    public HttpResponse(int code, List<Header> headers, int contentLength, InputStream body) {
        this.code = code;
        this.headers = headers;
        this.contentLength = contentLength;
        this.body = body;
    }
}
