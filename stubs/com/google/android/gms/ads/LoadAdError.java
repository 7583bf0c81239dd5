// Stand-in for the Mobile Ads SDK's LoadAdError: why a load failed. Here every load fails with
// NO_FILL (code 3): the stand-in never serves an ad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class LoadAdError extends AdError {
    static final int ERROR_CODE_NO_FILL = 3;

    LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    /** Part of the stand-in: runs the app's failure callback on the main looper, as the SDK does. */
    public static void postNoFill(final Receiver receiver) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                receiver.onFailed(noFill());
            }
        });
    }

    /** Part of the stand-in: who hears of the failed load. */
    public interface Receiver {
        void onFailed(LoadAdError error);
    }
}
