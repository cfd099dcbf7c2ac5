/*
 * Checks that ArtifactVersion orders parts as numbers and that a non-numeric part fails to parse.
 */
package com.ixrenor.android.sdk.reader.telpo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArtifactVersionTest {

    private static boolean less(String aVersion, String aOther) {
        return ArtifactVersion.parse(aVersion).isLessThen(ArtifactVersion.parse(aOther));
    }

    @Test
    public void comparesNumberByNumber() {
        assertTrue(less("1.0-3", "1.0-4"));
        assertTrue(less("0.9-9", "1.0-4"));
        // As text "10" would sort before "4", but as numbers 10 > 4, so this is not less.
        assertFalse(less("1.0-10", "1.0-4"));
        assertFalse(less("1.0-4", "1.0-4"));
        // "1.1" has no third part, yet the second part already decides: 1 > 0.
        assertFalse(less("1.1", "1.0-4"));
    }

    @Test
    public void textIsNotAVersion() {
        assertThrows(NumberFormatException.class, () -> ArtifactVersion.parse("1.0-beta"));
    }
}
