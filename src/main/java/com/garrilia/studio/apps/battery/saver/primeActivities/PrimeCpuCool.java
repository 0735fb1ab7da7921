/*
 * Runs a CPU-cooling screen that only shows its full interface once the app's accessibility
 * service is enabled; until then it only sends the user to overlay and accessibility settings and
 * polls every 500 ms. Once enabled, a background task lists launchable, user-installed, running
 * apps, and after 2 s the screen shows either an "already cool" result or the app count with a
 * cool-down button. The button starts the snowfall animation, posts a sticky TextHolder "OK", sets
 * ServiceRunning to 1 and starts the accessibility service through polling runnables. A sticky
 * TextHolder "YES" received through EventBus then shows the closed-apps count. The end of either
 * check-mark animation reveals a success card, with a native ad if one has loaded. The waiting
 * flags and the four handlers tie each polling runnable to its own stop condition, and onDestroy
 * cancels them all.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.jetradarmobile.snowfall.SnowfallView;
import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.PrimeCheckAccessibilityServic;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.PrimeGuideService;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.BatteryLevelHelper;

import com.garrilia.studio.apps.battery.saver.model.AppInfo;
import app.cleaner.TextHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Every handler and runnable here is created on the main thread, so all posted work, polling and
 * view changes run on the UI thread.
 */
public class PrimeCpuCool extends AppCompatActivity {

    LinearLayout coolDownLayout;
    TextView successDoneButton;
    LinearLayout alreadyCoolLayout,appsCooledLayout,successCardLayout,cpuSnowfallLayout;
    TextView heatingAppsText,appsClosedText;
    Handler uiHandler;
    TextView toolbarHeading;
    LottieAnimationView checkMarkDoneAnimation,checkMarkCooledAnimation,successAnimation;
    ArrayList<AppInfo> apps;
    CardView scannerCard;
    View topView,bottomView;
    SnowfallView snowfallView;
    LinearLayout nativeAdContainer;
    LinearLayout nativeAdView;
    NativeAd nativeAd;
    ScrollView scrollView;
    TextView coolDownButton,cpuTopText,cooledMainHeadText;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Handler serviceHandler,settingsHandler,guideHandler,overlayHandler;
    AlertDialog permissionDialog;
    /**
     * Holds the text of the last TextHolder event only while onEvent handles it; onEvent resets it
     * to null after a "YES".
     */
    String lastEventStatus = null;
    /**
     * Passed to startActivityForResult when the overlay settings screen is opened; the pollers
     * detect the grant by checking canDrawOverlays again.
     */
    int overlayRequestCode = 2525;
    /**
     * Each waiting flag keeps its runnable rescheduling itself every 500 ms, and the runnable
     * clears it once its condition is met. coolingStarted is set by the cool-down tap and makes
     * back presses stop finishing the screen.
     */
    boolean serviceWaiting = false,settingsWaiting = false,overlayWaiting = false,guideWaiting = false,coolingStarted = false;
    LinearLayout testingLayout,testMainLayout;

