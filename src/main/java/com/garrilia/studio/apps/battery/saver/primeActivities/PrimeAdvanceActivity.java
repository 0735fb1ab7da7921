/*
 * Runs the advanced-tools screen: a bottom tab bar, a battery line refreshed from battery
 * broadcasts while the screen is resumed, four tool tiles and a native ad. The
 * notification-cleaner tile starts a permission flow built on two pending flags and two
 * handler-polled runnables. Those runnables keep re-posting until serviceHelper reports access, or
 * the overlay permission is granted, and then open the next screen once. onCreate must create the
 * helpers and handlers before any tile click posts work, and the battery receiver is registered in
 * onResume and unregistered in onPause.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.BatteryLevelHelper;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.PrimeGuideService;
import com.garrilia.studio.apps.battery.saver.primeService.BatteryServiceSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * View references, helpers and handlers are all assigned in onCreate, except topView, bottomView,
 * nativeAdContainer and adLayout, which are assigned only after an ad loads.
 */
public class PrimeAdvanceActivity extends AppCompatActivity {

    NativeAd nativeAd;
    LinearLayout adLayout;

    ImageView drawerIcon;
    TextView batteryTimeText;

    LinearLayout homeTab, advanceTab, statusTab, settingsTab;

    LinearLayout batteryInfoLayout, memoryBoostLayout, notiCleanerLayout, appManagerLayout, onlineAdLayout, nativeAdContainer;
    View topView,bottomView;
    ImageView homeIcon, advanceIcon, statusIcon, settingsIcon;
    TextView toolbarHeading, homeLabel, advanceLabel, statusLabel, settingsLabel;
    Handler cleanerHandler;
    Handler overlayHandler;
    BatteryLevelHelper batteryHelper;
    BatteryServiceSettings serviceHelper;

    /**
     * Request code passed to startActivityForResult when the overlay permission screen is opened.
     */
    int overlayRequestCode = 2525;
    /**
     * True from a cleaner-tile click until the cleaner screen has been opened; while it stays true
     * and access is missing, notiCleanerTask keeps re-posting itself.
     */
    boolean notiCleanerPending = false;
    /**
     * Set on the same cleaner-tile click; keeps overlayCheckTask polling until the overlay
     * permission exists, and is cleared once listener settings have been opened.
     */
    boolean listenerPending = false;

    /**
     * Polls every 800 ms until serviceHelper reports notification access, then opens the cleaner
     * once and clears the flag so later runs do nothing. Example: a click at 0 ms posts the first
     * run at 500 ms; if access is granted at 2000 ms, runs happen at 500 and 1300 ms, and the
     * cleaner opens on the run at 2100 ms. If the flag is false, the task stops without
     * re-posting.
     */
    private Runnable notiCleanerTask = new Runnable() {
        @Override
        public void run() {
            if (serviceHelper != null && serviceHelper.isNotificationAccessEnabled()) {
                if (notiCleanerPending) {
                    startActivity(new Intent(PrimeAdvanceActivity.this, PrimeNotiCleanerActivity.class));
                    overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
                    notiCleanerPending = false;
                }
            } else {
                if (notiCleanerPending) {
                    cleanerHandler.postDelayed(this, 800);
                }
            }
        }
    };

