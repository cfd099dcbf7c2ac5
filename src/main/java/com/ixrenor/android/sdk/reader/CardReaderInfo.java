/*
 * Immutable reader description, sent in every sale request; serialNumber may be null, as in
 * SaleExample.
 */
package com.ixrenor.android.sdk.reader;

public class CardReaderInfo {

    public final String name;
    public final CardReaderType type;
    public final String serialNumber;

    public CardReaderInfo(String aName, CardReaderType aType, String aSerialNumber) {
        name = aName;
        type = aType;
        serialNumber = aSerialNumber;
    }
}
