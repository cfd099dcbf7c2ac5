/*
 * Immutable request naming the reader, the SDK, platform and firmware versions, and the sale
 * amount and currency code; the constructor stores each argument as given and checks none for
 * null.
 */
package com.ixrenor.android.sdk.reader.telpo.config;

import java.math.BigDecimal;

public class TelpoConfigRequest {

    public final String readerId;
    public final String sdkVersion;
    public final String platformVersion;
    public final String firmwareVersion;
    public final BigDecimal amount;
    public final String currencyCode;

    public TelpoConfigRequest(String aReaderId, String aSdkVersion, String aPlatformVersion, String aFirmwareVersion, BigDecimal aAmount, String aCurrencyCode) {
        readerId = aReaderId;
        sdkVersion = aSdkVersion;
        platformVersion = aPlatformVersion;
        firmwareVersion = aFirmwareVersion;
        amount = aAmount;
        currencyCode = aCurrencyCode;
    }
}
