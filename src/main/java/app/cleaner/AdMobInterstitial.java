/*
 * Keeps one shared AdMob interstitial in a static field, loads it, and shows it before opening
 * another activity. loadInterstitial must run before either show method, or the field is still
 * null when the show method uses it. Each show method installs a new listener, shows the ad only
 * if it has loaded, and reports whether it did. When the ad closes, the listener loads a fresh ad
 * into the field and starts the target activity. When no ad is ready the method returns false and
 * starts nothing, so the caller has to start the activity itself.
 */
package app.cleaner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.garrilia.studio.apps.battery.saver.R;

public class AdMobInterstitial {

    private static InterstitialAd interstitial;

    public static void loadInterstitial(Context context) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(context.getString(R.string.admob_interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    public static Boolean showAdThenStart(Boolean finishAfter, Activity activity, Class intentClass) {
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Replaces the shown ad in the shared field so that the next show call can find a
                // loaded one.
                loadInterstitial(activity);
                Intent intent = new Intent(activity, intentClass);
                activity.startActivity(intent);
                // finishAfter is unboxed here, so passing a null Boolean throws when the ad
                // closes.
                if (finishAfter) activity.finish();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
            }

        });
        if (interstitial.isLoaded()) {
            interstitial.show();
            return true;
        } else {
            // No ad was shown, so the listener never fires and the target activity is not started.
            return false;
        }

    }

    /**
     * Works like showAdThenStart, but copies the given extras into the intent and never finishes
     * the calling activity.
     */
    public static Boolean showAdThenStartWithExtras(Activity activity, Class intentClass, Bundle extras) {
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadInterstitial(activity);
                Intent intent = new Intent(activity, intentClass);
                intent.putExtras(extras);
                activity.startActivity(intent);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
            }

        });
        if (interstitial.isLoaded()) {
            interstitial.show();
            return true;
        } else {
            return false;
        }

    }

}
