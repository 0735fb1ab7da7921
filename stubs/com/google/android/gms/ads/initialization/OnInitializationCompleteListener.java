// Stand-in for com.google.android.gms.ads.initialization.OnInitializationCompleteListener of the
// old AdMob API (not served here in a version the app's calls fit): the callback the app passes to
// MobileAds.initialize, which the stand-in never calls.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
