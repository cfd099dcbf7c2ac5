/*
 * Thrown when a reversal session is requested; the manager test expects it from
 * startReversalSession.
 */
package com.ixrenor.android.sdk.reader;

public class ReversalSessionNotImplementedException extends UnsupportedOperationException {
}
