/*
 * Implements the card reader manager for the Telpo TPS900 by binding to a separate payment service
 * app. The constructor wires the presenter, a listener with its own EMV processing service, and a
 * connection holder carrying the config request. Starting a sale binds to the service, and
 * stopping sends stop-payment and then unbinds. Activity create and destroy map onto start and
 * stop, while pause and resume do nothing.
 */
package com.ixrenor.android.sdk.reader.telpo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.ixrenor.android.sdk.logger.ILogger;
import com.ixrenor.android.sdk.logger.SdkLoggerFactory;
import com.ixrenor.android.sdk.processing.impl.EmvProcessingService;
import com.ixrenor.android.sdk.reader.CardReaderEvent;
import com.ixrenor.android.sdk.reader.CardReaderProblem;
import com.ixrenor.android.sdk.reader.CardReaderState;
import com.ixrenor.android.sdk.reader.CardReaderVersion;
import com.ixrenor.android.sdk.reader.ICardReaderManager;
import com.ixrenor.android.sdk.reader.ICardReaderPresenter;
import com.ixrenor.android.sdk.reader.ReaderConfigContext;
import com.ixrenor.android.sdk.reader.ReversalSessionNotImplementedException;
import com.ixrenor.android.sdk.reader.telpo.config.TelpoConfigRequest;

@TargetApi(Build.VERSION_CODES.DONUT)
public class TelpoTps900ReaderManager implements ICardReaderManager {

    private static final ILogger LOG = SdkLoggerFactory.getLogger(TelpoTps900ReaderManager.class);

    /**
     * The explicit package is needed because bindService rejects implicit intents on newer Android
     * versions.
     */
    private static final Intent SERVICE_INTENT = new Intent("com.ixrenor.telpo.service.RemotePaymentService.BIND")
            .setPackage("com.ixrenor.telpo.service")
    ;


    private final ICardReaderPresenter presenter;
    private final ServiceConnectionHolder connection;
    private final ReaderConfigContext context;

    public TelpoTps900ReaderManager(final ReaderConfigContext aContext) {
        context = aContext;

        // The request carries the device serial, the SDK version, the Android API level as a
        // string, the build ID, and the sale amount and currency.
        TelpoConfigRequest configRequest = new TelpoConfigRequest(
                getTelpoTerminalId(aContext),
                CardReaderVersion.getSdkVersion(),
                Build.VERSION.SDK_INT + "",
                Build.ID,
                aContext.amount,
                aContext.currency
        );

        presenter = aContext.presenter;

        RemotePaymentListenerImpl remotePaymentListener = new RemotePaymentListenerImpl(
                aContext.presenter,
                new EmvProcessingService(null, aContext.readerInfo, aContext.amount, aContext.currency));

        // The same listener instance is later passed to startPayment, so every service callback
        // for this session reaches it.
        connection = new ServiceConnectionHolder(
                aContext.presenter,
                remotePaymentListener,
                configRequest,
                (short)643 // ISO 4217: Russian rubles
        );
    }

    /**
     * The argument is ignored, and the device serial is always returned.
     */
    private String getTelpoTerminalId(ReaderConfigContext aContext) {
        return Build.SERIAL;
    }

    @Override
    public void startSaleSession(Context aContext) {
        LOG.debug("Connecting to service ...");
        connectToService(aContext);
    }

    @Override
    public void startReversalSession(Context aContext) {
        // Reversal is not supported by this reader, so it always throws.
        throw new ReversalSessionNotImplementedException();
    }

    @Override
    public void stopSession() {
        // Stop is sent first, while the binding still exists.
        connection.sendStopPayment();
        // The stored activity context may have been released. In that case neither the unbind nor
        // the log dump happens.
        Context activityContext = context.context.get();
        if(activityContext == null) {
            LOG.warn("Context is gone");
            return;
        }
        activityContext.unbindService(connection);
        SdkLoggerFactory.dumpCurrentSession();
    }

    @Override
    public void onActivityCreate(Context aContext, Bundle aSavedInstanceState) {
        startSaleSession(aContext);
    }

    @Override
    public void onActivityPause() {
        // do nothing
    }

    @Override
    public void onActivityResume() {
        // do nothing
    }

    @Override
    public void onActivityDestroy() {
        stopSession();
    }

    private void connectToService(Context aContext) {
        LOG.debug("Binding to service {}", SERVICE_INTENT);
        presenter.cardReaderStateChanged(CardReaderEvent.of(CardReaderState.CONNECTING));
        // A true result only means binding was requested; the service arrives later through
        // onServiceConnected. A false result is reported as SERVICE_CANNOT_BIND.
        if(aContext.bindService(SERVICE_INTENT, connection, Context.BIND_AUTO_CREATE)) {
            presenter.cardReaderStateChanged(CardReaderEvent.of(CardReaderState.CONNECTING));
        } else {
            context.presenter.onReaderNotSupported(CardReaderProblem.SERVICE_CANNOT_BIND);
        }
    }

}
