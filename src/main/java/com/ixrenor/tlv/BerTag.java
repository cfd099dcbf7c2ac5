/*
 * Equality and hashing go by byte contents, so a tag built from ints matches a parsed one in
 * BerTlvs.find; the byte[] constructor keeps the caller's array, so changing that array changes
 * the tag.
 */
package com.ixrenor.tlv;

import java.util.Arrays;

/**
 * A BER-TLV tag of one or more bytes.
 */
public class BerTag {

    public final byte[] bytes;

    public BerTag(byte[] aBytes) {
        bytes = aBytes;
    }

    public BerTag(int... aBytes) {
        bytes = new byte[aBytes.length];
        for (int i = 0; i < aBytes.length; i++) {
            bytes[i] = (byte) aBytes[i];
        }
    }

    public boolean isConstructed() {
        // Bit 0x20 of the first byte marks a constructed tag: E1 has it, 5A does not.
        return (bytes[0] & 0x20) != 0;
    }

    @Override
    public boolean equals(Object aOther) {
        return aOther instanceof BerTag && Arrays.equals(bytes, ((BerTag) aOther).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return HexUtil.toHexString(bytes);
    }
}
