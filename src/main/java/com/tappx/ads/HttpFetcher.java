/*
 * Fetches a URL and packs the outcome into a Bundle. request() opens the connection, reads the
 * status code and every line of the body into an HttpResult, then disconnects. fetchHtml keeps the
 * body only for status 200. Any other status or any exception leaves HTML empty and puts the
 * reason in ERROR.
 */
package com.tappx.ads;

import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import text.StringFormatter;

public class HttpFetcher {
    
    /**
     * Immutable pair of body text and status code, read through static accessors.
     */
    public static final class HttpResult {
        private final String body;
        private final int statusCode;
        
        public HttpResult(String body, int statusCode) {
            this.body = body;
            this.statusCode = statusCode;
        }

        public static int getStatusCode(HttpResult result) {
            return result.statusCode;
        }

        public static String getBody(HttpResult result) {
            return result.body;
        }
    }

    public static Bundle fetchHtml(String url) {

        String html = "";
        String error = "";

        try {
            HttpResult result = request(url);
            int code = HttpResult.getStatusCode(result);
            String body = HttpResult.getBody(result);

            // Only 200 counts as success; a 404 gives HTML "" and ERROR "HttpCode=404".
            if (code == HttpURLConnection.HTTP_OK) {
                html = body;
            } else {
                error = "HttpCode=" + code;
            }
        } catch (Exception e) {
            // A failed connect or read leaves HTML empty and ERROR set to the exception message
            // followed by a newline.
            error += e.getMessage()+"\n";
        }

        Bundle result = new Bundle();
        // Guards the HTML entry so it is never stored as null.
        result.putString("HTML", html != null ? html : "");
        result.putString("ERROR", error);
        // The HTTP code entry carries the same text as the error entry
        result.putString("HTTP_CODE", error);

        return result;
    }

    private static HttpResult request(String url) throws IOException {
        URL aURL = new URL(url);

        HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(false);
        conn.setAllowUserInteraction(false);
        conn.setUseCaches(true);
        conn.connect();
        try {
        // The content is read as a stream, line by line through a BufferedReader.
        InputStream is = (InputStream) conn.getContent();

        InputStreamReader inputStreamReader = new InputStreamReader(is);
        BufferedReader in = new BufferedReader(inputStreamReader);
        String tmpBuffer;

        int statusCode = conn.getResponseCode();

        String html = "";
        // readLine drops line terminators; each line is passed to StringFormatter.append with the
        // text gathered so far.
        while ((tmpBuffer = in.readLine()) != null) {
            html = StringFormatter.append(html, tmpBuffer);
        }

        // Failures while closing are printed, not thrown, so the result is still returned.
        try {
            in.close();
            inputStreamReader.close();
            conn.disconnect();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return new HttpResult(html, statusCode);
        } finally {
            conn.disconnect();
        }
    }

}
