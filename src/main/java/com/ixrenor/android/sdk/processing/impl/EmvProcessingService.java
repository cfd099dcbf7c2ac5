/*
 * Posts a card sale or an advice for one reader, with amount and currency fixed at construction.
 * startProcessing maps card, reader, amount and currency, posts them to the "sale" operation and
 * parses the answer with Gson into a StatusResponse; startAdvice posts the advice and drops the
 * answer. Both go through post, which opens a new JsonHttpClient per call, so HTTP and status
 * failures reach the caller as IllegalStateException.
 */
package com.ixrenor.android.sdk.processing.impl;

import com.google.gson.Gson;
import com.ixrenor.android.sdk.card.BankCard;
import com.ixrenor.android.sdk.logger.ILogger;
import com.ixrenor.android.sdk.logger.SdkLoggerFactory;
import com.ixrenor.android.sdk.processing.CardEmvAdvice;
import com.ixrenor.android.sdk.processing.ProcessingContinuation;
import com.ixrenor.android.sdk.reader.CardReaderInfo;
import com.ixrenor.paynet.processing.response.StatusResponse;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the sale and the advice of a card to the processing server.
 */
public class EmvProcessingService {

    private static final ILogger LOG = SdkLoggerFactory.getLogger(EmvProcessingService.class);

    private final CardReaderInfo readerInfo;
    private final BigDecimal amount;
    private final String currency;

    public EmvProcessingService(Object aOwner, CardReaderInfo aReaderInfo, BigDecimal aAmount, String aCurrency) {
        readerInfo = aReaderInfo;
        amount = aAmount;
        currency = aCurrency;
    }

    public StatusResponse startProcessing(BankCard aCard, ProcessingContinuation aContinuation) {
        Map<String, Object> sale = new HashMap<>();
        sale.put("card", aCard);
        sale.put("readerInfo", readerInfo);
        sale.put("amount", amount);
        sale.put("currency", currency);
        return new Gson().fromJson(post("sale", aContinuation, sale), StatusResponse.class);
    }

    public void startAdvice(CardEmvAdvice aAdvice, ProcessingContinuation aContinuation) {
        post("advice", aContinuation, aAdvice);
    }

    private String post(String aOperation, ProcessingContinuation aContinuation, Object aRequest) {
        // With login "merchant" and endpoint "1", as SaleExample returns, a sale goes to the
        // server URL plus "/processing/emv/sale/merchant/1".
        String url = aContinuation.serverUrl + "/processing/emv/" + aOperation + "/" + aContinuation.merchantLogin + "/" + aContinuation.merchantEndPointId;
        String answer = new JsonHttpClient(aContinuation.proxy).postRaw(url, aRequest);
        // Reached only after an answer, since postRaw throws on failure, so failed requests are
        // never logged here.
        if (aContinuation.logging) {
            LOG.debug("{} {} answered {}", url, new Gson().toJson(aRequest), answer);
        }
        return answer;
    }
}
