/*
 * Reader models a CardReaderInfo can name; only one exists.
 */
package com.ixrenor.android.sdk.reader;

public enum CardReaderType {
    TELPO_TPS900
}
