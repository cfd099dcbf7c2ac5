/*
 * Holds the top-level TLVs from one parse; find returns the first with an equal tag or null,
 * without looking inside constructed TLVs.
 */
package com.ixrenor.tlv;

import java.util.List;

public class BerTlvs {

    private final List<BerTlv> list;

    BerTlvs(List<BerTlv> aList) {
        list = aList;
    }

    public List<BerTlv> getList() {
        return list;
    }

    public BerTlv find(BerTag aTag) {
        for (BerTlv tlv : list) {
            if (tlv.tag.equals(aTag)) {
                return tlv;
            }
        }
        return null;
    }
}
