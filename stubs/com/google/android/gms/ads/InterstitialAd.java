// Stand-in for com.google.android.gms.ads.InterstitialAd of the old AdMob API (not served here in
// a version the app's calls fit): an interstitial that never has an ad loaded. Loading requests
// nothing and calls back nothing, isLoaded() is always false, so the app's callers start the next
// screen themselves.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** Nothing is requested, so the ad unit is not kept. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Requests nothing: no ad is ever loaded and no listener method is called. */
    public void loadAd(AdRequest adRequest) {
    }

    /** No ad event ever happens, so the listener is not kept. */
    public void setAdListener(AdListener adListener) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows nothing, as no ad is ever loaded. */
    public void show() {
    }
}
