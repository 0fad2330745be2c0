// Stand-in for the ad service's interstitial (the real SDK is not served): no ad ever loads here,
// so isLoaded() stays false and every screen goes on without one.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** A request is taken and dropped: nothing is fetched, so no ad is ever loaded. */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Only reached when isLoaded() is true, which never happens here. */
    public void show() {
    }
}
