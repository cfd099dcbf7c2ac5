package com.ixrenor.stubs;

import android.os.RemoteException;

import com.ixrenor.telpo.service.aidl.IRemotePaymentListener;
import com.ixrenor.telpo.service.aidl.IRemotePaymentService;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Stand-in for the Telpo TPS900 terminal's remote payment service (a device). On startPayment it
 * hands the card bytes it was given to the callback of the card's entry, on a thread of its own.
 * Without a config or a card it calls onError.
 */
public class RemotePaymentServiceStandIn extends IRemotePaymentService.Stub {

    public enum Entry { MAG_STRIPE, CONTACTLESS, CHIP }

    private final String version;
    private final Entry entry;
    private final byte[] card;
    public volatile String config;
    /** The answer to the first GENERATE AC. */
    public volatile byte[] reply;
    public volatile boolean stopped;

    public RemotePaymentServiceStandIn(String aVersion, Entry aEntry, byte[] aCard) {
        version = aVersion;
        entry = aEntry;
        card = aCard;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getSessionId() {
        return UUID.randomUUID().toString();
    }

    @Override
    public void configure(String aConfig) {
        config = aConfig;
    }

    @Override
    public void startPayment(long aAmountInCents, int aCurrencyCode, IRemotePaymentListener aListener) {
        new Thread(() -> {
            try {
                if (config == null) {
                    aListener.onError(1, "Not configured");
                    return;
                }
                aListener.onEvent(5, "Insert card " + aAmountInCents + " " + aCurrencyCode);
                if (stopped) {
                    return;
                }
                if (card == null) {
                    aListener.onError(2, "Card read timed out");
                } else if (entry == Entry.MAG_STRIPE) {
                    aListener.onMagStripe(card);
                } else if (entry == Entry.CONTACTLESS) {
                    aListener.onContactlessCard(card);
                } else {
                    reply = aListener.onFirstGenerateAc(card);
                    aListener.onGenerateAc(ByteBuffer.allocate(card.length + reply.length).put(card).put(reply).array());
                }
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }).start();
    }

    @Override
    public void stopPayment() {
        stopped = true;
    }
}
