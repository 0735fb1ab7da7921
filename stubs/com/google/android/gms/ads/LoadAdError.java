// Stand-in for com.google.android.gms.ads.LoadAdError of the old AdMob API (not served here in a
// version the app's calls fit): the type of AdListener.onAdFailedToLoad's argument. The app reads
// nothing from it and the stand-in never makes one.
package com.google.android.gms.ads;

public class LoadAdError {

    private LoadAdError() {
    }
}
