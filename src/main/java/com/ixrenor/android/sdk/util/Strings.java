/*
 * hasText is false for null, empty or whitespace-only text.
 */
package com.ixrenor.android.sdk.util;

public class Strings {

    public static boolean hasText(String aText) {
        return aText != null && !aText.trim().isEmpty();
    }
}
