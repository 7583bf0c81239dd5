/*
 * Sends a debug log line only when the build is a debug build.
 */
package com.BrinoNo;

import android.util.Log;

/**
 * Debug-only log wrapper.
 */
public class Logcat {
    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.d(tag, msg);
    }
}
