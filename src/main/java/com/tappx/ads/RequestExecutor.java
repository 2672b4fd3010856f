package com.tappx.ads;

import java.io.IOException;
import java.util.Map;

/**
 * Executes and performs simple network request and return a {@link HttpResponse} object.
 */
public abstract class RequestExecutor
{

    /**
     * Performs the network request
     */
    public abstract HttpResponse execute(NetworkRequest<?> request, Map<String, String> headers) throws IOException;
}
