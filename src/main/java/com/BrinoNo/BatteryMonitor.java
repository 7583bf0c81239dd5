/*
 * Tracks the battery percentage. Registering for the battery-changed broadcast returns its last
 * sticky intent, which is read at once, and later changes arrive through the receiver until close
 * unregisters it.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** Keeps the battery level in percent, from the sticky battery broadcast, until it is closed. */
public class BatteryMonitor {
    /**
     * Static, so every monitor writes the same value. It stays 0 until a valid reading arrives.
     */
    public static int mBatteryPercent;

    private final Context mContext;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    };

    public BatteryMonitor(Activity activity, Context context) {
        mContext = context;
        update(mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    public void close() {
        mContext.unregisterReceiver(mReceiver);
    }

    private static void update(Intent intent) {
        if (intent == null) return;
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer percent: level 45 of scale 100 gives 45, and level 3 of scale 4 gives 75. A
        // missing extra (-1) or a zero scale leaves the previous value in place.
        if (level >= 0 && scale > 0) mBatteryPercent = level * 100 / scale;
    }
}
