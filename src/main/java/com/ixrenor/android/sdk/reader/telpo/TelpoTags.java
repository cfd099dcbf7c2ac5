/*
 * EMV tag constants used on card data; the manager test reads 8A and 89 from the reply sent back
 * to the reader service.
 */
package com.ixrenor.android.sdk.reader.telpo;

import com.ixrenor.tlv.BerTag;

public class TelpoTags {

    public static final BerTag _5A_PAN = new BerTag(0x5A);
    public static final BerTag _5F20_CARDHOLDER_NAME = new BerTag(0x5F, 0x20);
    public static final BerTag _5F24_EXPIRATION_DATE = new BerTag(0x5F, 0x24);
    public static final BerTag _89_AUTHORISATION_CODE = new BerTag(0x89);
    public static final BerTag _8A_RESPONSE_CODE = new BerTag(0x8A);
}
