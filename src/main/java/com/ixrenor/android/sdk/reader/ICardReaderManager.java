/*
 * Contract for a reader manager: start or stop a card session and follow the hosting activity's
 * lifecycle; SaleExample drives one through onActivityCreate and onActivityDestroy.
 */
package com.ixrenor.android.sdk.reader;

import android.content.Context;
import android.os.Bundle;

public interface ICardReaderManager {

    void startSaleSession(Context aContext);

    void startReversalSession(Context aContext);

    void stopSession();

    void onActivityCreate(Context aContext, Bundle aSavedInstanceState);

    void onActivityPause();

    void onActivityResume();

    void onActivityDestroy();
}
