// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus of the old AdMob API
// (not served here in a version the app's calls fit): the type of the initialisation callback's
// argument. The app reads nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
