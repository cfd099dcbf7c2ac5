/*
 * Posts one JSON body per call: postRaw opens a new HttpURLConnection, through the proxy if one
 * was given, writes the body serialised by Gson as UTF-8, checks the status and returns the answer
 * decoded as UTF-8.
 */
package com.ixrenor.android.sdk.processing.impl;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class JsonHttpClient {

    private final Proxy proxy;

    public JsonHttpClient(Proxy aProxy) {
        proxy = aProxy;
    }

    /**
     * POSTs the body as JSON and returns the answer's text. Throws IllegalStateException on a
     * failure or on an answer other than 2xx.
     */
    public String postRaw(String aUrl, Object aBody) {
        try {
            URL url = new URL(aUrl);
            HttpURLConnection connection = (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            // Closing the stream before getResponseCode completes the body; getResponseCode then
            // sends the request and waits for the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new Gson().toJson(aBody).getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Integer division keeps the hundreds digit: 200 and 204 give 2 and pass, 404 gives 4
            // and throws.
            if (code / 100 != 2) {
                throw new IllegalStateException("POST " + aUrl + " answered " + code);
            }
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("POST " + aUrl + " failed", e);
        }
    }
}
