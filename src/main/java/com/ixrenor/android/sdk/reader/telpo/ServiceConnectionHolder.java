/*
 * Handles the binding to the remote payment service. On connect it watches the binder for death,
 * checks the service version and queries the session. It then starts a new thread that fetches the
 * configuration, configures the service and starts payment with the shared listener.
 * remotePaymentService is set on connect and cleared on disconnect or binder death, and
 * sendStopPayment acts only while it is set. After binder death, allowConnection turns off and
 * later connections are ignored.
 */
package com.ixrenor.android.sdk.reader.telpo;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixrenor.android.sdk.logger.ILogger;
import com.ixrenor.android.sdk.logger.SdkLoggerFactory;
import com.ixrenor.android.sdk.reader.CardError;
import com.ixrenor.android.sdk.reader.CardErrorType;
import com.ixrenor.android.sdk.reader.CardReaderEvent;
import com.ixrenor.android.sdk.reader.CardReaderProblem;
import com.ixrenor.android.sdk.reader.CardReaderState;
import com.ixrenor.android.sdk.reader.ICardReaderPresenter;
import com.ixrenor.android.sdk.reader.telpo.config.TelpoConfigRequest;
import com.ixrenor.android.sdk.reader.telpo.config.TelpoRemoteConfigService;
import com.ixrenor.telpo.service.aidl.IRemotePaymentService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class ServiceConnectionHolder implements ServiceConnection{

    private static final ILogger LOG = SdkLoggerFactory.getLogger(ServiceConnectionHolder.class);

    private final ICardReaderPresenter presenter;
    private final RemotePaymentListenerImpl remotePaymentListener;
    private final TelpoConfigRequest configRequest;
    private final short currencyCode;
    private final long amountInCents;
    private final String sessionId;
    /**
     * Set in onServiceConnected and cleared by onServiceDisconnected or binderDied.
     */
    private IRemotePaymentService remotePaymentService;
    /**
     * Starts true and is only turned false by binderDied.
     */
    private AtomicBoolean allowConnection = new AtomicBoolean(true);

    ServiceConnectionHolder(ICardReaderPresenter aPresenter, RemotePaymentListenerImpl aListener, TelpoConfigRequest aConfigRequest, short aCurrency) {
        presenter = aPresenter;
        remotePaymentListener = aListener;
        configRequest = aConfigRequest;
        currencyCode = aCurrency;
        // Converted once at construction. For example, 12.34 gives 1234, while 12.345 gives
        // 1234.5, which longValue truncates to 1234.
        amountInCents = configRequest.amount.multiply(new BigDecimal(100)).longValue();
        sessionId = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss_SSS").format(new Date(System.currentTimeMillis()));
    }

    @Override
    public void onServiceConnected(ComponentName aName, IBinder aService) {
        // Once the binder has died, any later connection callback is refused here.
        if(!allowConnection.get()) {
            LOG.warn("Connection is not allowed");
            return;
        }
        // Registered before the version and session calls, so a death during them is still
        // reported.
        registerLinkToDeath(aService);
        LOG.debug("onServiceConnected({}, {})", aName, aService);

        remotePaymentService = IRemotePaymentService.Stub.asInterface(aService);

        try {
            // Both a too-old version and a RemoteException from getVersion end setup with
            // SERVICE_WRONG_VERSION.
            checkServiceVersion(remotePaymentService);
        } catch (Exception e) {
            LOG.error("Wrong service version", e);
            presenter.onReaderNotSupported(CardReaderProblem.SERVICE_WRONG_VERSION);
            return;
        }


        try {
            // The session query shows whether the service can be called at all. A RemoteException
            // ends setup with SERVICE_CANNOT_BE_INVOKED.
            String session = remotePaymentService.getSessionId();
            LOG.info("Session is = {}", session);
        } catch (RemoteException e) {
            presenter.onReaderNotSupported(CardReaderProblem.SERVICE_CANNOT_BE_INVOKED);
            return;
        }

        try {
            String session = remotePaymentService.getSessionId();
            LOG.info("Session is = {}", session);
        } catch (RemoteException e) {
            presenter.onReaderNotSupported(CardReaderProblem.SERVICE_CANNOT_BE_INVOKED);
            return;
        }

        // Built on the connection callback thread, from the presenter's configuration, before the
        // worker thread starts.
        final TelpoRemoteConfigService remoteConfigService = new TelpoRemoteConfigService(presenter.onConfiguration());

        // Running the fetch, configure and startPayment on a new thread lets onServiceConnected
        // return without waiting for them.
        new Thread(new Runnable() {
            @Override
            @TargetApi(Build.VERSION_CODES.DONUT)
            public void run() {
                presenter.cardReaderStateChanged(CardReaderEvent.of(CardReaderState.CONFIGURING_READER));
                try {
                    // The config fetch, then configure, which must come before startPayment. A
                    // failure in any is reported as CONFIGURATION_ERROR, and CONNECTED is then
                    // never sent.
                    String configStr = remoteConfigService.getTelpoConfig(configRequest);
                    remotePaymentService.configure(configStr);
                    remotePaymentService.startPayment(amountInCents, currencyCode, remotePaymentListener);
                    presenter.cardReaderStateChanged(CardReaderEvent.of(CardReaderState.CONNECTED));
                } catch (Exception e) {
                    LOG.error("Cannot invoke configure", e);
                    presenter.onCardError(CardError.of(CardErrorType.CONFIGURATION_ERROR, e));
                }
            }
        }).start();
    }

    private void checkServiceVersion(IRemotePaymentService aRemotePaymentService) throws RemoteException {
        LOG.debug("Getting service version ...");
        String version = aRemotePaymentService.getVersion();
        LOG.debug("Service version is {}", version);

        // The IllegalStateException thrown below is caught by onServiceConnected, which maps it to
        // SERVICE_WRONG_VERSION.
        ArtifactVersion minimumVersion = ArtifactVersion.parse("1.0-4");
        ArtifactVersion actualVersion = ArtifactVersion.parse(version);
        if(actualVersion.isLessThen(minimumVersion)) {
            throw new IllegalStateException("Wrong service version. Expected >= "+minimumVersion+"  but it was "+version);
        }
    }

    private void registerLinkToDeath(IBinder aService) {
        try {
            // The recipient runs when the service process dies. It reports an error, drops the
            // service reference and blocks further connections.
            aService.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    presenter.onCardError(CardError.of(CardErrorType.UNKNOWN, "Service is dead"));
                    remotePaymentService = null;
                    allowConnection.set(false);
                }
            }, 0);
        } catch (RemoteException e) {
            // linkToDeath throws RemoteException if the binder is already dead. This is reported,
            // but onServiceConnected still continues setup.
            LOG.error("Cannot link", e);
            presenter.onCardError(CardError.of(CardErrorType.UNKNOWN, e));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName aName) {
        LOG.debug("onServiceDisconnected");
        // Unlike binder death, no error is reported here and allowConnection stays true, so a
        // reconnection is still accepted.
        remotePaymentService = null;
    }

    /**
     * Does nothing when no service is bound. Failures from stopPayment are only logged.
     */
    void sendStopPayment() {
        if(remotePaymentService == null) {
            LOG.warn("Remote payment service is null");
            return;
        }
        try {
            remotePaymentService.stopPayment();
        } catch (Exception e) {
            LOG.error("Cannot stop remotePaymentService", e);
        }
    }
}
