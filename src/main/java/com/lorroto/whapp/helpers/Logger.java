/*
 * Writes debug-level Android log messages only while the static DEBUG flag is true, which is false
 * by default. The one-argument form uses the tag "Logger".
 */
package com.lorroto.whapp.helpers;

import android.util.Log;

public class Logger {
    public static boolean DEBUG;

    public static void Log(String msg) {
        Logger.Log("Logger", msg);
    }

    public static void Log(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }
}
