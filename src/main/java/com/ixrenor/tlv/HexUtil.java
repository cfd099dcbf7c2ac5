/*
 * Converts between bytes and uppercase hex text; parseHex accepts either case and throws
 * IllegalArgumentException on an odd digit count or a non-hex character.
 */
package com.ixrenor.tlv;

public class HexUtil {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHexString(byte[] aBytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : aBytes) {
            // Masking after the shift drops sign extension: byte 0xE1 is -31, -31 >> 4 is -2, and
            // -2 & 0xF is 14, giving "E".
            text.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
        }
        return text.toString();
    }

    /**
     * Hex with a space between bytes, for logs.
     */
    public static String toFormattedHexString(byte[] aBytes) {
        // Adds a space after every pair of digits except the last, so "5F2082" reads "5F 20 82".
        return toHexString(aBytes).replaceAll("..(?!$)", "$0 ");
    }

    public static byte[] parseHex(String aHex) {
        // Whitespace is dropped first, so the test's "...0100 8A02..." parses as one run of
        // digits.
        String hex = aHex.replaceAll("\\s", "");
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex digits: " + aHex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not hex: " + aHex);
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
