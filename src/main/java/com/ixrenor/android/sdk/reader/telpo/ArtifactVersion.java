/*
 * Keeps the parsed numbers for comparison and the original text for toString.
 */
package com.ixrenor.android.sdk.reader.telpo;

/**
 * A version such as "1.0-4": numbers split by dots and dashes, compared number by number.
 */
public class ArtifactVersion {

    private final String text;
    private final int[] numbers;

    private ArtifactVersion(String aText, int[] aNumbers) {
        text = aText;
        numbers = aNumbers;
    }

    public static ArtifactVersion parse(String aText) {
        // Trimmed before splitting but shown untrimmed; "1.0-4" gives [1, 0, 4], while "1.0-beta",
        // "" or "1..0" meet a non-number and throw NumberFormatException.
        String[] parts = aText.trim().split("[.-]");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return new ArtifactVersion(aText, numbers);
    }

    /**
     * A missing part counts as 0, so "1.0" equals "1.0-0".
     */
    public boolean isLessThen(ArtifactVersion aOther) {
        // The first differing part decides: "0.9-9" against "1.0-4" stops at 0 < 1 and gives true;
        // "1.1" against "1.0-4" stops at 1 > 0 and gives false.
        for (int i = 0; i < Math.max(numbers.length, aOther.numbers.length); i++) {
            int mine = i < numbers.length ? numbers[i] : 0;
            int other = i < aOther.numbers.length ? aOther.numbers[i] : 0;
            if (mine != other) {
                return mine < other;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return text;
    }
}
