/*
 * Receives the payment service's binder callbacks, turns the reader's BER-TLV bytes into a
 * BankCard and passes it to the presenter and the EMV processing service for authorisation. The
 * sale path stores the processing result in statusResponse and sets saleInvoked. onGenerateAc
 * later reads both to choose between sending an advice built on that stored result and starting a
 * sale itself. For the contactless and first-generate-AC callbacks, the issuer response, response
 * code and approval code are packed back into TLV bytes returned to the service. Errors in the
 * sale paths go to the presenter as card errors instead of out through the binder.
 */
package com.ixrenor.android.sdk.reader.telpo;

import android.os.RemoteException;

import com.ixrenor.android.sdk.card.BankCard;
import com.ixrenor.android.sdk.card.BankCardUtil;
import com.ixrenor.android.sdk.logger.ILogger;
import com.ixrenor.android.sdk.logger.SdkLoggerFactory;
import com.ixrenor.android.sdk.processing.CardEmvAdvice;
import com.ixrenor.android.sdk.processing.ProcessingContinuation;
import com.ixrenor.android.sdk.processing.impl.EmvProcessingService;
import com.ixrenor.android.sdk.reader.CardError;
import com.ixrenor.android.sdk.reader.CardErrorType;
import com.ixrenor.android.sdk.reader.CardReaderEvent;
import com.ixrenor.android.sdk.reader.CardReaderInfo;
import com.ixrenor.android.sdk.reader.CardReaderState;
import com.ixrenor.android.sdk.reader.CardReaderType;
import com.ixrenor.android.sdk.reader.ICardReaderPresenter;
import com.ixrenor.android.sdk.util.Strings;
import com.ixrenor.paynet.processing.response.StatusResponse;
import com.ixrenor.telpo.service.aidl.IRemotePaymentListener;
import com.ixrenor.tlv.BerTlv;
import com.ixrenor.tlv.BerTlvBuilder;
import com.ixrenor.tlv.BerTlvParser;
import com.ixrenor.tlv.BerTlvs;
import com.ixrenor.tlv.HexUtil;

public class RemotePaymentListenerImpl extends IRemotePaymentListener.Stub {


    private static final ILogger LOG = SdkLoggerFactory.getLogger(RemotePaymentListenerImpl.class);

    private final ICardReaderPresenter presenter;
    private final EmvProcessingService processingService;

    /**
     * Volatile so that a result written in one callback is visible to a later callback running on
     * another thread.
     */
    private volatile StatusResponse statusResponse;
    /**
     * Set to false only in the constructor and to true only in makeSale, so once any sale has
     * started, every later onGenerateAc sends an advice.
     */
    private volatile boolean saleInvoked;

    public RemotePaymentListenerImpl(ICardReaderPresenter presenter, EmvProcessingService aProcessingService) {
        this.presenter = presenter;
        this.processingService = aProcessingService;
        this.saleInvoked = false;
    }

    @Override
    public void onMagStripe(byte[] aBytes) throws RemoteException {
        // DECODING is reported before parsing, so the presenter sees progress even when the bytes
        // then fail to parse.
        presenter.cardReaderStateChanged(CardReaderEvent.of(CardReaderState.DECODING));
        LOG.debug("onMagStripe listener invoked {}", HexUtil.toFormattedHexString(aBytes));
        try {
            BankCard card = createCard(aBytes);
            // The presenter is told about the card first and supplies the continuation that
            // processing reports through.
            ProcessingContinuation continuation = presenter.onCard(card).addLogging();
            // startProcessing returns its response here, and the response is kept for a later
            // advice in onGenerateAc.
            statusResponse = makeSale(card, continuation);
        } catch (Exception e) {
            // Any failure, including a TLV parse error, becomes an UNKNOWN card error and the
            // callback returns normally, so the service never sees the exception.
            presenter.onCardError(CardError.of(CardErrorType.UNKNOWN, e));
        }
    }

    private StatusResponse makeSale(BankCard card, ProcessingContinuation continuation) {
        // The flag is set before processing starts, so even if startProcessing throws, a later
        // onGenerateAc takes the advice path.
        saleInvoked = true;
        return processingService.startProcessing(card, continuation);
    }

    @Override
    public void onContactlessCard(byte[] aBytes) throws RemoteException {
        LOG.debug("onContactlessCard", "bytes", HexUtil.toHexString(aBytes));
        makeSale(aBytes);
    }

    @Override
    public byte[] onFirstGenerateAc(byte[] aBytes) throws RemoteException {
        LOG.debug("onFirstGenerateAc", "bytes", HexUtil.toHexString(aBytes));
        return makeSale(aBytes);
    }

