// Stand-in for com.google.android.gms.ads.AdListener of the old AdMob API (not served here in a
// version the app's calls fit): the ad callbacks the app overrides, each doing nothing here. The
// stand-in InterstitialAd never calls them.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
