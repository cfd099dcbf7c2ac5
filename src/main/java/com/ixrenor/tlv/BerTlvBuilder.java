/*
 * Writes tag, length and value triples into one stream in call order. The BerTlvs constructor
 * re-adds each top-level TLV with its value bytes unchanged, so constructed values are copied, not
 * rebuilt from their children.
 */
package com.ixrenor.tlv;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class BerTlvBuilder {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public BerTlvBuilder() {
    }

    public BerTlvBuilder(BerTlvs aTlvs) {
        for (BerTlv tlv : aTlvs.getList()) {
            add(tlv.tag, tlv.value);
        }
    }

    public BerTlvBuilder addText(BerTag aTag, String aText) {
        return add(aTag, aText.getBytes(StandardCharsets.ISO_8859_1));
    }

    private BerTlvBuilder add(BerTag aTag, byte[] aValue) {
        out.write(aTag.bytes, 0, aTag.bytes.length);
        int length = aValue.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            // 0x80 plus the count of length bytes, then the length.
            int count = (39 - Integer.numberOfLeadingZeros(length)) / 8;
            // Counts the bytes the length needs: 300 has 23 leading zeros and (39 - 23) / 8 = 2,
            // so 0x82 comes first, then 01 2C; write keeps only the low 8 bits of each shifted
            // value.
            out.write(0x80 | count);
            for (int i = count - 1; i >= 0; i--) {
                out.write(length >>> (8 * i));
            }
        }
        out.write(aValue, 0, aValue.length);
        return this;
    }

    public byte[] buildArray() {
        return out.toByteArray();
    }
}
