/*
 * Thin wrappers over android.util.Log at debug and error level, using the tag nbplayer unless one
 * is given; each message passes through String.valueOf so a null becomes the text null.
 */
package com.zalmelio.nbplayer.utils;

import android.util.Log;

/** 日志 */
public class Logger {
    private static final String TAG = "nbplayer";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        // Exceptions without a message, such as many NullPointerExceptions, log the text null with
        // the stack trace.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
