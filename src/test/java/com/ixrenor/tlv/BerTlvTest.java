/*
 * Round-trips BER-TLV through the parser and builder, covering multi-byte tags, nested templates,
 * long-form lengths and a value running past the data.
 */
package com.ixrenor.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.Arrays;

public class BerTlvTest {

    @Test
    public void parsesMultiByteTagsAndConstructedTags() {
        // E1 0A wraps ten bytes: 9F1A 02 0643 and DF8101 01 00, five each; after the ignored
        // space, 8A 02 3030 is the text "00".
        BerTlvs tlvs = new BerTlvParser().parse(HexUtil.parseHex("E10A9F1A020643DF81010100 8A023030"));
        BerTlv template = tlvs.find(new BerTag(0xE1));
        assertEquals(2, tlvs.getList().size());
        assertEquals("[9F1A=0643, DF8101=00]", template.values.toString());
        assertEquals("00", tlvs.find(new BerTag(0x8A)).getTextValue());
    }

    @Test
    public void longFormLengthsSurviveBuildAndParse() {
        char[] text = new char[300];
        Arrays.fill(text, 'A');
        byte[] built = new BerTlvBuilder().addText(new BerTag(0x5F, 0x20), new String(text)).buildArray();
        // 300 bytes of 'A' need the long form 82 01 2C, and 41 is the first 'A'.
        assertEquals("5F 20 82 01 2C 41", HexUtil.toFormattedHexString(Arrays.copyOf(built, 6)));
        byte[] again = new BerTlvBuilder(new BerTlvParser().parse(built)).buildArray();
        // Rebuilding from the parsed TLVs must give back the same bytes.
        assertArrayEquals(built, again);
    }

    @Test
    public void valuePastTheDataIsRefused() {
        // 5A 08 promises eight value bytes but only one follows.
        assertThrows(IllegalArgumentException.class, () -> new BerTlvParser().parse(HexUtil.parseHex("5A0841")));
    }
}
