/*
 * Routes messages to android.util.Log under ImageLoader.TAG. A message is formatted only when arguments
 * are given, and a throwable's stack trace is appended when one is passed. The volatile disabled
 * flag suppresses every level at once.
 */
package com.image.loader.util;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class Logger {

    private static volatile boolean disabled = false;

    private static void log(int priority, Throwable ex, String message, Object... args) {
        if (disabled) {
            return;
        }
        // Without args, a message containing '%' is printed unchanged instead of passing through
        // String.format.
        if (args.length > 0) {
            message = String.format(message, args);
        }
        if (ex != null) {
            if (message == null) {
                message = ex.getMessage();
            }
            message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(ex));
        }
        Log.println(priority, ImageLoader.TAG, message);
    }

    public static void debug(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }
    public static void printError(Throwable e) {
    	 // The null message makes log fall back to the exception's own message.
    	 log(Log.ERROR, e, null);
    }

    public static void info(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public static void warn(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    public static void error(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }


}
