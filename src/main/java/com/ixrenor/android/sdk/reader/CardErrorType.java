/*
 * Kinds of error a CardError carries to the presenter.
 */
package com.ixrenor.android.sdk.reader;

public enum CardErrorType {
    UNKNOWN,
    CONFIGURATION_ERROR
}
