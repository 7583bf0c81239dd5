// Stand-in for the Maps SDK's MapsInitializer: there is one renderer here (the stand-in's), so the
// requested one is granted and the callback is posted on the main looper.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MapsInitializer {
    public enum Renderer { LEGACY, LATEST }

    private MapsInitializer() {
    }

    public static int initialize(Context context, final Renderer preferredRenderer,
                                 final OnMapsSdkInitializedCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapsSdkInitialized(preferredRenderer == null ? Renderer.LATEST : preferredRenderer);
                }
            });
        }
        return 0;
    }
}
