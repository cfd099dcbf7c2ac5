/*
 * Connection settings with a logging switch, returned by a presenter from onCard; addLogging sets
 * the switch and returns the same object, and EmvProcessingService reads it on every post.
 */
package com.ixrenor.android.sdk.processing;

import java.net.Proxy;

public class ProcessingContinuation extends ConfigurationContinuation {

    public volatile boolean logging;

    public ProcessingContinuation(Proxy aProxy, String aMerchantLogin, String aMerchantEndPointId, String aServerUrl) {
        super(aProxy, aMerchantLogin, aMerchantEndPointId, aServerUrl);
    }

    /**
     * Turns on the logging of the processing requests and answers.
     */
    public ProcessingContinuation addLogging() {
        logging = true;
        return this;
    }
}
