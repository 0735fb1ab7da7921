/*
 * Shows live battery details (level, voltage, temperature, technology, charge state and a canned
 * remaining-time estimate) and a native ad. onCreate looks up the views, starts the ad request and
 * reads the design capacity once. onResume registers the battery receiver and onPause unregisters
 * it, so the displayed values are refreshed only while the screen is in the foreground. Each
 * battery broadcast writes straight into the views, so those views must be bound before the
 * receiver is registered, which the onCreate-then-onResume order guarantees.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.BatteryLevelHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PrimeBatteryInfActivit extends AppCompatActivity{
    TextView batteryLevelText ;
    TextView voltageText;
    ImageView chargingIcon;
    TextView chargeStatusText;
    TextView capacityText;
    TextView technologyText;
    TextView temperatureText;
    /**
     * Holds the remaining-time text: updateEstimate stores a string here and the receiver reads it
     * back on the same broadcast.
     */
    BatteryLevelHelper estimator;


    /**
     * Ad-related views, assigned lazily by onCreate and bindNativeAd; most stay null until an ad
     * actually loads.
     */
    android.widget.LinearLayout adContainer, nativeAdContainer;
    com.facebook.ads.NativeAd nativeAd;
    android.widget.LinearLayout adView;
    android.view.View topView;
    android.view.View bottomView;
    android.widget.TextView headingText;
    android.widget.ImageView drawerIcon;





    /**
     * Anonymous receiver kept in a field so the same instance can be passed to both
     * registerReceiver and unregisterReceiver.
     */
    private     BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        // These values live on the receiver instance and are overwritten on every broadcast; -1
        // marks "not received yet".
        int scale = -1;
        int level = -1;
        int voltage = -1;
        int temperatureCelsius = -1;
        int temperatureFahrenheit = -1;
        String technology = null;

        @Override
        public void onReceive(Context context, Intent intent) {

          // EXTRA_PLUGGED is 0 on battery and defaults to -1 here if absent, so both cases count
          // as not charging.
          int  plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

            boolean isCharging = (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB);

            // Wireless plugging is only treated as charging on API levels above Jelly Bean,
            // matching when that constant was introduced.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                isCharging = (isCharging || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS);
            }


            // The level is used as a percentage as-is; scale is read but only logged, so a device
            // with a scale other than 100 would show raw units.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

            // The extra is in tenths of a degree, and integer division truncates: 315 becomes 31
            // C, which convertToFahrenheit turns into 87 F.
            temperatureCelsius = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            temperatureFahrenheit = convertToFahrenheit(temperatureCelsius);
            temperatureText.setText(temperatureCelsius +"C/"+temperatureFahrenheit+"F");


            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            technologyText.setText(technology);


            // Charging tints the icon yellow and otherwise white; MULTIPLY keeps the icon's shape
            // and shades its pixels by the color.
            if (isCharging) {

                PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(getResources().getColor(R.color.yellow_color), PorterDuff.Mode.MULTIPLY);
                chargingIcon.setColorFilter(colorFilter);
                chargeStatusText.setText("Charging");

            } else {

                PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                chargingIcon.setColorFilter(colorFilter);
                chargeStatusText.setText("Not\nCharging");

            }

            // EXTRA_VOLTAGE is in millivolts; 3856 * .001 = 3.856 formats to "3.9". Locale.US
            // forces a '.' separator so Double.valueOf can parse the formatted text back.
            DecimalFormat form = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
            Double volt = Double.valueOf(form.format(voltage*.001));


            Log.i("info", "onReceive: level=" + level + "\nscale=" + scale + "\ntemp=" +temperatureCelsius+ "\nvoltage" +volt);

            // Must run before the next line, which reads the time string that this call just
            // stored.
            updateEstimate(level);
            batteryLevelText.setText(level+"%\n"+estimator.getRemainingTime());
            voltageText.setText(volt+" VOLT");

        }
    };

    /**
     * Maps the level to a fixed remaining-time label in ten-point bands; for example 85 falls in
     * the 80 to 89 band and yields "27h 30m".
     */
    private void updateEstimate(int level) {


        // The chain covers every int, so the estimator is always updated; a missing level of -1
        // lands in the final under-10 branch.
        if (level >= 90) {
            estimator.setRemainingTime("30h 20m");

        } else if (level < 90 && level >= 80) {

            estimator.setRemainingTime("27h 30m");


        } else if (level < 80 && level >= 70) {
            estimator.setRemainingTime("24h 56m");


        } else if (level < 70 && level >= 60) {

            estimator.setRemainingTime("22h 45m");


        } else if (level < 60 && level >= 50) {

            estimator.setRemainingTime("19h 00m");


        } else if (level < 50 && level >= 40) {

            estimator.setRemainingTime("16h 25m");


        } else if (level < 40 && level >= 30) {

            estimator.setRemainingTime("12h 55m");


        } else if (level < 30 && level >= 20) {

            estimator.setRemainingTime("9h 50m");

        } else if (level < 20 && level >= 10 ) {
            estimator.setRemainingTime("6h 20m");


        }




        else if (level < 10) {
            estimator.setRemainingTime("3h 38m");


        }




    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.primactivity_battery_info);

        // Created here, before onResume registers the receiver, because every broadcast calls into
        // it.
        estimator = new BatteryLevelHelper(this);

        Typeface font = Typeface.createFromAsset(this.getAssets(), "font/primjosefinsans_bold.ttf");

        adContainer = (android.widget.LinearLayout) findViewById(R.id.testingLayout);


        batteryLevelText=findViewById(R.id.batteryLevel);
        voltageText =findViewById(R.id.voltText);
        chargingIcon =findViewById(R.id.chargingImage);
        chargeStatusText=findViewById(R.id.chargeText);

        capacityText=findViewById(R.id.capacity);

        technologyText=findViewById(R.id.batteryType);
        temperatureText=findViewById(R.id.temperature);

        drawerIcon = findViewById(R.id.iv_drawer);


        headingText = findViewById(R.id.toolbar_heading);
        headingText.setTypeface(font);






        // The ad container stays as laid out until a callback hides it on error or shows it on
        // load.
        loadNativeAd();


        drawerIcon.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();

            }
        });
        // Runs once at creation, since design capacity does not change while the screen is open.
        showBatteryCapacity(this);




    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(batteryReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state immediately instead of waiting for the next change.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);


    }
    private void loadNativeAd() {
        // Instantiate a NativeAd object.
        nativeAd = new com.facebook.ads.NativeAd(this, getString(R.string.facebook_nativeNew_id));
        // Callbacks arrive after loadAd at the bottom of this method; only onError and onAdLoaded
        // change the UI.
        nativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {
            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {
                // Native ad finished downloading all assets
                android.util.Log.e("ad", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Native ad failed to load
                android.util.Log.e("ad", "Native ad failed to load: " + adError.getErrorMessage());
                // Hides the whole ad area so a failed request leaves no empty block.
                adContainer.setVisibility(android.view.View.GONE);

            }




            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Native ad is loaded and ready to be displayed
                android.util.Log.d("ad", "Native ad is loaded and ready to be displayed!");
                // Ignore callbacks for an ad other than the current one




                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                bindNativeAd(nativeAd);
                // The container becomes visible only after bindNativeAd has filled it, then slides
                // in using the loaded TranslateAnimation.
                android.view.animation.TranslateAnimation anim = (android.view.animation.TranslateAnimation) android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.prime_move_animation);
                adContainer.setVisibility(android.view.View.VISIBLE);
                adContainer.setAnimation(anim);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // Native ad clicked
                android.util.Log.d("ad", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                // Native ad impression
                android.util.Log.d("ad", "Native ad impression logged!");
            }
        });

        // Request an ad
        nativeAd.loadAd(com.facebook.ads.NativeAdBase.MediaCacheFlag.ALL);
    }

    // Reads the design capacity through the hidden PowerProfile class.
    public void showBatteryCapacity(Context context) {
        try {
            // PowerProfile is not part of the public SDK, so it is reached by name and any lookup
            // or invocation failure drops into the catch block.
            Class<?> powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object powerProfile = powerProfileClass.getConstructor(Context.class).newInstance(context);

            // invoke returns a boxed Double that is unboxed by the cast, so a capacity of 3000
            // displays as "3000.0 MAH".
            double  batteryCapacity = (double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getBatteryCapacity").invoke(powerProfile);
            capacityText.setText(String.valueOf(batteryCapacity)+" MAH");
        } catch (Exception e) {
            // On failure the capacity view keeps whatever text the layout gave it.
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the ad from any earlier views, then inflates the ad layout, fills it from the
     * ad's metadata and registers it for clicks.
     */
    private void bindNativeAd(com.facebook.ads.NativeAd nativeAd) {
        // Unregister last ad
        nativeAd.unregisterView();

        nativeAdContainer = (android.widget.LinearLayout) findViewById(R.id.native_facebook);

        nativeAdContainer.setVisibility(android.view.View.VISIBLE);
        topView = findViewById(R.id.topView);
        bottomView = findViewById(R.id.bottomView);
        topView.setVisibility(android.view.View.VISIBLE);
        bottomView.setVisibility(android.view.View.VISIBLE);
        // Add the Ad view into the ad container.

        adView = (android.widget.LinearLayout) android.view.LayoutInflater.from(PrimeBatteryInfActivit.this).inflate(R.layout.prim_native_ad_layout, nativeAdContainer, false);
        // Inflated with attachToRoot false and then added explicitly, so the container's layout
        // parameters apply without attaching twice.
        nativeAdContainer.addView(adView);

        // Add the AdChoices icon
        android.widget.LinearLayout adChoicesContainer = (android.widget.LinearLayout) findViewById(R.id.ad_choices_container);


        com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(this, nativeAd, true);

        // Index 0 places the AdChoices icon ahead of any existing children of its container.
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        com.facebook.ads.AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);

        android.widget.TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        com.facebook.ads.MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        android.widget.TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        android.widget.TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        android.widget.TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        android.widget.Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);


        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // Without a call to action the button becomes INVISIBLE rather than GONE, so it still
        // keeps its space in the layout.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        java.util.List<android.view.View> clickableViews = new java.util.ArrayList<>();
        // Only the title and the call-to-action button are registered as clickable; the icon and
        // media view are passed separately below.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }
    /**
     * Integer input widens to float here; the result is truncated, not rounded, so 31 C gives 87.8
     * and returns 87.
     */
    private int convertToFahrenheit(float temp) {
        return (int) ((9 * temp) / 5 + 32);
    }

}