    /**
     * With accessibility enabled, back runs the default handling only once the success card is
     * visible, and finishes only if cooling has not started. Between the cool-down tap and the
     * success card, back does nothing. Without accessibility, back always finishes.
     */
    @Override
    public void onBackPressed() {

        if (PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {
            if (successCardLayout!=null && successCardLayout.isShown()) {
                super.onBackPressed();
            }

            if (!coolingStarted){
                finish();
            }
        }
        else {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and fullscreen flags are set before super.onCreate and before any
        // content view, because window features cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // These two handlers are created in both branches because the dialog button and onDestroy
        // use them; guideHandler and overlayHandler exist only in the branch without
        // accessibility.
        serviceHandler = new Handler();
        settingsHandler = new Handler();
        // The accessibility state at creation picks the branch. When it is enabled, the cooling UI
        // is built. When it is not, no content view is set and the activity only drives the
        // permission flow, relaunching itself later.
        if (PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {
            setContentView(R.layout.primactivity_cpu_cool);
            final Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font/primjosefinsans_bold.ttf");
            // The ad starts loading first so it has the whole scan and cooling time to arrive; the
            // success runnables show the ad area only if isAdLoaded is true by then.
            initNativeAd();
            coolDownButton = findViewById(R.id.coolDown);
            snowfallView = findViewById(R.id.snowFalling);
            coolDownLayout = findViewById(R.id.coolDownLayout);
            cpuSnowfallLayout = findViewById(R.id.cpuSnowFalling);
            scannerCard = findViewById(R.id.cpuScanner);
            alreadyCoolLayout = findViewById(R.id.alreadyCool);
            successCardLayout = findViewById(R.id.successCard);
            scrollView = findViewById(R.id.scrollActive);
            successDoneButton = findViewById(R.id.successDone);
            toolbarHeading = findViewById(R.id.toolbar_heading);
            toolbarHeading.setTypeface(myTypeface);
            cpuTopText = findViewById(R.id.cpuTop);
            cooledMainHeadText = findViewById(R.id.cooledMainHead);
            cpuTopText.setTypeface(myTypeface);
            cooledMainHeadText.setTypeface(myTypeface);
            // ServiceRunning in this preferences file is set to 1 when cooling starts and back to
            // 0 in onDestroy while accessibility is enabled.
            prefs = getSharedPreferences("SmartManager", MODE_PRIVATE);
            prefsEditor = prefs.edit();
            apps = new ArrayList<>();
            successDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            testingLayout = findViewById(R.id.testingLayout);
            testMainLayout = findViewById(R.id.testMain);
            successAnimation = findViewById(R.id.successLottie);
            appsCooledLayout = findViewById(R.id.appsCooled);
            appsClosedText = findViewById(R.id.appsClosedAll);
            checkMarkDoneAnimation = findViewById(R.id.checkMarkDone);
            checkMarkCooledAnimation = findViewById(R.id.checkMarkDoneCooled);
            scannerCard.setVisibility(View.VISIBLE);
            // The listener uses uiHandler, which is assigned a few lines below. That is fine
            // because these animations only play from runnables posted after the scan task
            // finishes.
            checkMarkCooledAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // One second after the "apps closed" check mark finishes, the success card
                    // replaces it.
                    uiHandler.postDelayed(showCooledSuccess,1000);
                }
            });
            checkMarkDoneAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // One second after the "already cool" check mark finishes, the success card is
                    // shown.
                    uiHandler.postDelayed(showAlreadyCooledResult,1000);
                }
            });
            heatingAppsText = findViewById(R.id.heatingApps);
            uiHandler = new Handler();
            // The cool-down tap swaps the app count for the snowfall layout, fading it in over 2
            // s. It then marks the service start as pending, posts the sticky "OK" event, stores
            // ServiceRunning = 1 and runs the service-start path for the device's API level.
            coolDownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coolDownLayout.setVisibility(View.GONE);
                    ObjectAnimator coolFadeIn = ObjectAnimator.ofFloat(cpuSnowfallLayout, "alpha", 0f, 1f);
                    coolFadeIn.setDuration(2000);
                    coolFadeIn.start();
                    snowfallView.restartFalling();
                    PrimeCheckAccessibilityServic.startPending = true;
                    TextHolder textHolder = new TextHolder();
                    textHolder.setText("OK");
                    // The event is posted sticky, so a subscriber that registers later still
                    // receives it. This activity's own onEvent ignores any text except "YES", so
                    // "OK" changes nothing here.
                    EventBus.getDefault().postSticky(textHolder);
                    prefsEditor.putInt("ServiceRunning",1).apply();
                    coolingStarted = true;
                    try {

                        // Both flags are set before anything is posted, so settingsPoller and
                        // serviceStarter keep polling until their conditions are met.
                        serviceWaiting = true;
                        settingsWaiting = true;

                        // On API 26 and higher with accessibility now off, an explanatory dialog
                        // is shown, and its button starts the same sequence used otherwise. On API
                        // 23 and higher, that sequence requests the overlay permission and starts
                        // both pollers after 500 ms. Below API 23 there is no runtime overlay
                        // permission, so only serviceStarter is posted, and the accessibility
                        // settings are opened directly if needed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (!PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {
                                    showAccessPermissionDialog();
                                }
                                else
                                {
                                    requestOverlayPermission();
                                    settingsHandler.postDelayed(settingsPoller, 500);
                                    serviceHandler.postDelayed(serviceStarter, 500);
                                }
                            }
                            else {
                                requestOverlayPermission();
                                settingsHandler.postDelayed(settingsPoller, 500);
                                serviceHandler.postDelayed(serviceStarter, 500);
                            }
                        }
                        else {

                            serviceHandler.postDelayed(serviceStarter, 500);
                            if (!PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {

                                Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                                // Below API 23, the guide service is started next to the
                                // accessibility settings screen.
                                startService(new Intent(getBaseContext(), PrimeGuideService.class));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The scan runs off the UI thread; its onPostExecute picks which result screen to
            // show.
            new LoadInstalledAppsTask().execute();
        }
        else
        {
            try {
                guideHandler = new Handler();
                overlayHandler = new Handler();
                // Both flags are raised before posting, so overlayPermissionPoller and
                // accessibilityRestarter keep polling until the user has granted what they wait
                // for.
                guideWaiting = true;
                overlayWaiting = true;

                // On API 23 and higher, every branch does the same three steps: request the
                // overlay permission if missing, poll for it, and poll for accessibility so the
                // screen can relaunch itself. Below API 23, only the relaunch poll runs, and the
                // accessibility settings are opened right away with the guide service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {
                            requestOverlayPermission();
                            overlayHandler.postDelayed(overlayPermissionPoller, 500);
                            guideHandler.postDelayed(accessibilityRestarter, 500);
                        }
                        else
                        {
                            requestOverlayPermission();
                            overlayHandler.postDelayed(overlayPermissionPoller, 500);
                            guideHandler.postDelayed(accessibilityRestarter, 500);
                        }
                    }
                    else {
                        requestOverlayPermission();
                        overlayHandler.postDelayed(overlayPermissionPoller, 500);
                        guideHandler.postDelayed(accessibilityRestarter, 500);
                    }
                }
                else {

                    guideHandler.postDelayed(accessibilityRestarter, 500);
                    if (!PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {
                        Log.i("agya", "onCreate: 5.0 cpu...");
                        Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // Besides NO_HISTORY, the settings screen on this path is also kept out of
                        // the recent-apps list.
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                        startService(new Intent(getBaseContext(), PrimeGuideService.class));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a native ad with the placement id from resources, caching all of its media. Results
     * arrive only through the listener, and only onAdLoaded changes the UI.
     */
    private void initNativeAd() {

        nativeAd = new NativeAd(this,getString(R.string.facebook_nativeNew_id));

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
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("ad", "Native ad is loaded and ready to be displayed!");
                // Ignores a load callback for any ad object other than the one held in the field,
                // such as a stale ad or one after the field was cleared.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                showNativeAd(nativeAd);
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

        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);

    }

    /**
     * Builds and shows a dialog explaining the accessibility permission, with four translate
     * animations applied to its parts. Its button runs the same overlay-request and polling
     * sequence the cool-down tap uses when accessibility is on, then dismisses the dialog. It uses
     * settingsHandler and serviceHandler, so onCreate must have created them first.
     */
    private void showAccessPermissionDialog() {

        // Each loaded animation instance is shared by several views below, so those views move in
        // step.
        TranslateAnimation firstCacheAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.primmove_first_cache);
        TranslateAnimation secondCacheAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.primmove_second_cache);
        TranslateAnimation thirdCacheAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.primmove_third_cache);
        TranslateAnimation fourthCacheAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.primmove_fourth_cache);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.prim_access_permis_dialog, null);
        final LottieAnimationView firstAccessAnim, secondAccessAnim;
        firstAccessAnim = view.findViewById(R.id.access_first_anim);
        secondAccessAnim = view.findViewById(R.id.access_second_anim);

        final TextView allowText, allowTextSecond;
        final ImageView mainImage;
        TextView mainText, firstBText, secondBText;
        final FrameLayout firstCard,secondCard;
        final LinearLayout headerLinear,headerLinearSecond;
        final ImageView handImageFB, handImageFBS;

        allowText = view.findViewById(R.id.allowText);
        allowTextSecond = view.findViewById(R.id.allowTextSecond);
        mainImage = view.findViewById(R.id.mainImageB);
        mainText = view.findViewById(R.id.mainTextB);
        firstBText = view.findViewById(R.id.firstBText);
        secondBText = view.findViewById(R.id.secondBText);
        firstCard = view.findViewById(R.id.firstCard);
        secondCard = view.findViewById(R.id.secondCard);
        headerLinear = view.findViewById(R.id.headerLin);
        headerLinearSecond = view.findViewById(R.id.headerLinSecond);
        handImageFB = view.findViewById(R.id.handImageFB);
        handImageFBS = view.findViewById(R.id.handImageFBS);

        Button btn = view.findViewById(R.id.accessPermisButton);

        try {

            builder.setView(view);

            permissionDialog = builder.create();
            // A transparent window background lets the inflated layout's own shape and margins
            // show instead of the default dialog frame.
            permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        } catch (Exception e) {
            e.printStackTrace();
        }

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                                requestOverlayPermission();
                                settingsHandler.postDelayed(settingsPoller, 500);
                                serviceHandler.postDelayed(serviceStarter, 500);

                permissionDialog.dismiss();
            }
        });
        permissionDialog.show();

        // The animations and visibility changes are applied only after show() has put the dialog's
        // views on screen.
        if (permissionDialog.isShowing()) {

            mainImage.setAnimation(firstCacheAnim);
            mainText.setAnimation(secondCacheAnim);
            firstCard.setAnimation(secondCacheAnim);
            secondCard.setAnimation(secondCacheAnim);
            headerLinear.setAnimation(thirdCacheAnim);
            headerLinearSecond.setAnimation(thirdCacheAnim);
            firstBText.setAnimation(secondCacheAnim);
            firstAccessAnim.setAnimation(firstCacheAnim);
            allowText.setAnimation(thirdCacheAnim);
            secondBText.setAnimation(secondCacheAnim);
            // The second animation, its caption and both hand images are switched to visible here
            // before their animations are attached.
            secondAccessAnim.setVisibility(View.VISIBLE);
            allowTextSecond.setVisibility(View.VISIBLE);
            secondAccessAnim.setAnimation(firstCacheAnim);
            allowTextSecond.setAnimation(thirdCacheAnim);
            btn.setAnimation(fourthCacheAnim);
            handImageFB.setVisibility(View.VISIBLE);
            handImageFBS.setVisibility(View.VISIBLE);
            handImageFB.setAnimation(secondCacheAnim);
            handImageFBS.setAnimation(secondCacheAnim);
            secondAccessAnim.playAnimation();
            firstAccessAnim.playAnimation();
        }
    }

    /**
     * Polls every 500 ms while overlayWaiting is true. Once overlays are allowed, it opens the
     * accessibility settings if accessibility is still off, and below API 26 it also starts the
     * guide service. It then clears the flag, so the settings screen opens at most once. For
     * example, if the user grants overlays after about 3 s, the check fails roughly six times
     * before settings open once.
     */
    private Runnable overlayPermissionPoller = new Runnable() {
        @Override
        public void run() {
            if (Settings.canDrawOverlays(PrimeCpuCool.this) && overlayWaiting) {
                if (!PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext()) && overlayWaiting) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        startService(new Intent(PrimeCpuCool.this,PrimeGuideService.class));
                    }
                }
                overlayWaiting = false;
            }
            else {
                if (overlayWaiting) {
                    overlayHandler.postDelayed(this, 500);
                }
            }
        }
    };

    /**
     * Opens this package's overlay permission page only when the permission is missing, so
     * repeated calls do nothing once it is granted. NO_HISTORY drops that settings screen from the
     * back stack once the user leaves it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestOverlayPermission() {
        if (!Settings.canDrawOverlays(PrimeCpuCool.this)) {
            // send user to the device settings
            Intent myIntent = new Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(myIntent, overlayRequestCode);
        }
    }

    /**
     * Polls every 500 ms while guideWaiting is true. When accessibility becomes enabled, it starts
     * this activity again with CLEAR_TOP; with the default launch mode, the new instance takes the
     * accessibility-enabled branch of onCreate and builds the full UI. The flag is cleared even if
     * the launch throws, so polling stops after the first success.
     */
    private Runnable accessibilityRestarter = new Runnable() {
        @Override
        public void run() {

            Log.i("running", "run: runnn NLService");
            if (PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {
                try {

                    Intent intent = new Intent(PrimeCpuCool.this, PrimeCpuCool.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } catch (Exception e) {
                    Log.i("oreo", "onClick: error access"+e.toString());
                    e.printStackTrace();
                }
                guideWaiting = false;
            }
            else {
                if (guideWaiting) {
                    guideHandler.postDelayed(this, 500);
                }
            }
        }
    };

    /**
     * Polls every 500 ms while serviceWaiting is true. Once accessibility is enabled, it sets the
     * static startPending and isFromMain flags and starts the accessibility service class; both
     * API branches start it the same way. Any exception is logged, and waiting ends after the
     * first enabled check either way.
     */
    private Runnable serviceStarter = new Runnable() {
        @Override
        public void run() {

            if (PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {
                try {
                    PrimeCheckAccessibilityServic.startPending = true;
                    BatteryLevelHelper.isFromMain = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startService(new Intent(PrimeCpuCool.this, PrimeCheckAccessibilityServic.class));

                    } else {
                        startService(new Intent(PrimeCpuCool.this, PrimeCheckAccessibilityServic.class));
                    }
                } catch (Exception e) {
                    Log.i("oreo", "onClick: error access"+e.toString());
                    e.printStackTrace();
                }
                serviceWaiting = false;
            }
            else {
                if (serviceWaiting) {
                    serviceHandler.postDelayed(this, 500);
                }
            }
        }
    };


    /**
     * Works like overlayPermissionPoller, but for the cool-down path, with its own flag and
     * handler so each path can be stopped separately. After overlays are allowed, it opens the
     * accessibility settings once if still needed, adding the guide service below API 26.
     */
    private Runnable settingsPoller = new Runnable() {
        @Override
        public void run() {
            if (Settings.canDrawOverlays(PrimeCpuCool.this) && settingsWaiting) {
                if (!PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext()) && settingsWaiting) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        startService(new Intent(PrimeCpuCool.this,PrimeGuideService.class));
                    }
                }
                settingsWaiting = false;
            }
            else {
                if (settingsWaiting) {
                    settingsHandler.postDelayed(this, 500);
                }
            }
        }
    };

    /**
     * Shown one second after the "already cool" check mark. It hides both interim layouts and
     * reveals the success card in the scroll view. The ad wrappers are made visible and slid in
     * only if the native ad has already loaded; otherwise both stay gone, so no empty ad space
     * appears.
     */
    private Runnable showAlreadyCooledResult = new Runnable() {
        @Override
        public void run() {
            alreadyCoolLayout.setVisibility(View.GONE);
            appsCooledLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            successCardLayout.setVisibility(View.VISIBLE);
            if (nativeAd!=null && nativeAd.isAdLoaded()) {
                testMainLayout.setVisibility(View.VISIBLE);
                TranslateAnimation moveAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.prime_move_animation);
                testingLayout.setVisibility(View.VISIBLE);
                testingLayout.setAnimation(moveAnimation);

            }
            else {
                testMainLayout.setVisibility(View.GONE);
                testingLayout.setVisibility(View.GONE);
            }
            successAnimation.playAnimation();
        }
    };

    /**
     * Same success display as showAlreadyCooledResult, reached after the "apps closed" check mark
     * instead.
     */
    private Runnable showCooledSuccess = new Runnable() {
        @Override
        public void run() {
            appsCooledLayout.setVisibility(View.GONE);
            alreadyCoolLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            successCardLayout.setVisibility(View.VISIBLE);
            if (nativeAd!=null && nativeAd.isAdLoaded()) {
                testMainLayout.setVisibility(View.VISIBLE);
                TranslateAnimation moveAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.prime_move_animation);
                testingLayout.setVisibility(View.VISIBLE);
                testingLayout.setAnimation(moveAnimation);

            }
            else {
                testMainLayout.setVisibility(View.GONE);
                testingLayout.setVisibility(View.GONE);
            }
            successAnimation.playAnimation();
        }
    };

    /**
     * Posted 2 s after a scan that found at least one app. It replaces the scanner card with the
     * cool-down layout faded in over 2 s; for example, seven matching apps read "7 Apps".
     */
    private Runnable showAppsList = new Runnable() {
        @Override
        public void run() {
            scannerCard.setVisibility(View.GONE);
            coolDownLayout.setVisibility(View.VISIBLE);
            ObjectAnimator coolFadeIn = ObjectAnimator.ofFloat(coolDownLayout, "alpha", 0f, 1f);
            coolFadeIn.setDuration(2000);
            coolFadeIn.start();
            heatingAppsText.setText(apps.size()+" Apps");
        }
    };

    /**
     * Posted 2 s after a scan that found no apps. The check-mark animation it plays leads, through
     * its listener, to showAlreadyCooledResult one second after it ends.
     */
    private Runnable showNoAppsResult = new Runnable() {
        @Override
        public void run() {
            scannerCard.setVisibility(View.GONE);
            alreadyCoolLayout.setVisibility(View.VISIBLE);
            ObjectAnimator cpuFadeIn = ObjectAnimator.ofFloat(alreadyCoolLayout, "alpha", 0f, 1f);
            cpuFadeIn.setDuration(2000);
            cpuFadeIn.start();
            checkMarkDoneAnimation.playAnimation();
        }
    };

    /**
     * Runs 100 ms after a "YES" event. The count shown is the size of the list from the initial
     * scan; for example, five scanned apps give "5 apps closed" whatever the service actually did.
     */
    private Runnable showAppsClosed = new Runnable() {
        @Override
        public void run() {
            cpuSnowfallLayout.setVisibility(View.GONE);
            appsCooledLayout.setVisibility(View.VISIBLE);
            appsClosedText.setText(apps.size()+" apps closed");
            ObjectAnimator appsClosedFadeIn = ObjectAnimator.ofFloat(appsCooledLayout, "alpha", 0f, 1f);
            appsClosedFadeIn.setDuration(2000);
            appsClosedFadeIn.start();
            checkMarkCooledAnimation.playAnimation();
        }
    };

    /**
     * Builds the app list from every launcher activity. It keeps an entry only if its APK lies
     * under /data/app/, the app is not stopped, and its package is not this app, a listed excluded
     * package or under the excluded prefix. An app with several launcher activities is added once
     * per activity, because duplicates are not merged. The method runs on the task's background
     * thread and returns a new list; the local list hides the field of the same name.
     */
    public ArrayList<AppInfo> loadInstalledApps() {

        ArrayList<AppInfo> apps = new ArrayList<>();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> packs = getPackageManager().queryIntentActivities(mainIntent, 0);

        for (ResolveInfo ri : packs) {

            // The icon is fetched for every launcher entry, before the filters below decide
            // whether the entry is kept.
            final Drawable icon = getBaseContext().getPackageManager().getApplicationIcon(ri.activityInfo.applicationInfo);

            final String apkFileName = ri.activityInfo.applicationInfo.publicSourceDir;
            final String packageName = ri.activityInfo.applicationInfo.packageName;
            CharSequence label = "???";

            if (ri != null) {
                label = getBaseContext().getPackageManager().getApplicationLabel(ri.activityInfo.applicationInfo);
            }

            // The APK path prefix limits the list to apps installed in the user data area, which
            // leaves out preinstalled system apps.
            if (apkFileName.startsWith("/data/app/")) {

                try {
                    // Only apps that are not in the stopped state
                    if ((getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) == 0) {
                        Log.i("iamin", "Package : " + packageName);
                        if (!packageName.equals("com.google.android.gms") && !packageName.equals("com.android.vending") && !packageName.equals("com.google.android.apps.plus")
                                && !packageName.equals("com.skyfire.browser.toolbar") && !packageName.equals("com.android.chrome") && !packageName.equals("com.whatsapp") && !packageName.equals("com.facebook.orca")
                                && !packageName.equals("com.facebook.katana") && !packageName.equals("com.linkedin.android") && !packageName.equals("com.google.android.gm")
                                && !packageName.equals(getPackageName()) && !packageName.startsWith("com.google") && !packageName.equals("com.zee.techno.apps.shutapp.smart.battery.saver") && !packageName.equals("com.zee.techno.apps.smart.manager.memory.ram.cleaner")
                                && !packageName.equals("com.appt.smart.manager.batterysaver.cleaner.boost.optimizer") && !packageName.equals("com.appt.apps.solar.battery.charger")) {
                            AppInfo appInfo = new AppInfo();
                            appInfo.setPackageName(packageName);
                            appInfo.setIcon(icon);
                            apps.add(appInfo);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

        }

        return apps;
    }

    /**
     * Fills the ad container with the loaded ad. unregisterView first clears any earlier
     * registration of this ad, and the container and the two divider views are made visible. The
     * layout is inflated with attachToRoot false and added explicitly, the AdChoices view is
     * inserted at index 0 of its container, and the title and call-to-action button are the only
     * views registered as clickable.
     */
    private void showNativeAd(NativeAd nativeAd){

        nativeAd.unregisterView();

        nativeAdContainer = findViewById(R.id.native_facebook);
        nativeAdContainer.setVisibility(View.VISIBLE);
        topView = (View) findViewById(R.id.topView);
        bottomView = (View) findViewById(R.id.bottomView);

        topView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        // Inflate Native Ad into Container
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.prim_native_ad_layout, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);

        // Add the AdChoicesView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // When the ad has no call to action, the button becomes invisible but still takes its
        // space, so the layout does not shift.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        //Add Clickable Elements to List
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);

    }

    /**
     * Scans apps off the UI thread and stores the result in the activity's apps field, which the
     * result runnables read later.
     */
    public class LoadInstalledAppsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            apps = loadInstalledApps();
                return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("iaminiop", "lodalistview preExecute");
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty result (size 0) leads to the "already cool" screen and anything else to the
            // app count. Either way it waits 2 s, so the scanner animation stays visible.
            if (apps.size()<1){
                uiHandler.postDelayed(showNoAppsResult,2000);
            }
            else {
                uiHandler.postDelayed(showAppsList,2000);
            }

        }
    }

    @Override
    protected void onDestroy() {

        // While the service is enabled it writes ServiceRunning back to 0. Either way it removes
        // every runnable that may still be queued, so none of them fires after the activity is
        // gone.
        if (PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())){
            // The views and editor are null when this instance was created in the branch without
            // accessibility and accessibility was enabled afterwards, so each one is checked
            // before use.
            if (snowfallView != null) {
                snowfallView.stopFalling();
            }
            if (prefsEditor != null) {
                prefsEditor.putInt("ServiceRunning",0).apply();
            }
        }
        if (serviceHandler != null) {
            serviceHandler.removeCallbacks(serviceStarter);
        }
        if (settingsHandler != null) {
            settingsHandler.removeCallbacks(settingsPoller);
        }
        if (guideHandler != null) {
            guideHandler.removeCallbacks(accessibilityRestarter);
        }
        if (overlayHandler != null) {
            overlayHandler.removeCallbacks(overlayPermissionPoller);
        }

        super.onDestroy();
    }

    /**
     * Receives TextHolder events on the main thread while the screen is resumed with accessibility
     * enabled. Because the subscription is sticky, the last posted event is delivered again on
     * each registration. Only "YES" acts: it hides the closed-apps layout and posts showAppsClosed
     * after 100 ms. It then sets the shared event's text to null, so the redelivery on the next
     * onResume does not replay the result.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TextHolder textHolder) {
        lastEventStatus = textHolder.getText();
            if (lastEventStatus!=null && lastEventStatus.equals("YES")) {
                Log.i("NO", "onResume: YES" + lastEventStatus);
                appsCooledLayout.setVisibility(View.GONE);
                uiHandler.postDelayed(showAppsClosed,100);
                textHolder.setText(null);
                lastEventStatus = null;
            }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering on every pause keeps it paired with the registration in onResume, so
        // returning to the screen never registers twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The subscription is made only with accessibility enabled, because onEvent touches views
        // that exist only when onCreate built the full UI.
        if (PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())){
            EventBus.getDefault().register(this);
        }
    }

}
