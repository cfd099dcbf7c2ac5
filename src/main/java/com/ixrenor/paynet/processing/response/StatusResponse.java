package com.ixrenor.paynet.processing.response;

/**
 * The processing server's answer to a sale, read from its JSON.
 */
public class StatusResponse {

    private String emvIssuerResponse;
    private String authResponseCode;
    private String authApprCode;

    public String getEmvIssuerResponse() {
        return emvIssuerResponse;
    }

    public String getAuthResponseCode() {
        return authResponseCode;
    }

    public String getAuthApprCode() {
        return authApprCode;
    }
}
