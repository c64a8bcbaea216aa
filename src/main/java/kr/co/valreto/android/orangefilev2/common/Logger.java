/*
 * Wraps android.util.Log at debug, error and info levels under one fixed tag.
 */
package kr.co.valreto.android.orangefilev2.common;

import android.util.Log;

/**
 * Debug logging through android.util.Log under one tag.
 */
public class Logger {
    private static final String TAG = "OrangeFile";

    public static void log(String message) {
        // String.valueOf turns a null message into "null", which Log accepts.
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void print(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
