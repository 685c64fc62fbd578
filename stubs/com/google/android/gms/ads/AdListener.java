package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's AdListener: an ad service is not rebuilt here. The callbacks are empty
 * and nothing calls them.
 */
public abstract class AdListener {

    public void a() {
    }

    public void d() {
    }

    public void e() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
