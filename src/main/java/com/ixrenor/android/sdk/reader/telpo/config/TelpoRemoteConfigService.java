/*
 * Fetches a configuration for a Telpo reader by posting the request to a URL built from merchant
 * settings and request fields, and returns the raw response body. The server URL, proxy, merchant
 * login and endpoint id all come from the continuation supplied at construction, and each call
 * creates a new HTTP client.
 */
package com.ixrenor.android.sdk.reader.telpo.config;

import com.ixrenor.android.sdk.processing.ConfigurationContinuation;
import com.ixrenor.android.sdk.processing.impl.JsonHttpClient;

import java.util.UUID;

public class TelpoRemoteConfigService {

    private final ConfigurationContinuation continuation;

    public TelpoRemoteConfigService(ConfigurationContinuation aContinuation) {
        continuation = aContinuation;
    }

    public String getTelpoConfig(TelpoConfigRequest aRequest) {
        JsonHttpClient http = new JsonHttpClient(continuation.proxy);
        // The same request object is sent as the body and also spelled out in the URL's query
        // string.
        return http.postRaw(createUrl(aRequest), aRequest);
    }

    private String createUrl(TelpoConfigRequest aRequest) {

        // The reader id fills the last path segment and the terminal_id and device_id parameters.
        // A random UUID gives every call a distinct uniqueRequestId, so two identical requests
        // still produce different URLs.
        return continuation.serverUrl + "/telpo-tms/telpo-config/" + continuation.merchantLogin + "/" + continuation.merchantEndPointId + "/" + aRequest.readerId +
                "?sdk=" + aRequest.sdkVersion +
                "&os=" + aRequest.platformVersion +
                "&firmware=" + aRequest.firmwareVersion +
                "&amount=" + aRequest.amount +
                "&currency=" + aRequest.currencyCode +
                "&merchant=" + continuation.merchantLogin +
                "&endpoint=" + continuation.merchantEndPointId +
                "&terminal_id=" + aRequest.readerId +
                "&device_id=" + aRequest.readerId +
                "&uniqueRequestId=" + UUID.randomUUID();
    }

}
