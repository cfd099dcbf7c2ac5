/*
 * Immutable connection settings a presenter returns: proxy, merchant login, endpoint id and server
 * base URL; JsonHttpClient treats a null proxy as a plain openConnection().
 */
package com.ixrenor.android.sdk.processing;

import java.net.Proxy;

public class ConfigurationContinuation {

    public final Proxy proxy;
    public final String merchantLogin;
    public final String merchantEndPointId;
    public final String serverUrl;

    public ConfigurationContinuation(Proxy aProxy, String aMerchantLogin, String aMerchantEndPointId, String aServerUrl) {
        proxy = aProxy;
        merchantLogin = aMerchantLogin;
        merchantEndPointId = aMerchantEndPointId;
        serverUrl = aServerUrl;
    }
}
