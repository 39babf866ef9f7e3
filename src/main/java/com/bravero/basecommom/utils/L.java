/*
 * Writes error and info messages to the Android log under the caller's tag.
 */
package com.bravero.basecommom.utils;

import android.util.Log;

/**
 * Log wrapper.
 */
public class L {

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before logging it.
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
