// Stand-in for com.google.android.gms.ads.MobileAds of the old AdMob API (not served here in a
// version the app's calls fit): no ad network is reached, so initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /** Does nothing; the listener is never called, as nothing is initialised. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
