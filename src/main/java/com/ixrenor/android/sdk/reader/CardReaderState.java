/*
 * States a reader manager reports through CardReaderEvent to the presenter.
 */
package com.ixrenor.android.sdk.reader;

public enum CardReaderState {
    CONNECTING,
    CONFIGURING_READER,
    CONNECTED,
    DECODING
}