    /**
     * Only posted from the API 23+ branch of the cleaner click, which matters because
     * Settings.canDrawOverlays exists from API 23. Once the permission is granted, it opens
     * notification listener settings without history; below API 26 it also starts
     * PrimeGuideService. Otherwise it re-checks every 500 ms while listenerPending is true.
     */
    private Runnable overlayCheckTask = new Runnable() {
        @Override
        public void run() {
            if (Settings.canDrawOverlays(PrimeAdvanceActivity.this) && listenerPending) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    startService(new Intent(PrimeAdvanceActivity.this, PrimeGuideService.class));
                }
                listenerPending = false;
            } else {
                if (listenerPending) {
                    overlayHandler.postDelayed(this, 500);
                }
            }
        }
    };

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering this receiver delivers the
     * current state at once. The text is therefore filled as soon as the screen resumes, for
     * example "Battery 85%, " followed by the helper's remaining-time string.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        int level = -1;

        @Override
        public void onReceive(Context c, Intent i) {
            // Falls back to -1 when the intent carries no level extra.
            level = i.getIntExtra("level", -1);
            batteryTimeText.setText("Battery " + String.valueOf(level) + "%, " + batteryHelper.getRemainingTime());
        }
    };

    /**
     * Creates the ad with the placement id from resources, attaches the listener and starts an
     * asynchronous load that caches all media. A failed load hides the whole ad section. A
     * successful load fills the ad views, but only for the ad instance this activity holds.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.facebook_nativeNew_id));
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("ad", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("ad", "Native ad failed to load: " + adError.getErrorMessage());
                // Hides the outer ad section, so no empty frame is left when no ad is available.
                onlineAdLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("ad", "Native ad is loaded and ready to be displayed!");
                // Only show the ad this activity requested
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                populateNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("ad", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("ad", "Native ad impression logged!");
            }
        });

        // Request an ad
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Takes the tapped tab view and tints the chosen tab's icon and label with main_card_color and
     * the other three black, then navigates to that tab's screen. The Advance tab only recolors,
     * because it is this screen, and ids that match no case do nothing.
     */
    public void bottomNav(View view) {
        switch (view.getId()) {
            case R.id.homeLin:
                // MULTIPLY multiplies the icon's pixels by the color, so shape and transparency
                // stay and only the hue changes.
                homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), PorterDuff.Mode.MULTIPLY);
                homeLabel.setTextColor(getResources().getColor(R.color.main_card_color));
                advanceIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                advanceLabel.setTextColor(getResources().getColor(R.color.black));
                statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                statusLabel.setTextColor(getResources().getColor(R.color.black));
                settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                settingsLabel.setTextColor(getResources().getColor(R.color.black));
                // CLEAR_TOP makes an existing main activity in the task come forward and finishes
                // the activities above it, this one included, instead of stacking a new copy.
                Intent intent = new Intent(this, PrimeMainActivit.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
                break;

            case R.id.advanceLin:
                homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                homeLabel.setTextColor(getResources().getColor(R.color.black));
                advanceIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), PorterDuff.Mode.MULTIPLY);
                advanceLabel.setTextColor(getResources().getColor(R.color.main_card_color));
                statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                statusLabel.setTextColor(getResources().getColor(R.color.black));
                settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                settingsLabel.setTextColor(getResources().getColor(R.color.black));
                break;

            case R.id.statusLin:
                homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                homeLabel.setTextColor(getResources().getColor(R.color.black));
                advanceIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                advanceLabel.setTextColor(getResources().getColor(R.color.black));
                statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), PorterDuff.Mode.MULTIPLY);
                statusLabel.setTextColor(getResources().getColor(R.color.main_card_color));
                settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                settingsLabel.setTextColor(getResources().getColor(R.color.black));
                startActivity(new Intent(this, PrimeDeviceStats.class));
                overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
                break;

            case R.id.settingLin:
                homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                homeLabel.setTextColor(getResources().getColor(R.color.black));
                advanceIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                advanceLabel.setTextColor(getResources().getColor(R.color.black));
                statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                statusLabel.setTextColor(getResources().getColor(R.color.black));
                settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), PorterDuff.Mode.MULTIPLY);
                settingsLabel.setTextColor(getResources().getColor(R.color.main_card_color));
                startActivity(new Intent(this, PrimeSettings.class));
                overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
                break;
        }
    }

    /**
     * Opens the overlay permission screen for this package only when the permission is still
     * missing. NO_HISTORY keeps that screen off the back stack. Callers run this only on API 23+,
     * where Settings.canDrawOverlays is available.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestOverlayPermission() {
        //New Permission activity for M
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(intent, overlayRequestCode);
        }
    }

    /**
     * Does not call super, so Back never simply finishes this screen; it returns to the main
     * activity with CLEAR_TOP, which clears this activity from above it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, PrimeMainActivit.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must contain every id looked up below, because the views are dereferenced
        // without null checks.
        setContentView(R.layout.prim_activity_advance_tab);

        batteryHelper = new BatteryLevelHelper(this);
        serviceHelper = new BatteryServiceSettings(this);
        // The no-argument Handler binds to the current thread's Looper, here the main thread, so
        // the polling tasks run on the UI thread where startActivity and view updates are allowed.
        cleanerHandler = new Handler();
        overlayHandler = new Handler();

        onlineAdLayout = (LinearLayout) findViewById(R.id.onlineAd);

        homeIcon = (ImageView) findViewById(R.id.homeImg);
        homeLabel = (TextView) findViewById(R.id.homeText);
        advanceIcon = (ImageView) findViewById(R.id.advanceImg);
        advanceLabel = (TextView) findViewById(R.id.advanceText);
        statusIcon = (ImageView) findViewById(R.id.statusImg);
        statusLabel = (TextView) findViewById(R.id.statusText);
        settingsIcon = (ImageView) findViewById(R.id.settingsImg);
        settingsLabel = (TextView) findViewById(R.id.settingsText);

        Typeface typeface = Typeface.createFromAsset(getAssets(),"font/primjosefinsans_bold.ttf");

        drawerIcon = findViewById(R.id.iv_drawer);
        batteryTimeText = findViewById(R.id.realBatteryTime);

        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrimeAdvanceActivity.this, PrimeMainActivit.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
            }
        });

        //bottom tab
        homeTab = findViewById(R.id.homeLin);
        advanceTab = findViewById(R.id.advanceLin);
        statusTab = findViewById(R.id.statusLin);
        settingsTab = findViewById(R.id.settingLin);

        //middle tabs
        batteryInfoLayout = findViewById(R.id.linBatteryInfo);
        memoryBoostLayout = findViewById(R.id.linMemoryBoost);
        notiCleanerLayout = findViewById(R.id.linNotiCleaner);
        appManagerLayout = findViewById(R.id.linAppManager);

        toolbarHeading = findViewById(R.id.toolbar_heading);
        toolbarHeading.setTypeface(typeface);

        // Starts the ad load only after onlineAdLayout is bound, because the error callback uses
        // it.
        loadNativeAd();

        batteryInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PrimeAdvanceActivity.this, PrimeBatteryInfActivit.class));
            }
        });

        memoryBoostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PrimeAdvanceActivity.this, PrimeMemryBoost.class));
            }
        });

        notiCleanerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set and the poll is posted before access is checked. When access
                // already exists, the cleaner opens right away and the flag is cleared, so the
                // poll's first run at 500 ms finds nothing pending and ends.
                notiCleanerPending = true;
                listenerPending = true;
                cleanerHandler.postDelayed(notiCleanerTask, 500);
                if (serviceHelper != null && serviceHelper.isNotificationAccessEnabled()) {
                    startActivity(new Intent(PrimeAdvanceActivity.this, PrimeNotiCleanerActivity.class));
                    notiCleanerPending = false;
                } else {
                    // From API 23 the overlay permission is requested first, and overlayCheckTask
                    // opens listener settings after it is granted. On older versions no overlay
                    // permission is asked for, so listener settings and the guide service start
                    // right away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //Over Marsh Mallow
                        requestOverlayPermission();
                        overlayHandler.postDelayed(overlayCheckTask, 500);
                    } else {
                        //Below Marsh Mallow
                        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        startService(new Intent(PrimeAdvanceActivity.this, PrimeGuideService.class));
                    }
                }
            }
        });

        appManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system application list; request code 0.
                startActivityForResult(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"), 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending callbacks are removed so the polling tasks cannot call startActivity after the
        // activity is destroyed.
        if (cleanerHandler != null) {
            cleanerHandler.removeCallbacks(notiCleanerTask);
        }
        if (overlayHandler != null) {
            overlayHandler.removeCallbacks(overlayCheckTask);
        }
        if (nativeAd != null) {
            // Releases the ad and its registered views along with the activity.
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume, so updates arrive only while the screen is in the
        // foreground and each unregister has a matching register.
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Resets the tab colors to show Advance as selected, since bottomNav recolors the tabs
        // before leaving and returning here would otherwise leave another tab highlighted.
        homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
        homeLabel.setTextColor(getResources().getColor(R.color.black));
        advanceIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), PorterDuff.Mode.MULTIPLY);
        advanceLabel.setTextColor(getResources().getColor(R.color.main_card_color));
        statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
        statusLabel.setTextColor(getResources().getColor(R.color.black));
        settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
        settingsLabel.setTextColor(getResources().getColor(R.color.black));
    }

    private void populateNativeAd(NativeAd nativeAd) {
        // Clears any earlier interaction registration on the ad before its views are registered
        // again at the end of this method.
        nativeAd.unregisterView();

// Add the Ad view into the ad container.
        nativeAdContainer = findViewById(R.id.native_facebook);
        // Shows the ad container and the views above and below it, then slides in the ad section
        // using the move animation.
        nativeAdContainer.setVisibility(View.VISIBLE);

        topView = findViewById(R.id.topView);
        bottomView = findViewById(R.id.bottomView);
        bottomView.setVisibility(View.VISIBLE);
        topView.setVisibility(View.VISIBLE);

// loading animation

        TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.prime_move_animation);
        onlineAdLayout.setVisibility(View.VISIBLE);
        onlineAdLayout.setAnimation(animation);


        LayoutInflater inflater = LayoutInflater.from(PrimeAdvanceActivity.this);

// Inflate the Ad view.
        adLayout = (LinearLayout) inflater.inflate(R.layout.prim_native_ad_layout, nativeAdContainer, false);
        nativeAdContainer.addView(adLayout);

// Add the AdChoicesView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(PrimeAdvanceActivity.this, nativeAd, true);
        // Index 0 puts the AdChoices icon first in its container.
        adChoicesContainer.addView(adChoicesView, 0);


// Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adLayout.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adLayout.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adLayout.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adLayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);

// Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the ad layout does not shift
        // when there is no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

// Specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Registers the whole ad layout with its media and icon views; only taps on the title and
        // the call-to-action button count as ad clicks.
        nativeAd.registerViewForInteraction(adLayout, nativeAdMedia, nativeAdIcon, clickableViews);
    }
}
