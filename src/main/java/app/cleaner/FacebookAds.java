/*
 * Keeps one Facebook Audience Network interstitial in a static field. loadInterstitial creates it
 * and loads it with a listener, and showInterstitial shows it only once it has loaded, logging
 * otherwise. destroyInterstitial releases it. After the ad is dismissed, the listener reloads the
 * same object so that a later show call can find a ready ad.
 */
package app.cleaner;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.garrilia.studio.apps.battery.saver.R;

public class FacebookAds {
    static InterstitialAd interstitialAd;

    public static void loadInterstitial(Context context) {
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.facebook_interstitialNew_id));

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reload so the next interstitial is ready
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // The listener is attached through the load config, so the dismissal reload in
        // onInterstitialDismissed works on this same object.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

    }


    public static void showInterstitial() {
        // Calling this before loadInterstitial, or before the ad has loaded, only writes a log
        // line.
        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                Log.i("faceBokui", "showFbAd: not loadwed ");
            }
        } else {
            Log.i("faceBokui", "showFbAd: ");
        }

    }


    public static void destroyInterstitial() {
        // Does nothing if loadInterstitial never ran.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
