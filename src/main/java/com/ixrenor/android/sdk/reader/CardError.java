/*
 * Immutable error passed to onCardError; the Throwable factory keeps only String.valueOf of the
 * cause, its toString or "null", so the stack trace is lost.
 */
package com.ixrenor.android.sdk.reader;

public class CardError {

    public final CardErrorType type;
    public final String message;

    private CardError(CardErrorType aType, String aMessage) {
        type = aType;
        message = aMessage;
    }

    public static CardError of(CardErrorType aType, Throwable aCause) {
        return new CardError(aType, String.valueOf(aCause));
    }

    public static CardError of(CardErrorType aType, String aMessage) {
        return new CardError(aType, aMessage);
    }
}
