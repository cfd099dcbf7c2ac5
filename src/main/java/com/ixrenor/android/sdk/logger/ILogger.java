package com.ixrenor.android.sdk.logger;

/**
 * Each {} in the format takes the next argument; arguments left over are appended.
 */
public interface ILogger {

    void debug(String aFormat, Object... aArgs);

    void info(String aFormat, Object... aArgs);

    void warn(String aFormat, Object... aArgs);

    void error(String aFormat, Object... aArgs);
}
