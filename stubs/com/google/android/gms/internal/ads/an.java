package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * Stand-in for the ad SDK's internal logger.
 */
public final class an {

    public static void b(String message, Throwable throwable) {
        Log.w("Ads", message, throwable);
    }
}
