/*
 * Reports the SDK's version as a constant string for callers.
 */
package com.ixrenor.android.sdk.reader;

public class CardReaderVersion {

    public static String getSdkVersion() {
        return "1.0";
    }
}
