/*
 * Routes three Log levels through one static switch that starts on.
 */
package com.wallet.maybugs.util;

import android.util.Log;

/**
 * Logs through android.util.Log until setDebugLevel(DEBUG_LEVEL_NONE) turns logging off.
 */
public class Ti2Log {

    public enum DebugLevel {
        DEBUG_LEVEL_NONE
    }

    private static boolean enabled = true;

    public static void setDebugLevel(DebugLevel level) {
        // Only DEBUG_LEVEL_NONE turns logging off; any other value, null included, turns it back
        // on.
        enabled = level != DebugLevel.DEBUG_LEVEL_NONE;
    }

    public static void i(String tag, String message) {
        if (enabled) Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        if (enabled) Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        if (enabled) Log.e(tag, message);
    }
}
