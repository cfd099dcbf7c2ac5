package com.ixrenor.telpo.service.aidl;

import com.ixrenor.telpo.service.aidl.IRemotePaymentListener;

interface IRemotePaymentService {
    String getVersion();
    String getSessionId();
    void configure(String aConfig);
    void startPayment(long aAmountInCents, int aCurrencyCode, IRemotePaymentListener aListener);
    void stopPayment();
}
