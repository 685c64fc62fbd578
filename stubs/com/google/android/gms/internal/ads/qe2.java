package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/**
 * Stand-in for the ad SDK's banner proxy: it only holds the listener, the sizes and the unit id
 * that the banner view sets; no ad is fetched.
 */
public final class qe2 {
    private AdListener adListener;
    private AdSize[] adSizes;
    private String adUnitId;

    public void a(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener b() {
        return adListener;
    }

    public void a(AdSize[] adSizes) {
        this.adSizes = adSizes;
    }

    public AdSize c() {
        return adSizes == null ? null : adSizes[0];
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String e() {
        return adUnitId;
    }
}
