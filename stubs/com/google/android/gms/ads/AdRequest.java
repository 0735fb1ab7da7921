// Stand-in for com.google.android.gms.ads.AdRequest of the old AdMob API (not served here in a
// version the app's calls fit): an empty request built by its Builder.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
