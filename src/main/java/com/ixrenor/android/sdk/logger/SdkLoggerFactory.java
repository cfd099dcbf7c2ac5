/*
 * getLogger hands out a Logger tagged with the class's simple name, and each of its four level
 * methods funnels into the static log. log fills {} placeholders, prints through Log.println and
 * appends "tag: line" to SESSION. dumpCurrentSession replays SESSION at INFO under the tag
 * "SdkSession" and empties it. Both static methods lock the class, so no line is added halfway
 * through a dump.
 */
package com.ixrenor.android.sdk.logger;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Loggers that write through android.util.Log and keep the lines of the current session.
 */
public class SdkLoggerFactory {

    /**
     * Shared by every logger from this factory and cleared only by dumpCurrentSession, so without
     * dumps it keeps growing.
     */
    private static final List<String> SESSION = new ArrayList<>();

    public static ILogger getLogger(Class<?> aClass) {
        return new Logger(aClass.getSimpleName());
    }

    /**
     * Writes out the lines kept since the last dump, then starts a new session.
     */
    public static synchronized void dumpCurrentSession() {
        for (String line : SESSION) {
            Log.i("SdkSession", line);
        }
        SESSION.clear();
    }

    private static synchronized void log(int aPriority, String aTag, String aFormat, Object[] aArgs) {
        StringBuilder line = new StringBuilder();
        int start = 0;
        int arg = 0;
        // Stops at the first missing placeholder or argument: "a {} b {}" with the single argument
        // 1 gives "a 1", then the tail " b {}" is copied verbatim, leaving the unfilled {} in the
        // text.
        for (int at = aFormat.indexOf("{}"); at >= 0 && arg < aArgs.length; at = aFormat.indexOf("{}", start)) {
            line.append(aFormat, start, at).append(aArgs[arg++]);
            start = at + 2;
        }
        line.append(aFormat.substring(start));
        while (arg < aArgs.length) {
            Object extra = aArgs[arg++];
            // A Throwable among the extra arguments is written as its full stack trace rather than
            // its toString.
            line.append(' ').append(extra instanceof Throwable ? Log.getStackTraceString((Throwable) extra) : extra);
        }
        Log.println(aPriority, aTag, line.toString());
        SESSION.add(aTag + ": " + line);
    }

    private static class Logger implements ILogger {

        private final String tag;

        Logger(String aTag) {
            tag = aTag;
        }

        @Override
        public void debug(String aFormat, Object... aArgs) {
            log(Log.DEBUG, tag, aFormat, aArgs);
        }

        @Override
        public void info(String aFormat, Object... aArgs) {
            log(Log.INFO, tag, aFormat, aArgs);
        }

        @Override
        public void warn(String aFormat, Object... aArgs) {
            log(Log.WARN, tag, aFormat, aArgs);
        }

        @Override
        public void error(String aFormat, Object... aArgs) {
            log(Log.ERROR, tag, aFormat, aArgs);
        }
    }
}
