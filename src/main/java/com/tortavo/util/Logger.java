/*
 * Static wrappers that pass tag and message straight to android.util.Log at debug and verbose
 * level.
 */
package com.tortavo.util;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }
}
