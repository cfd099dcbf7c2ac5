/*
 * Bundles what a reader manager needs for one sale: the presenter, the reader, the amount and the
 * currency. The Context is held through a WeakReference, so context.get() may return null once the
 * Context has been garbage collected.
 */
package com.ixrenor.android.sdk.reader;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

public class ReaderConfigContext {

    public final WeakReference<Context> context;
    public final ICardReaderPresenter presenter;
    public final CardReaderInfo readerInfo;
    public final BigDecimal amount;
    public final String currency;

    public ReaderConfigContext(Context aContext, ICardReaderPresenter aPresenter, CardReaderInfo aReaderInfo, BigDecimal aAmount, String aCurrency) {
        context = new WeakReference<>(aContext);
        presenter = aPresenter;
        readerInfo = aReaderInfo;
        amount = aAmount;
        currency = aCurrency;
    }
}
