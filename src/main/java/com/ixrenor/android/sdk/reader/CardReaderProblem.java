/*
 * Reasons a reader manager gives to onReaderNotSupported when its service cannot serve.
 */
package com.ixrenor.android.sdk.reader;

public enum CardReaderProblem {
    SERVICE_CANNOT_BIND,
    SERVICE_WRONG_VERSION,
    SERVICE_CANNOT_BE_INVOKED
}
