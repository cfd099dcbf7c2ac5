/*
 * Cuts fixed slices from a card number or an expiry string, e.g. "4111111111111111" gives "411111"
 * and "1111"; text shorter than the slice throws StringIndexOutOfBoundsException.
 */
package com.ixrenor.android.sdk.card;

public class BankCardUtil {

    public static String getFirst6(String aPan) {
        return aPan.substring(0, 6);
    }

    public static String getLast4(String aPan) {
        return aPan.substring(aPan.length() - 4);
    }

    public static String getYearFirst2(String aExpiry) {
        return aExpiry.substring(0, 2);
    }

    public static String getMonthLast2(String aExpiry) {
        return aExpiry.substring(aExpiry.length() - 2);
    }
}
