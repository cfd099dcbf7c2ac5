/*
 * Callbacks a reader manager makes to the app: most report state, errors or unsupported readers,
 * while onCard and onConfiguration return the connection settings to use next.
 */
package com.ixrenor.android.sdk.reader;

import com.ixrenor.android.sdk.card.BankCard;
import com.ixrenor.android.sdk.processing.ConfigurationContinuation;
import com.ixrenor.android.sdk.processing.ProcessingContinuation;

public interface ICardReaderPresenter {

    void cardReaderStateChanged(CardReaderEvent aEvent);

    ProcessingContinuation onCard(BankCard aCard);

    void onCardError(CardError aError);

    void onReaderNotSupported(CardReaderProblem aProblem);

    ConfigurationContinuation onConfiguration();
}
