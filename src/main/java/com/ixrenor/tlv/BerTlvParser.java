/*
 * Reads one TLV at a time, copying each value; a constructed tag's range is parsed again, so its
 * children appear both in its value bytes and in values.
 */
package com.ixrenor.tlv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parses BER-TLV: tags of several bytes, long-form lengths and constructed tags.
 */
public class BerTlvParser {

    public BerTlvs parse(byte[] aBytes) {
        return new BerTlvs(parse(aBytes, 0, aBytes.length));
    }

    private List<BerTlv> parse(byte[] aBytes, int aFrom, int aTo) {
        List<BerTlv> list = new ArrayList<>();
        int at = aFrom;
        while (at < aTo) {
            int tagStart = at;
            // Low bits 11111 mean more tag bytes follow, each but the last with bit 8 set.
            if ((aBytes[at++] & 0x1F) == 0x1F) {
                // For "9F1A" the 9F ends in 11111, so 1A is read and ends the tag because bit 8 is
                // clear; "DF8101" reads 81, then 01.
                while ((aBytes[at++] & 0x80) != 0) {
                }
            }
            BerTag tag = new BerTag(Arrays.copyOfRange(aBytes, tagStart, at));
            int length = aBytes[at++] & 0xFF;
            if (length > 0x7F) {
                // 82 means two length bytes follow, so 82 01 2C gives 300.
                int count = length & 0x7F;
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = (length << 8) | (aBytes[at++] & 0xFF);
                }
            }
            // Catches lengths that overflow int into negatives and values longer than the
            // remaining range, such as 5A 08 followed by one byte.
            if (length < 0 || at + length > aTo) {
                throw new IllegalArgumentException("Value of tag " + tag + " runs past the data");
            }
            byte[] value = Arrays.copyOfRange(aBytes, at, at + length);
            list.add(new BerTlv(tag, value, tag.isConstructed() ? parse(aBytes, at, at + length) : List.of()));
            at += length;
        }
        return list;
    }
}
