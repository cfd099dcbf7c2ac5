/*
 * Hosts a chip sale under Robolectric as the presenter. start creates ServerStandIn and
 * RemotePaymentServiceStandIn, binds the latter to BIND and builds TelpoTps900ReaderManager with
 * this object as presenter, so each callback is recorded in calls through print and await polls
 * for results. TelpoTps900ReaderManagerTest reuses an instance as its host.
 */
package com.ixrenor.android.sdk.reader.telpo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.ixrenor.android.sdk.card.BankCard;
import com.ixrenor.android.sdk.processing.ConfigurationContinuation;
import com.ixrenor.android.sdk.processing.ProcessingContinuation;
import com.ixrenor.android.sdk.reader.CardError;
import com.ixrenor.android.sdk.reader.CardReaderEvent;
import com.ixrenor.android.sdk.reader.CardReaderInfo;
import com.ixrenor.android.sdk.reader.CardReaderProblem;
import com.ixrenor.android.sdk.reader.CardReaderType;
import com.ixrenor.android.sdk.reader.ICardReaderPresenter;
import com.ixrenor.android.sdk.reader.ReaderConfigContext;
import com.ixrenor.stubs.RemotePaymentServiceStandIn;
import com.ixrenor.stubs.ServerStandIn;
import com.ixrenor.tlv.HexUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The README's example, and the host the tests share: runs a chip sale through
 * TelpoTps900ReaderManager against the stand-ins and prints every presenter call.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleExample implements ICardReaderPresenter {

    /** A chip card: PAN 4111111111111111, expiry 2028-12-31, holder IVANOV/IVAN. */
    static final byte[] CARD = HexUtil.parseHex("5A0841111111111111115F24032812315F200B4956414E4F562F4956414E");
    static final Intent BIND = new Intent("com.ixrenor.telpo.service.RemotePaymentService.BIND").setPackage("com.ixrenor.telpo.service");

    /**
     * Copy-on-write so callbacks added on other threads can be read while await polls.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();
    ServerStandIn server;
    RemotePaymentServiceStandIn service;
    TelpoTps900ReaderManager manager;
    /**
     * Appended to the server URL in onConfiguration; set to "/down" in the failing configuration
     * test.
     */
    String tmsPath = "";

    void start(String aVersion, byte[] aCard) throws Exception {
        server = new ServerStandIn();
        service = new RemotePaymentServiceStandIn(aVersion, RemotePaymentServiceStandIn.Entry.CHIP, aCard);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(BIND, new ComponentName("com.ixrenor.telpo.service", "Service"), service);
        CardReaderInfo reader = new CardReaderInfo("tps900", CardReaderType.TELPO_TPS900, null);
        manager = new TelpoTps900ReaderManager(new ReaderConfigContext(app, this, reader, BigDecimal.TEN, "RUB"));
        manager.onActivityCreate(app, null);
        // Runs tasks queued on the main looper, such as service connection callbacks, so a refused
        // bind or a wrong version is recorded before start returns; two manager tests check calls
        // right after start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean await(BooleanSupplier aDone) throws InterruptedException {
        // Up to 100 checks 100 ms apart, about 10 seconds; it returns the last check instead of
        // throwing, so callers must assert on it.
        for (int i = 0; i < 100 && !aDone.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return aDone.getAsBoolean();
    }

    @Test
    public void sale() throws Exception {
        start("1.0-4", CARD);
        await(() -> server.advices.size() == 1);
        print("reader answered " + HexUtil.toFormattedHexString(service.reply));
        print("server kept advice " + server.advices);
        manager.onActivityDestroy();
        server.stop();
    }

    private void print(String aCall) {
        System.out.println("presenter: " + aCall);
        calls.add(aCall);
    }

    @Override
    public void cardReaderStateChanged(CardReaderEvent aEvent) {
        // A null message prints only the state, e.g. "CONNECTED"; otherwise the message follows a
        // space, e.g. "DECODING 5: Insert card 1000 643".
        print(aEvent.state + (aEvent.message == null ? "" : " " + aEvent.message));
    }

    @Override
    public ProcessingContinuation onCard(BankCard aCard) {
        // Month comes before year, so CARD prints as "card 411111...1111 12/28" followed by the
        // holder name, the text the manager test expects.
        print("card " + aCard.panFirstDigits + "..." + aCard.panLastDigits + " " + aCard.expiryMonth + "/" + aCard.expiryYear2 + " " + aCard.cardHolderName);
        // No proxy and logging left off; "merchant" and "1" end up in the processing URL.
        return new ProcessingContinuation(null, "merchant", "1", server.url);
    }

    @Override
    public void onCardError(CardError aError) {
        print(aError.type + " " + aError.message);
    }

    @Override
    public void onReaderNotSupported(CardReaderProblem aProblem) {
        print(aProblem.name());
    }

    @Override
    public ConfigurationContinuation onConfiguration() {
        // Same merchant values as onCard, plus tmsPath, so configuration can be sent to a failing
        // path while processing stays on the server.
        return new ConfigurationContinuation(null, "merchant", "1", server.url + tmsPath);
    }
}
