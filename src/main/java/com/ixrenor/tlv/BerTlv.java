package com.ixrenor.tlv;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * One tag with its value. A constructed tag also holds the TLVs its value is made of.
 */
public class BerTlv {

    public final BerTag tag;
    final byte[] value;
    final List<BerTlv> values;

    BerTlv(BerTag aTag, byte[] aValue, List<BerTlv> aValues) {
        tag = aTag;
        value = aValue;
        values = aValues;
    }

    public String getHexValue() {
        return HexUtil.toHexString(value);
    }

    public String getTextValue() {
        return new String(value, StandardCharsets.ISO_8859_1);
    }

    @Override
    public String toString() {
        return tag + (tag.isConstructed() ? " " + values : "=" + getHexValue());
    }
}
