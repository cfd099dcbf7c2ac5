/*
 * Each test builds a fresh SaleExample host, runs one scenario through host.start and asserts on
 * the recorded presenter calls and on the server and service objects; @After stops the server each
 * start creates.
 */
package com.ixrenor.android.sdk.reader.telpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixrenor.android.sdk.reader.ReversalSessionNotImplementedException;
import com.ixrenor.tlv.BerTag;
import com.ixrenor.tlv.BerTlvParser;
import com.ixrenor.tlv.BerTlvs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelpoTps900ReaderManagerTest {

    private final SaleExample host = new SaleExample();

    @After
    public void stopServer() {
        host.server.stop();
    }

    @Test
    public void chipSaleIsConfiguredAnsweredAndAdvised() throws Exception {
        host.start("1.0-4", SaleExample.CARD);
        // Both are awaited, since the advice and CONNECTED may arrive after start returns.
        assertTrue(host.await(() -> host.server.advices.size() == 1 && host.calls.contains("CONNECTED")));
        // 10 and RUB are what start puts in ReaderConfigContext, and they must reach the service's
        // configuration.
        assertTrue(host.service.config.contains("\"amount\":\"10\",\"currency\":\"RUB\""));
        assertTrue(host.calls.contains("DECODING 5: Insert card 1000 643"));
        assertTrue(host.calls.contains("card 411111...1111 12/28 IVANOV/IVAN"));
        BerTlvs reply = new BerTlvParser().parse(host.service.reply);
        // The reply written back to the reader must carry tag 91, response code "00" and a
        // six-character authorisation code.
        assertNotNull(reply.find(new BerTag(0x91)));
        assertEquals("00", reply.find(TelpoTags._8A_RESPONSE_CODE).getTextValue());
        assertEquals(6, reply.find(TelpoTags._89_AUTHORISATION_CODE).getTextValue().length());
        host.manager.onActivityDestroy();
        // Destroying the activity must stop the service.
        assertTrue(host.service.stopped);
    }

    @Test
    public void refusedBindIsReportedAndReversalRefused() throws Exception {
        shadowOf(host.app).declareActionUnbindable(SaleExample.BIND.getAction());
        host.start("1.0-4", SaleExample.CARD);
        assertTrue(host.calls.contains("SERVICE_CANNOT_BIND"));
        // Reversal is refused even though no service was bound.
        assertThrows(ReversalSessionNotImplementedException.class, () -> host.manager.startReversalSession(host.app));
    }

    @Test
    public void oldServiceVersionIsReported() throws Exception {
        host.start("1.0-3", SaleExample.CARD);
        // "1.0-3" is below the "1.0-4" the other tests use.
        assertTrue(host.calls.contains("SERVICE_WRONG_VERSION"));
    }

    @Test
    public void failingTmsIsAConfigurationError() throws Exception {
        host.tmsPath = "/down";
        host.start("1.0-4", SaleExample.CARD);
        assertTrue(host.await(() -> host.calls.stream().anyMatch(c -> c.startsWith("CONFIGURATION_ERROR"))));
        // A failed configuration must keep CONNECTED from being reported.
        assertFalse(host.calls.contains("CONNECTED"));
    }

    @Test
    public void serviceErrorIsReportedWithItsId() throws Exception {
        // Without card data the service reports a read error, which reaches onCardError as UNKNOWN
        // with the service's id and text.
        host.start("1.0-4", null);
        assertTrue(host.await(() -> host.calls.contains("UNKNOWN 2: Card read timed out")));
    }
}
