package com.ixrenor.telpo.service.aidl;

interface IRemotePaymentListener {
    void onMagStripe(in byte[] aBytes);
    void onContactlessCard(in byte[] aBytes);
    byte[] onFirstGenerateAc(in byte[] aBytes);
    void onGenerateAc(in byte[] aBytes);
    void onEvent(int aEventCode, String aMessage);
    void onError(int aErrorId, String aMessage);
}