    /**
     * Builds the reply for the service. The issuer response TLVs form the base when present, and
     * 8A and 89 are added when the response has them. For example, an empty issuer response with
     * response code "00" and approval code "123456" yields just those two tags. Returns null after
     * reporting an error.
     */
    private byte[] makeSale(byte[] aBytes) {
        presenter.cardReaderStateChanged(CardReaderEvent.of(CardReaderState.DECODING));
        try {
            BankCard card = createCard(aBytes);
            ProcessingContinuation continuation = presenter.onCard(card).addLogging();
            statusResponse = makeSale(card, continuation);

            BerTlvBuilder builder;
            if(Strings.hasText(statusResponse.getEmvIssuerResponse())) {
                // The issuer response arrives as a hex string, so it is parsed into bytes and then
                // into TLVs before new tags are added alongside them.
                BerTlvs tlvs = new BerTlvParser().parse(HexUtil.parseHex(statusResponse.getEmvIssuerResponse()));
                builder = new BerTlvBuilder(tlvs);
            } else {
                builder = new BerTlvBuilder();
            }

            if(Strings.hasText(statusResponse.getAuthResponseCode())) {
                builder.addText(TelpoTags._8A_RESPONSE_CODE, statusResponse.getAuthResponseCode());
            }

            if(Strings.hasText(statusResponse.getAuthApprCode())) {
                builder.addText(TelpoTags._89_AUTHORISATION_CODE, statusResponse.getAuthApprCode());
            }

            // Encodes every collected tag, base TLVs first and then 8A and 89 in that order.
            return builder.buildArray();
        } catch (Exception e) {
            presenter.onCardError(CardError.of(CardErrorType.UNKNOWN, e));
            return null;
        }
    }

    /**
     * Logs each tag and builds the card from them. A parse failure throws to the calling callback.
     */
    private BankCard createCard(byte[] aBytes) {
        LOG.debug("createCard {}", HexUtil.toHexString(aBytes));
        // Parsing happens before any card field is read, so malformed bytes fail here rather than
        // halfway through building the card.
        BerTlvs tlvs = new BerTlvParser().parse(aBytes);
        for (BerTlv berTlv : tlvs.getList()) {
            LOG.debug(" tag {}", berTlv);
        }

        return buildCard(tlvs, aBytes);
    }

    /**
     * PAN from 5A (BCD, F padding dropped), expiry from 5F24 (YYMMDD) and holder name from 5F20,
     * "unknown" when the card has none. The raw reader bytes go as hex in encryptedData.
     */
    private BankCard buildCard(BerTlvs aTlvs, byte[] aBytes) {
        // For example, hex value "1234567890123456789F" gives the PAN "1234567890123456789". Every
        // 'F' is removed, not only the trailing pad.
        String pan = aTlvs.find(TelpoTags._5A_PAN).getHexValue().replace("F", "");
        // For example, "251231" is cut to "2512", giving expiry year "25" and month "12".
        String expiry = aTlvs.find(TelpoTags._5F24_EXPIRATION_DATE).getHexValue().substring(0, 4);
        BerTlv name = aTlvs.find(TelpoTags._5F20_CARDHOLDER_NAME);

        return new BankCard.Builder()
                .cardType(BankCard.CardType.EMV_CONTACTLESS)
                .cardHolderName(name == null ? "unknown" : name.getTextValue().trim())
                .panFirstDigits(BankCardUtil.getFirst6(pan))
                .panLastDigits(BankCardUtil.getLast4(pan))
                .expiryYear2(BankCardUtil.getYearFirst2(expiry))
                .expiryMonth(BankCardUtil.getMonthLast2(expiry))
                .encryptedData(HexUtil.toHexString(aBytes))
                .build();
    }

    @Override
    public void onGenerateAc(byte[] aBytes) throws RemoteException {
        LOG.debug("onGenerateAc", "bytes", HexUtil.toHexString(aBytes));

        // The advice carries the stored sale response and these bytes as hex. Without an earlier
        // sale, the sale path runs now instead.
        if(saleInvoked) {
            LOG.debug("Sale was invoked, sending advice ...");
            CardReaderInfo readerInfo = new CardReaderInfo("tps900", CardReaderType.TELPO_TPS900, null);
            CardEmvAdvice advice = new CardEmvAdvice(readerInfo,
                    HexUtil.toHexString(aBytes), statusResponse);
            // The card is rebuilt from the bytes of this callback, and the presenter provides a
            // new continuation for the advice.
            ProcessingContinuation continuation = presenter.onCard(createCard(aBytes)).addLogging();
            processingService.startAdvice(advice, continuation);
        } else {
            LOG.debug("Sale was not invoked yet, sending sale ...");
            // The TLV reply is dropped because this callback returns nothing to the service.
            makeSale(aBytes);
        }
    }

    @Override
    public void onEvent(int aEventCode, String aMessage) throws RemoteException {
        // Service events are shown as DECODING with the text "code: message", for example code 3
        // and message "Present card" become "3: Present card".
        presenter.cardReaderStateChanged(
                CardReaderEvent.of(
                        CardReaderState.DECODING,
                        aEventCode + ": " + aMessage)
        );
    }

    @Override
    public void onError(int aErrorId, String aMessage) throws RemoteException {
        // Every service error maps to UNKNOWN with the same "id: message" text.
        presenter.onCardError(CardError.of(CardErrorType.UNKNOWN, aErrorId+": "+aMessage));
    }
}
