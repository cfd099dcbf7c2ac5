/*
 * Immutable advice that EmvProcessingService.startAdvice serialises with Gson: the reader, EMV
 * data as hex text and a StatusResponse, all as public final fields.
 */
package com.ixrenor.android.sdk.processing;

import com.ixrenor.android.sdk.reader.CardReaderInfo;
import com.ixrenor.paynet.processing.response.StatusResponse;

public class CardEmvAdvice {

    public final CardReaderInfo readerInfo;
    public final String emvDataHex;
    public final StatusResponse statusResponse;

    public CardEmvAdvice(CardReaderInfo aReaderInfo, String aEmvDataHex, StatusResponse aStatusResponse) {
        readerInfo = aReaderInfo;
        emvDataHex = aEmvDataHex;
        statusResponse = aStatusResponse;
    }
}
