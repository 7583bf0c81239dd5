/*
 * Writes info-level log lines in debug builds only; release builds drop them.
 */
package com.BrinoNo;

import android.util.Log;

/**
 * Debug-only log wrapper.
 */
public class Utilities {
    public static void MyLog2(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.i(tag, msg);
    }
}
