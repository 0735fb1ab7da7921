/*
 * Runs the app's home dashboard: RAM, storage and battery rings, a junk-cache total, an
 * optimisation score, and cards that open the cleaning, cooling, storage and battery screens.
 * onCreate wires the views, dialogs and card listeners, builds resultHandler, then starts
 * RamScanTask, whose per-process PSS sum in ramUsedBytes feeds the score that goodRunnable shows
 * one second later. Each onResume calls refreshStats and starts LoadAppsTask. refreshStats
 * rebuilds junkCategories, starts a junk scan whose finish message reaches updateCacheResult
 * through resultHandler, animates the rings with self-reposting runnables and launches
 * ProcessScanTask. The booster and cooler cards set pending flags and post runnables that poll
 * every 500 ms until the overlay and accessibility settings allow the next step, and onDestroy
 * removes every such callback. Static fields keep the last junk map, junk total, RAM total,
 * PackageManager and activity instance for the static helpers.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.android.material.navigation.NavigationView;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.widget.AnimatedSvgView;
import com.natasa.progressviews.CircleProgressBar;
import com.garrilia.studio.apps.battery.saver.PrimeMain.ElasticInterpolator;
import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.BatteryLevelHelper;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.PrimeCheckAccessibilityServic;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.PrimeGuideService;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.Prime_Battery;
import com.garrilia.studio.apps.battery.saver.primeService.BatteryServiceSettings;
import com.garrilia.studio.apps.battery.saver.primeService.PrimeNewBackNotiSer;

import cleaner.junk.engine.core.common.base.listener.JunkScanListener;
import com.garrilia.studio.apps.battery.saver.model.AppInfo;
import cleaner.junk.engine.core.common.base.model.JunkCategory;
import cleaner.junk.engine.core.common.base.model.JunkItem;
import cleaner.core.scan.data.model.entity.items.RunningAppItem;
import cleaner.junk.engine.core.common.base.task.JunkScanTask;
import app.cleaner.AdMobInterstitial;
import app.cleaner.AppContext;
import app.cleaner.CacheCleaner;
import app.cleaner.FacebookAds;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Implements the navigation listener so that taps on the drawer menu reach
 * onNavigationItemSelected, which drawerToggle and the NavigationView set up in onCreate depend
 * on.
 */
public class PrimeMainActivit extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    LinearLayout cleanCacheLayout;
    LinearLayout shutAppLayout;
    ImageView statusIcon;
    TextView statusLabel;

    ImageView settingsIcon;
    TextView settingsLabel;

    ImageView advanceIcon;
    TextView advanceLabel;

    ImageView homeIcon;
    TextView homeLabel;

    /**
     * The value each ring currently shows. refreshStats zeroes all three, and the matching animate
     * method then adds 1 per tick until the target is passed, so these fields are written on the
     * UI thread only.
     */
    protected int ramPercent = 0;
    protected int storagePercent = 0;
    protected int batteryPercent = 0;
    private TextView memoryCleanText;
    private ProgressBar ramProgressBar;
    private ProgressBar cacheProgressBar;
    int appCount = 0;
    /**
     * Its size is the running-app figure passed to updateOptimizeResult and updateOptimiseStatus;
     * onResume clears it on each return to the screen, so the figure reflects only what is added
     * after that point.
     */
    ArrayList<AppInfo> memoryProcesses;
    Toolbar toolbar;
    NativeAd nativeAd;
    /**
     * Replaced by ProcessScanTask on each refresh with the apps whose top output shows at least 1%
     * CPU; both battery entry points pass it to Prime_Battery as the Serializable extra "apps", so
     * an empty list is passed before the first scan ends.
     */
    ArrayList<AppInfo> appList = new ArrayList<>();
    TextView optimizeResultText;
    TextView optimizeDoneText;
    TextView optimizeNowText;
    TextView optimisePercentText;
    View topDivider;
    View bottomDivider;
    SharedPreferences prefs;
    /**
     * Set to true only by requestOverlayPermission when the overlay permission is already held,
     * and not reset in this class. The shut-app tap reads it right after calling that method, so a
     * tap that has to open the permission screen stops at the log line.
     */
    boolean overlayGranted = false;
    int overlayRequestCode = 2525;

    ObjectAnimator optimisedAnimator;
    ObjectAnimator scanningAnimator;

    Handler idleHandler;

    private Handler batteryHandler;
    /**
     * Static, so it survives the activity being recreated. dispatchTouchEvent sets it on the first
     * finger-down, and onCreate posts idleRunnable only while it is still false.
     */
    public static boolean userTouched;

    LinearLayout batteryLayout;

    TextView securityStatusText;
    ImageView privacyIcon;

    ImageView securityImage;
    ImageView discoverImage;
    ImageView gpsImage;
    LinearLayout securityLayout;
    LinearLayout discoverLayout;
    LinearLayout gpsLayout;

    /**
     * Shared by the booster, cooler and both cache guide dialogs. Each dialog builder overwrites
     * it, so a button listener that calls permissionDialog.dismiss() acts on whichever of these
     * dialogs was created last.
     */
    AlertDialog permissionDialog;
    AlertDialog privacyDialog;

    /**
     * Static because isSystemApp and hasSystemSignature are static and read it; it is assigned in
     * onCreate and again in collectAppsWithCpuUsage, so those helpers need onCreate to have run
     * first.
     */
    static PackageManager packageManager;

    SharedPreferences.Editor prefsEditor;

    Button cleanAllButton;
    private Handler ramHandler;
    private Handler ramDoneHandler;
    private Handler storageHandler;
    private Handler storageDoneHandler;
    private Handler cacheDoneHandler;
    /**
     * Built once in onCreate. An AsyncTask instance can execute only once, which is why the
     * Optimize Now handler checks that its status is still PENDING before running it.
     */
    private CacheCleanTask cacheCleanTask;
    private TextView cacheCleanedText;

    LinearLayout ramCard;
    LinearLayout storageLayout;
    LinearLayout cacheLayout;
    LinearLayout restLayout;
    LinearLayout adsLayout;
    LinearLayout testingLayout;
    LinearLayout optimisedLayout;
    LinearLayout scanningContinueLayout;

    TextView freeStorageCardText;
    TextView freeRamCardText;
    TextView optimisedAppText;

    TextView usedStorageText;
    TextView freeStorageText;
    TextView usedRamText;
    TextView freeRamText;
    TextView cacheUsedSizeText;
    TextView cacheUsedText;
    TextView boosterAppsText;
    TextView coolAppsText;

    AlertDialog exitDialog;
    AlertDialog rateDialog;
    AlertDialog.Builder dialogBuilder;
    private RamBoostTask ramBoostTask;


    TextView cancelText,okText;
    private Handler resultHandler;
    TextView toolbarHeading;

    /**
     * Filled by scanRunningProcesses with one item per process that has a resolvable
     * ApplicationInfo; killRunningApps walks it on RamBoostTask's background thread to kill each
     * process by name.
     */
    private ArrayList<RunningAppItem> runningApps;
    /**
     * Static so the static getTotalJunkBytes can sum it. initJunkCategories replaces the whole map
     * on each refresh instead of clearing it, which lets an older scan keep its own map reference.
     */
    private static HashMap<Integer, JunkCategory> junkCategories;

    private AnimatedSvgView ramSvgView;
    private AnimatedSvgView cacheSvgView;
    private AnimatedSvgView optimisedSvgView;
    private AnimatedSvgView storageSvgView;

    private CircleProgressBar ramProgress;
    private CircleProgressBar storageProgress;
    private CircleProgressBar batteryProgress;

    Runnable ramAnimRunnable;
    Runnable storageAnimRunnable;
    Runnable batteryAnimRunnable;

    BatteryServiceSettings serviceSettings;

    LinearLayout cacheCard;
    LinearLayout boosterCard;
    LinearLayout coolerCard;

    LinearLayout ramCardLayout;
    LinearLayout storageCard;
    LinearLayout batteryCard;

    BatteryLevelHelper batteryHelper;

    LinearLayout scanningLayout;
    LinearLayout goodLayout;

    LottieAnimationView alreadyOptimisedAnim;
    LottieAnimationView scanningAnim;
    LottieAnimationView foundOptimiseAnim;
    private Handler goodHandler;

    /**
     * ramAnimDone and cacheAnimDone record which done-runnable has already run; the one that
     * finishes second sets the score to 100/100 and stops scanningAnim.
     */
    private boolean ramAnimDone = false;
    /**
     * False from initJunkCategories until resultHandler receives the scan's finish message, so
     * while it is false a scan is still under way and its cache list is not yet flattened.
     */
    private boolean junkReady = false;
    /**
     * Null until the first junk scan finishes. initJunkCategories does not clear it, so after one
     * finished scan it stays non-null while later scans run, and goodRunnable and Optimize Now
     * then read the current totalJunkSize.
     */
    String formattedCacheSize = null;
    /**
     * Each of these four handlers carries one polling runnable: booster accessRunnable and
     * overlayRunnable, cooler coolerAccessRunnable and coolerOverlayRunnable. Dialog buttons
     * remove one pair's callbacks before posting the other.
     */
    Handler boosterAccessHandler;
    Handler boosterOverlayHandler;
    Handler coolerAccessHandler;
    Handler coolerOverlayHandler;
    /**
     * Set by LoadAppsTask to the launchable, running, non-excluded apps from getInstalledApps. The
     * booster and cooler cards act only when it is non-empty and otherwise show "Already Cooled".
     */
    public ArrayList<AppInfo> coolApps;
    private boolean storageAnimDone;
    private boolean cacheAnimDone = false;
    LinearLayout nativeAdContainer;
    LinearLayout nativeAdView;
    /**
     * A new task is created on each onResume, because an AsyncTask runs only once; onDestroy
     * cancels only the most recent one.
     */
    LoadAppsTask loadAppsTask;

    Handler storagePermHandler;


    /**
     * Set in updateCacheResult to the combined size of both junk categories.
     */
    public static long totalJunkSize;

    /**
     * Static reference to this activity, set in onCreate once the card views are being wired.
     */
    public static PrimeMainActivit instance;
    RamScanTask ramScanTask;


    public PrimeMainActivit() {
        new Runnable() {
            @Override
            public void run() {
                showPrivacyDialog();
            }
        };
    }

    /**
     * Called at the end of onCreate, after resultHandler exists and before RamScanTask starts. It
     * creates ramHandler, storageHandler and batteryHandler, which refreshStats uses from
     * onResume; onResume always follows onCreate, so the handlers exist by then.
     */
    private void initViews() {

        ramHandler = new Handler();
        storageHandler = new Handler();
        batteryHandler = new Handler();

        // Assigned here so that AppContext.getString, called later from initJunkCategories in
        // onResume, has a context.
        AppContext.context = getApplicationContext();

        storageProgress = findViewById(R.id.storage_progress);
        storageProgress.setTextColor(getResources().getColor(R.color.colorPrimary));
        if (storageProgress != null) {
            storageProgress.setRoundEdgeProgress(false);
            storageProgress.setTextSize(52);
            storageProgress.setStartPositionInDegrees(270);

        }


        ramProgress = findViewById(R.id.ram_progress);
        ramProgress.setTextColor(getResources().getColor(R.color.colorPrimary));
        if (ramProgress != null) {
            ramProgress.setRoundEdgeProgress(false);
            ramProgress.setTextSize(52);
            ramProgress.setStartPositionInDegrees(270);

        }

        batteryProgress = findViewById(R.id.battry_progress);
        batteryProgress.setTextColor(getResources().getColor(R.color.colorPrimary));
        if (batteryProgress != null) {
            batteryProgress.setRoundEdgeProgress(false);
            batteryProgress.setTextSize(52);
            batteryProgress.setStartPositionInDegrees(270);

        }

        freeStorageCardText = findViewById(R.id.free_storage);
        freeRamCardText = findViewById(R.id.free_ram);
        optimisedAppText = findViewById(R.id.optimised_app);

        securityStatusText = findViewById(R.id.txtsecure);
        cacheUsedText = findViewById(R.id.mTxtCacheUsed);


        // ramCard (ram_card) and ramCardLayout (ramCard) are two separate views. Both open
        // PrimeRams, one wired in refreshStats and one in onCreate.
        ramCard = findViewById(R.id.ram_card);
        storageLayout = findViewById(R.id.storage_layout);
        batteryLayout = findViewById(R.id.battery_layout);
        securityLayout = findViewById(R.id.security_layout);
        discoverLayout = findViewById(R.id.mDiscover);
        gpsLayout = findViewById(R.id.gps_layout);
        cleanAllButton = findViewById(R.id.mCleanAll);
        cleanCacheLayout = findViewById(R.id.mCleanCache);
        shutAppLayout = findViewById(R.id.mShutapp);
        securityImage = findViewById(R.id.securityimg);
        discoverImage = findViewById(R.id.mDiscoverimg);
        gpsImage = findViewById(R.id.gpsimg);
        feedbackText = findViewById(R.id.mFeedback);
        rateText = findViewById(R.id.mRate);
        recommendLayout = findViewById(R.id.mRecommendtoFriend);


        // One Animation object drives both icons, so they pulse in step. setDuration and
        // setRepeatCount after loadAnimation override whatever the animation resource declares.
        Animation alertAnimation = AnimationUtils.loadAnimation(PrimeMainActivit.this, R.anim.prime_bounce);
        ElasticInterpolator interpolator = new ElasticInterpolator(.2, 50);
        alertAnimation.setInterpolator(interpolator);
        alertAnimation.setRepeatCount(Animation.INFINITE);
        alertAnimation.setDuration(4000);

        discoverImage.startAnimation(alertAnimation);
        gpsImage.startAnimation(alertAnimation);
        // On API 23+ the flow needs the overlay permission first and then the accessibility
        // service. If accessibility is on, it sets the static start flags and starts
        // PrimeCheckAccessibilityServic; otherwise it opens the accessibility settings. Below API
        // 23 there is no overlay step, and a missing settings screen falls back to the app list
        // settings.
        shutAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= 23) {
                        // requestOverlayPermission either opens the permission screen and returns
                        // at once or sets overlayGranted; startActivityForResult does not wait for
                        // the user, so on a first tap without permission the check below fails.
                        requestOverlayPermission();

                        if (overlayGranted) {
                            Log.i("oreo", "onClick: error overlay yesssssssss");


                            // The two static flags are set before the service starts so that the
                            // service can read them when it begins.
                            if (PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {
                                Log.i("entered in access","onClick: "+PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext()));
                                PrimeCheckAccessibilityServic.startPending = true;
                                BatteryLevelHelper.isFromMain = true;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startService(new Intent(PrimeMainActivit.this, PrimeCheckAccessibilityServic.class));
                                } else {
                                    startService(new Intent(PrimeMainActivit.this, PrimeCheckAccessibilityServic.class));

                                }

                            } else {
                                startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
                                // On this path the guide service starts only below API 26; the
                                // pre-23 branch below always starts it alongside the settings
                                // screen.
                                if (Build.VERSION.SDK_INT < 26) {
                                    startService(new Intent(PrimeMainActivit.this, PrimeGuideService.class));
                                }
                            }

                        } else {
                            Log.i("oreo", "onClick: error overlay");

                        }
                    } else {
                        if (PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {
                            PrimeCheckAccessibilityServic.startPending = true;
                            startService(new Intent(getBaseContext(), PrimeCheckAccessibilityServic.class));

                        } else {
                            startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
                            startService(new Intent(getBaseContext(), PrimeGuideService.class));

                        }
                    }
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Returns false when the ConnectivityManager is unavailable or there is no active network. The
     * privacy link and the rate dialog are gated on it, and both show the no_internet toast when
     * it is false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (conMgr != null) {
            networkInfo = conMgr.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Starts an asynchronous native ad load from onCreate. The result arrives on the listener, and
     * only onAdLoaded for this same ad object fills the layout. Optimize Now separately asks
     * isAdLoaded to decide whether to show testingLayout.
     */
    private void initNativeAd() {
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
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("ad", "Native ad is loaded and ready to be displayed!");
                // Only show the ad this listener was set for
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

        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    private void populateNativeAd(NativeAd ad) {
        // Detaches the ad from any views it was registered with before, so that
        // registerViewForInteraction below binds it only to the newly inflated layout.
        ad.unregisterView();
        nativeAdContainer = findViewById(R.id.native_facebook);
        nativeAdContainer.setVisibility(View.VISIBLE);
        topDivider = findViewById(R.id.topView);
        bottomDivider = findViewById(R.id.bottomView);
        topDivider.setVisibility(View.VISIBLE);
        bottomDivider.setVisibility(View.VISIBLE);
        // Inflated with attachToRoot false so the root layout params come from the container, then
        // added explicitly on the next line.
        nativeAdView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.prim_native_ad_layout, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        adChoicesContainer.addView(new AdChoicesView(this, ad, true), 0);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action, so the other views do not shift.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Only the title and the call-to-action button are registered as clickable; the media and
        // icon views go to the SDK as separate arguments.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Shown by the cooler card on API 26+ when accessibility is off. Its button cancels any
     * booster polling, requests the overlay permission and starts the cooler polls, so only one
     * card's flow polls at a time.
     */
    private void showAccessPermissionDialog() {
        TranslateAnimation firstAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.primmove_first_cache);
        TranslateAnimation secondAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.primmove_second_cache);
        TranslateAnimation thirdAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.primmove_third_cache);
        TranslateAnimation fourthAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.primmove_fourth_cache);
        AlertDialog.Builder builder = new AlertDialog.Builder(PrimeMainActivit.this);
        final View mView = getLayoutInflater().inflate(R.layout.prim_access_permis_dialog, null);
        LottieAnimationView imageFirstA = mView.findViewById(R.id.access_first_anim);
        LottieAnimationView imageSecondA = mView.findViewById(R.id.access_second_anim);
        TextView firstText = mView.findViewById(R.id.allowText);
        TextView secondText = mView.findViewById(R.id.allowTextSecond);
        ImageView mainImage = mView.findViewById(R.id.mainImageB);
        TextView mainText = mView.findViewById(R.id.mainTextB);
        TextView firstB = mView.findViewById(R.id.firstBText);
        TextView secondB = mView.findViewById(R.id.secondBText);
        CardView firstCard = mView.findViewById(R.id.firstCard);
        CardView secondCard = mView.findViewById(R.id.secondCard);
        LinearLayout headerLin = mView.findViewById(R.id.headerLin);
        LinearLayout headerLinSecond = mView.findViewById(R.id.headerLinSecond);
        ImageView txtFBImage = mView.findViewById(R.id.handImageFB);
        ImageView txtFBImageSecond = mView.findViewById(R.id.handImageFBS);
        Button permisButton = mView.findViewById(R.id.accessPermisButton);

        try {
            builder.setView(mView);


            // A transparent window background lets only the inflated layout's own background and
            // corners show around the dialog.
            permissionDialog = builder.create();
            if (permissionDialog.getWindow() != null) {
                permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener reads the permissionDialog field when clicked, not when set, so it
        // dismisses whichever dialog the field holds at that moment.
        permisButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (boosterOverlayHandler != null) {
                    boosterOverlayHandler.removeCallbacks(overlayRunnable);
                }
                if (boosterAccessHandler != null) {
                    boosterAccessHandler.removeCallbacks(accessRunnable);

                }

                requestOverlayPermission();
                // Both cooler polls start 500 ms later, which gives the permission screen opened
                // by requestOverlayPermission time to appear before the first check.
                coolerOverlayHandler.postDelayed(coolerOverlayRunnable, 500);
                coolerAccessHandler.postDelayed(coolerAccessRunnable, 500);

                permissionDialog.dismiss();
            }
        });
        // Views get their animations only after show(). setAnimation starts each one when its view
        // is next drawn, and views sharing one Animation object move together.
        permissionDialog.show();
        if (permissionDialog.isShowing()) {
            mainImage.setAnimation(firstAnimation);
            mainText.setAnimation(secondAnimation);
            firstCard.setAnimation(secondAnimation);
            secondCard.setAnimation(secondAnimation);
            headerLin.setAnimation(thirdAnimation);
            headerLinSecond.setAnimation(thirdAnimation);
            firstB.setAnimation(secondAnimation);
            imageFirstA.setAnimation(firstAnimation);
            firstText.setAnimation(thirdAnimation);
            secondB.setAnimation(secondAnimation);
            // The second row and the two hand images become visible only here, once the dialog is
            // known to be showing.
            imageSecondA.setVisibility(View.VISIBLE);
            secondText.setVisibility(View.VISIBLE);
            imageSecondA.setAnimation(firstAnimation);
            secondText.setAnimation(thirdAnimation);
            permisButton.setAnimation(fourthAnimation);

            txtFBImage.setVisibility(View.VISIBLE);
            txtFBImageSecond.setVisibility(View.VISIBLE);
            txtFBImage.setAnimation(secondAnimation);
            txtFBImageSecond.setAnimation(secondAnimation);

            imageSecondA.playAnimation();
            imageFirstA.playAnimation();

        }

    }

    /**
     * The booster card's counterpart of showAccessPermissionDialog, shown on API 26+ when
     * accessibility is off. It uses the same layout and the same entrance animations, but its
     * button cancels the cooler polls and starts the booster ones.
     */
    private void showOverlayPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PrimeMainActivit.this);

        final View mView = getLayoutInflater().inflate(R.layout.prim_access_permis_dialog, null);
        LottieAnimationView imageFirstA = mView.findViewById(R.id.access_first_anim);
        LottieAnimationView imageSecondA = mView.findViewById(R.id.access_second_anim);
        TextView firstText = mView.findViewById(R.id.allowText);
        TextView secondText = mView.findViewById(R.id.allowTextSecond);

        TranslateAnimation firstAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.primmove_first_cache);
        TranslateAnimation secondAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.primmove_second_cache);
        TranslateAnimation thirdAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.primmove_third_cache);
        TranslateAnimation fourthAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.primmove_fourth_cache);
        TranslateAnimation fifthAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.primmove_fifth_cache);

        ImageView mainImage = mView.findViewById(R.id.mainImageB);
        TextView mainText = mView.findViewById(R.id.mainTextB);
        TextView firstB = mView.findViewById(R.id.firstBText);
        TextView secondB = mView.findViewById(R.id.secondBText);
        CardView firstCard = mView.findViewById(R.id.firstCard);
        CardView secondCard = mView.findViewById(R.id.secondCard);
        LinearLayout headerLin = mView.findViewById(R.id.headerLin);
        LinearLayout headerLinSecond = mView.findViewById(R.id.headerLinSecond);
        ImageView txtFBImage = mView.findViewById(R.id.handImageFB);
        ImageView txtFBImageSecond = mView.findViewById(R.id.handImageFBS);
        Button permisButton = mView.findViewById(R.id.accessPermisButton);
        // The listener is attached before permissionDialog is reassigned below, which works
        // because it reads the field only when the button is tapped.
        permisButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (coolerOverlayHandler != null) {
                    coolerOverlayHandler.removeCallbacks(coolerOverlayRunnable);
                }
                if (coolerAccessHandler != null) {
                    coolerAccessHandler.removeCallbacks(coolerAccessRunnable);

                }
                requestOverlayPermission();
                // Posted with the same 500 ms delay as the cooler pair, for the same reason: the
                // overlay permission screen may have just opened.
                boosterOverlayHandler.postDelayed(overlayRunnable, 500);
                boosterAccessHandler.postDelayed(accessRunnable, 500);
                permissionDialog.dismiss();
            }
        });
        try {
            builder.setView(mView);


            permissionDialog = builder.create();
            if (permissionDialog.getWindow() != null) {
                permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        permissionDialog.show();


        if (permissionDialog.isShowing()) {
            mainImage.setAnimation(firstAnimation);
            mainText.setAnimation(secondAnimation);
            firstCard.setAnimation(secondAnimation);
            secondCard.setAnimation(secondAnimation);
            headerLin.setAnimation(thirdAnimation);
            headerLinSecond.setAnimation(thirdAnimation);
            firstB.setAnimation(secondAnimation);
            imageFirstA.setAnimation(firstAnimation);
            firstText.setAnimation(thirdAnimation);
            secondB.setAnimation(secondAnimation);
            imageSecondA.setVisibility(View.VISIBLE);
            secondText.setVisibility(View.VISIBLE);
            imageSecondA.setAnimation(firstAnimation);
            secondText.setAnimation(thirdAnimation);
            permisButton.setAnimation(fourthAnimation);

            txtFBImage.setVisibility(View.VISIBLE);
            txtFBImageSecond.setVisibility(View.VISIBLE);
            txtFBImage.setAnimation(secondAnimation);
            txtFBImageSecond.setAnimation(secondAnimation);

            imageSecondA.playAnimation();
            imageFirstA.playAnimation();

        }


    }

    /**
     * Builds the privacy dialog each time it is called, so each call replaces the previous
     * privacyDialog reference. It runs from the privacy icon in the toolbar.
     */
    private void showPrivacyDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(PrimeMainActivit.this);
        final View mView = getLayoutInflater().inflate(R.layout.privacy_dialog, null);
        builder.setView(mView);


        TextView mAboutText = mView.findViewById(R.id.privacyData);
        StringBuilder text = new StringBuilder();
        // The text is handed to PrivacyTextLoader on a new thread, so building and showing the
        // dialog does not wait for it.
        Thread thread = new Thread(new PrivacyTextLoader(this, text, mAboutText));
        thread.start();
        try {

            privacyDialog = builder.create();
            if (privacyDialog.getWindow() != null) {
                privacyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView mDismissButton = mView.findViewById(R.id.privacyButton);
        mDismissButton.setTypeface(Typeface.createFromAsset(getAssets(), "font/primdroidsans_bold.ttf"));

        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        } else {
            privacyDialog.show();

        }
        mDismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();

            }
        });


    }


    /**
     * Has the public single-View signature that an android:onClick attribute needs. Each case
     * colours the tapped tab with main_card_color and the other three black. Home only recolours;
     * the other three open their screen with a fade, and onResume restores the Home colouring when
     * the user comes back.
     */
    public void bottomNav(View v) {
        switch (v.getId()) {

            case R.id.homeLin:

                homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), PorterDuff.Mode.MULTIPLY);
                homeLabel.setTextColor(getResources().getColor(R.color.main_card_color));

                advanceIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                advanceLabel.setTextColor(getResources().getColor(R.color.black));

                statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                statusLabel.setTextColor(getResources().getColor(R.color.black));

                settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                settingsLabel.setTextColor(getResources().getColor(R.color.black));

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

                // The fade pair replaces the default window transition for this start only.
                startActivity(new Intent(this, PrimeAdvanceActivity.class));
                overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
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
     * Sees every touch before any view does. Only ACTION_DOWN is inspected, and the event is
     * always passed on through super, so views handle touches as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (idleHandler != null) {
                userTouched = true;
                idleHandler.removeCallbacks(idleRunnable);
            }

        }
        // Returning super's result keeps the normal dispatch outcome.
        return super.dispatchTouchEvent(ev);
    }

    private Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };


    /**
     * Back never calls super, so the activity closes only through the exit dialog's OK. While
     * ServiceRunning is 1, back removes the overlay and resets the flag only if SuccessEnd is also
     * 1, and otherwise does nothing. When ServiceRunning is 0, open dialogs are dismissed and the
     * exit dialog shown.
     */
    @Override
    public void onBackPressed() {

        // onCreate writes ServiceRunning as 0, so a new instance starts in the exit-dialog branch
        // until the value is changed to 1.
        if (prefs.getInt("ServiceRunning", 0) == 1) {

            if (prefs.getInt("SuccessEnd", 0) == 1) {
                PrimeCheckAccessibilityServic.removeOverlay();
                prefsEditor.putInt("ServiceRunning", 0).apply();
            }

        } else if (prefs.getInt("ServiceRunning", 0) == 0) {

            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            if (privacyDialog != null && privacyDialog.isShowing()) {
                privacyDialog.dismiss();
            }
            // exitDialog is built in onCreate with setCancelable(false), so only its two text
            // buttons can close it.
            exitDialog.show();

        }
    }

    ActionBarDrawerToggle drawerToggle;
    TextView feedbackText;
    TextView rateText;
    LinearLayout recommendLayout;

    /**
     * Posted one second after RamBoostTask finishes, if the RAM progress bar was still on screen.
     * onCreate hides the cache row on API 23+ and the cache step does not run there, so the RAM
     * step alone completes the score; below API 23 the score waits for cacheDoneRunnable as well.
     */
    private Runnable ramDoneRunnable = new Runnable() {
        @Override
        public void run() {
            ramSvgView.start();
            ramAnimDone = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ramAnimDone) {
                    optimisePercentText.setText("100/100");
                    scanningAnim.cancelAnimation();
                }
            } else {
                if (ramAnimDone && cacheAnimDone) {
                    optimisePercentText.setText("100/100");
                    scanningAnim.cancelAnimation();
                }
            }


        }
    };
    private Runnable storageDoneRunnable = new Runnable() {
        @Override
        public void run() {
            storageSvgView.start();
            storageAnimDone = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ramAnimDone) {
                    optimisePercentText.setText("100/100");
                    scanningAnim.cancelAnimation();
                }
            } else {
                if (ramAnimDone && cacheAnimDone) {
                    optimisePercentText.setText("100/100");
                    scanningAnim.cancelAnimation();
                }
            }


        }
    };

    /**
     * Posted one second after CacheCleanTask finishes, only below API 23. Whichever of this
     * runnable and ramDoneRunnable runs second finds both flags true and sets 100/100.
     */
    private Runnable cacheDoneRunnable = new Runnable() {
        @Override
        public void run() {
            cacheSvgView.start();
            cacheAnimDone = true;
            if (ramAnimDone && cacheAnimDone) {
                optimisePercentText.setText("100/100");
                scanningAnim.cancelAnimation();
            }

        }
    };
    /**
     * Posted 1 s after RamScanTask finishes, so ramUsedBytes already holds that scan's total.
     * Once the junk scan has set formattedCacheSize, its byte total totalJunkSize is the cache
     * figure.
     */
    private Runnable goodRunnable = new Runnable() {
        @Override
        public void run() {

            scanningLayout.setVisibility(View.GONE);
            goodLayout.setVisibility(View.VISIBLE);
            // Fades goodLayout in over 2 s after scanningLayout is removed, so the result replaces
            // the scanning view rather than appearing beside it.
            ObjectAnimator anim = ObjectAnimator.ofFloat(goodLayout, "alpha", 0f, 1f);
            anim.setDuration(2000);
            anim.start();

            foundOptimiseAnim.playAnimation();
            try {
                // Three inputs in different units (a process count, junk bytes and PSS kilobytes)
                // are each compared against 1. For example 0 apps, 0 junk bytes and 0 KB give
                // "100/100 Excellent", while a single app or any nonzero size gives "85/100 Good".
                float runningAppSize = memoryProcesses.size();
                float cacheSize = 0f;
                if (formattedCacheSize != null) {
                    cacheSize = totalJunkSize;

                }
                float ramSize = (int) ramUsedBytes;
                updateOptimizeResult(runningAppSize, cacheSize, ramSize);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


        }
    };


    /**
     * Order matters. Preferences and the handlers come before any listener that uses them,
     * resultHandler is built before initViews, and RamScanTask starts last, once goodRunnable's
     * views and goodHandler exist. onResume, which starts the junk scan through resultHandler,
     * runs after all of this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prim_activity_main1);


        // The "SmartManager" preferences hold the ServiceRunning, SuccessEnd and cacheFirst flags
        // that this activity both reads and writes.
        prefs = getSharedPreferences("SmartManager", Context.MODE_PRIVATE);

        serviceSettings = new BatteryServiceSettings(this);

        idleHandler = new Handler();
        if (!userTouched)
            idleHandler.postDelayed(idleRunnable, 7000);


        prefsEditor = prefs.edit();
        // Resetting ServiceRunning to 0 means a fresh instance treats back as a request to exit,
        // whatever value was left behind before.
        prefsEditor.putInt("ServiceRunning", 0).apply();


        // Resetting cacheFirst means each new instance shows the cache guide dialog again on the
        // first cache-card tap, before going straight to settings on later taps.
        prefsEditor.putInt("cacheFirst", 0).apply();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        privacyIcon = findViewById(R.id.privacyIco);
        privacyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog();
            }
        });
        // The ad starts loading early so that it may be ready by the time the user taps Optimize
        // Now.
        initNativeAd();

        // Handlers created here on the UI thread are bound to its Looper, so every runnable posted
        // to them runs on the UI thread and may touch views directly.
        coolerAccessHandler = new Handler();
        coolerOverlayHandler = new Handler();
        boosterAccessHandler = new Handler();
        boosterOverlayHandler = new Handler();
        storagePermHandler = new Handler();

        homeIcon = findViewById(R.id.homeImg);
        homeLabel = findViewById(R.id.homeText);
        advanceIcon = findViewById(R.id.advanceImg);
        advanceLabel = findViewById(R.id.advanceText);
        statusIcon = findViewById(R.id.statusImg);
        statusLabel = findViewById(R.id.statusText);
        settingsIcon = findViewById(R.id.settingsImg);
        settingsLabel = findViewById(R.id.settingsText);

        LayoutInflater inflater = getLayoutInflater();
        // The exit dialog is inflated once and reused. onPause dismisses it and the back key and
        // drawer show it again.
        View ExitView = inflater.inflate(R.layout.prim_exitcustomdialog, null);
        dialogBuilder = new AlertDialog.Builder(PrimeMainActivit.this);

        // Non-cancelable, so the back key and outside touches leave it open; only cancelText or
        // okText closes it.
        dialogBuilder.setCancelable(false);
        try {
            dialogBuilder.setView(ExitView);


            exitDialog = dialogBuilder.create();
            if (exitDialog.getWindow() != null) {
                exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        cancelText = ExitView.findViewById(R.id.cancelText);
        okText = ExitView.findViewById(R.id.okText);
        RelativeLayout callColorLayout = ExitView.findViewById(R.id.layout_color);
        RelativeLayout callAnnouncerLayout = ExitView.findViewById(R.id.layout_annouc);
        RelativeLayout amoledLayout = ExitView.findViewById(R.id.layout_amoled);
        // Each of the three promo rows opens the URI stored in its string resource with
        // ACTION_VIEW.
        callColorLayout.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                String call = PrimeMainActivit.this.getString(R.string.new_tech_call_color);
                Uri uri = Uri.parse(call);
                Intent dialIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(dialIntent);
            }
        });
        callAnnouncerLayout.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                String call = PrimeMainActivit.this.getString(R.string.new_tech_call_announcer);
                Uri uri = Uri.parse(call);
                Intent dialIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(dialIntent);
            }
        });
        amoledLayout.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                String call = PrimeMainActivit.this.getString(R.string.new_tech_amoled);
                Uri uri = Uri.parse(call);
                Intent dialIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(dialIntent);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before finish() so that its window is not still attached
                // when the activity is torn down.
                exitDialog.dismiss();
                finish();
            }
        });


        Typeface boldFont = Typeface.createFromAsset(getAssets(), "font/primjosefinsans_bold.ttf");
        toolbarHeading = (TextView) findViewById(R.id.toolbar_heading);
        toolbarHeading.setTypeface(boldFont);

        // memoryProcesses and the done-handlers are created here, before any AsyncTask that reads
        // or posts to them can run.
        memoryProcesses = new ArrayList<>();
        ramDoneHandler = new Handler();
        storageDoneHandler = new Handler();
        cacheDoneHandler = new Handler();


        goodHandler = new Handler();
        coolApps = new ArrayList<>();
        runningApps = new ArrayList<>();
        ramBoostTask = new RamBoostTask();
        cacheCleanTask = new CacheCleanTask();

        cacheCleanedText = findViewById(R.id.cacheTextView);
        cacheLayout = findViewById(R.id.cacheLayout);
        restLayout = findViewById(R.id.restLayout);
        adsLayout = findViewById(R.id.adsLayout);
        testingLayout = findViewById(R.id.testingLayout);
        optimizeResultText = findViewById(R.id.befOptPercent);
        optimizeDoneText = findViewById(R.id.optimizeDone);
        // Leaves the scanning state: the ad and scan views go, the optimised and rest layouts fade
        // in over 2 s, and onResume() is then invoked directly to rerun refreshStats and the app
        // list load.
        optimizeDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsLayout.setVisibility(View.GONE);
                scanningContinueLayout.setVisibility(View.GONE);
                optimisedLayout.setVisibility(View.VISIBLE);
                optimisedAnimator = ObjectAnimator.ofFloat(optimisedLayout, "alpha", 0f, 1f);
                optimisedAnimator.setDuration(2000);
                optimisedAnimator.start();
                restLayout.setVisibility(View.VISIBLE);
                ObjectAnimator anim = ObjectAnimator.ofFloat(restLayout, "alpha", 0f, 1f);
                anim.setDuration(2000);
                anim.start();

                onResume();
            }
        });
        // The cache row is hidden on API 23+, matching the cache cleaning task, which runs only
        // below API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cacheLayout.setVisibility(View.GONE);
        }

        usedStorageText = findViewById(R.id.usedStorage);
        freeStorageText = findViewById(R.id.freeStorage);
        usedRamText = findViewById(R.id.usedRam);
        freeRamText = findViewById(R.id.freeRam);
        cacheUsedSizeText = findViewById(R.id.usedCache);
        boosterAppsText = findViewById(R.id.boosterApps);
        coolAppsText = findViewById(R.id.coolApps);

        scanningLayout = findViewById(R.id.scanningLayout);
        goodLayout = findViewById(R.id.goodLayout);
        ramSvgView = findViewById(R.id.svgRamView);
        ramSvgView.setTraceColor(getResources().getColor(R.color.white));
        ramSvgView.setTraceResidueColor(getResources().getColor(R.color.white));


        cacheSvgView = findViewById(R.id.svgCacheView);
        cacheSvgView.setTraceColor(getResources().getColor(R.color.white));
        cacheSvgView.setTraceResidueColor(getResources().getColor(R.color.white));

        optimisedSvgView = findViewById(R.id.svgRamViewOptimised);
        optimisedSvgView.setTraceColor(getResources().getColor(R.color.white));
        optimisedSvgView.setTraceResidueColor(getResources().getColor(R.color.white));
        memoryCleanText = (TextView) findViewById(R.id.memoryCleanTextView);
        ramProgressBar = (ProgressBar) findViewById(R.id.ramProgress);
        cacheProgressBar = (ProgressBar) findViewById(R.id.cacheProgress);
        optimizeNowText = (TextView) findViewById(R.id.optimizeNow);
        optimisePercentText = (TextView) findViewById(R.id.optimizeCPercent);
        // Moves the percent text to the end of its parent's child list so it draws over the views
        // that overlap it.
        optimisePercentText.bringToFront();

        optimisedLayout = findViewById(R.id.optimisedLayout);
        foundOptimiseAnim = findViewById(R.id.foundOptimize);
        alreadyOptimisedAnim = findViewById(R.id.alreadyOptimized);
        scanningContinueLayout = findViewById(R.id.scanningContinue);
        scanningAnim = findViewById(R.id.scanningLotie);

        // AsyncTask instances run only once. ramBoostTask is built in onCreate, so a repeat tap
        // throws IllegalStateException, which the catch swallows; cacheCleanTask is executed only
        // while it is still pending.
        optimizeNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the UI from the result view to the continuing-scan view before any work
                // starts, so the animation plays while the tasks run.
                restLayout.setVisibility(View.GONE);
                adsLayout.setVisibility(View.VISIBLE);
                scanningLayout.setVisibility(View.GONE);
                goodLayout.setVisibility(View.GONE);
                scanningContinueLayout.setVisibility(View.VISIBLE);
                scanningAnimator = ObjectAnimator.ofFloat(scanningContinueLayout, "alpha", 0f, 1f);
                scanningAnimator.setDuration(2000);
                scanningAnimator.start();

                scanningAnim.playAnimation();
                // testingLayout slides in only when the native ad has already loaded; otherwise it
                // is removed from the layout.
                boolean nativeAvailable = false;
                if (nativeAd != null && nativeAd.isAdLoaded()) {
                    nativeAvailable = true;
                }
                if (nativeAvailable) {
                    TranslateAnimation mergerAlpha = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.prime_move_animation);
                    testingLayout.setVisibility(View.VISIBLE);
                    testingLayout.setAnimation(mergerAlpha);
                } else {
                    testingLayout.setVisibility(View.GONE);
                }
                try {
                    ramBoostTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any receiver registered for this action gets the extra command "clearAllRam".
                Intent intent_clearAllRam = new Intent(
                        "com.example.nlsexample.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");

                intent_clearAllRam.putExtra("command", "clearAllRam");

                sendBroadcast(intent_clearAllRam);

                if (Build.VERSION.SDK_INT < 23 && cacheCleanTask.getStatus() == AsyncTask.Status.PENDING) {
                    cacheCleanTask.execute();
                }
                try {
                    // Uses the same inputs as goodRunnable but writes only the percent text, and
                    // does so before RamBoostTask finishes, so it reflects the earlier RamScanTask
                    // total. For example 3 apps gives "85/100".
                    float runningAppSize = memoryProcesses.size();
                    float cacheSize = 0f;
                    if (formattedCacheSize != null) {
                        cacheSize = totalJunkSize;

                    }
                    float ramSize = (int) ramUsedBytes;
                    updateOptimiseStatus(runningAppSize, cacheSize, ramSize);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        // Assigned before the card listeners and the drawer are wired.
        instance = this;
        // The receiver's updateBatteryTime writes the remaining-time label into this helper, so it
        // must exist before onResume registers the receiver.
        batteryHelper = new BatteryLevelHelper(PrimeMainActivit.this);
        batteryCard = findViewById(R.id.batteryCard);
        storageCard = findViewById(R.id.storageCard);
        ramCardLayout = findViewById(R.id.ramCard);
        cacheCard = findViewById(R.id.cacheCard);

        boosterCard = findViewById(R.id.boosterCard);
        coolerCard = findViewById(R.id.coolerCard);
        // Tries to show an interstitial that then starts Prime_Battery with the extras. When the
        // call reports that no ad was shown, the same bundle goes straight to Prime_Battery.
        batteryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // appList goes in as a Serializable extra, so its elements are written with Java
                // serialization if the Intent is parceled.
                bundle.putSerializable("apps", appList);
                boolean bShow = AdMobInterstitial.showAdThenStartWithExtras(PrimeMainActivit.this,
                        Prime_Battery.class, bundle);
                if (!bShow) {
                    Intent intent = new Intent(getBaseContext(), Prime_Battery.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        storageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the battery card: PrimeStorages opens directly only when no
                // interstitial was shown.
                boolean bShow = AdMobInterstitial.showAdThenStart(false,
                        PrimeMainActivit.this, PrimeStorages.class);
                if (!bShow) {
                    startActivity(new Intent(getBaseContext(), PrimeStorages.class));
                }
            }

        });
        ramCardLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), PrimeRams.class);
                startActivity(intent);
            }
        });
        // Both pending flags are set first. On API 26+ with accessibility off, the booster overlay
        // dialog explains the steps. On API 23–25, or 26+ with accessibility on, the overlay
        // permission is requested and both polls start. Below 23 only the accessibility poll runs,
        // and the settings screen plus the guide service open if accessibility is off.
        boosterCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // An empty or missing list ends with the "Already Cooled" toast and sets no
                    // pending flags.
                    if (coolApps != null && coolApps.size() > 0) {
                        try {
                            boosterAccessPending = true;
                            boosterOverlayPending = true;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                    if (!PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {

                                        showOverlayPermissionDialog();
                                    } else {
                                        requestOverlayPermission();
                                        boosterOverlayHandler.postDelayed(overlayRunnable, 500);
                                        boosterAccessHandler.postDelayed(accessRunnable, 500);
                                    }
                                } else {
                                    requestOverlayPermission();
                                    boosterOverlayHandler.postDelayed(overlayRunnable, 500);
                                    boosterAccessHandler.postDelayed(accessRunnable, 500);
                                }

                            } else {
                                boosterAccessHandler.postDelayed(accessRunnable, 500);
                                if (!PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {

                                    Intent boostIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                    boostIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(boostIntent);
                                    startService(new Intent(getBaseContext(), PrimeGuideService.class));
                                }

                            }
                        } catch (ActivityNotFoundException e) {
                            // Falls back to the app management settings when the accessibility
                            // settings screen cannot be opened.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Already Cooled", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
        // API 26+ shows the multi-step cache guide dialog, API 23–25 the single guide dialog, and
        // below 23 opens PrimeJunkCleanA directly. In both dialog branches, once cacheFirst is 1
        // the dialog is skipped and the settings screen opens at once.
        cacheCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        TranslateAnimation firstAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.primmove_first_cache);
                        TranslateAnimation secondAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.primmove_second_cache);
                        TranslateAnimation thirdAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.primmove_third_cache);
                        TranslateAnimation fourthAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.primmove_fourth_cache);
                        TranslateAnimation fifthAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.primmove_fifth_cache);
                        AlertDialog.Builder builder = new AlertDialog.Builder(PrimeMainActivit.this);
                        final View mView = getLayoutInflater().inflate(R.layout.primcache_oreo_dialog, null);
                        builder.setView(mView);
                        RelativeLayout firstCacheDialog = mView.findViewById(R.id.firstCacheDialog);
                        RelativeLayout secondCacheDialog = mView.findViewById(R.id.secondCacheDialog);
                        RelativeLayout thirdCacheDialog = mView.findViewById(R.id.thirdCacheDialog);
                        ImageView mainImageO = mView.findViewById(R.id.mainImageO);
                        ImageView HandImageF = mView.findViewById(R.id.handImageF);
                        ImageView HandImageS = mView.findViewById(R.id.handImageS);
                        ImageView HandImageT = mView.findViewById(R.id.handImageT);
                        TextView mainTextO = mView.findViewById(R.id.mainTextO);
                        try {

                            permissionDialog = builder.create();
                            if (permissionDialog.getWindow() != null) {
                                permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        TextView mDismissButton = mView.findViewById(R.id.cachePermisButton);
                        mDismissButton.setTypeface(Typeface.createFromAsset(getAssets(), "font/primdroidsans_bold.ttf"));

                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            permissionDialog.dismiss();
                        } else {
                            // cacheFirst becomes 1 only when the dialog button is tapped, so
                            // dismissing the dialog another way shows it again on the next tap.
                            if (prefs.getInt("cacheFirst", 0) == 1) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                    startActivityForResult(intent, 0);
                                } else {
                                    startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                                }

                            } else {
                                // The dialog is shown before its views become visible and get
                                // their animations, so each animation starts with the view's first
                                // draw.
                                permissionDialog.show();
                                firstCacheDialog.setVisibility(View.VISIBLE);
                                secondCacheDialog.setVisibility(View.VISIBLE);
                                thirdCacheDialog.setVisibility(View.VISIBLE);

                                mainImageO.setVisibility(View.VISIBLE);
                                mainTextO.setVisibility(View.VISIBLE);
                                HandImageF.setVisibility(View.VISIBLE);
                                HandImageS.setVisibility(View.VISIBLE);
                                HandImageT.setVisibility(View.VISIBLE);

                                // The five animations stagger the entrance: image, heading, then
                                // the three steps, with the button and hands sharing the last
                                // animation.
                                mainImageO.setAnimation(firstAnimation);
                                mainTextO.setAnimation(secondAnimation);
                                firstCacheDialog.setAnimation(thirdAnimation);
                                secondCacheDialog.setAnimation(fourthAnimation);
                                thirdCacheDialog.setAnimation(fifthAnimation);
                                mDismissButton.setAnimation(fifthAnimation);
                                HandImageF.setAnimation(fifthAnimation);
                                HandImageS.setAnimation(fifthAnimation);
                                HandImageT.setAnimation(fifthAnimation);

                            }
                        }
                        mDismissButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Recorded before leaving for settings, so later taps in this
                                // activity instance skip the dialog.
                                prefsEditor.putInt("cacheFirst", 1).apply();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                    startActivityForResult(intent, 0);
                                } else {
                                    startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                                }

                                permissionDialog.dismiss();

                            }
                        });

                    } else {
                        TranslateAnimation firstAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.primmove_first_cache);
                        TranslateAnimation secondAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.primmove_second_cache);
                        TranslateAnimation thirdAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.primmove_third_cache);
                        TranslateAnimation fourthAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.primmove_fourth_cache);
                        TranslateAnimation fifthAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.primmove_fifth_cache);
                        AlertDialog.Builder builder = new AlertDialog.Builder(PrimeMainActivit.this);
                        // On this branch the SDK is 23–25, so the version checks below always take
                        // the internal storage settings path.
                        final View mView = getLayoutInflater().inflate(R.layout.primappt_access_guide_cach, null);
                        builder.setView(mView);
                        TextView mDismissButton = mView.findViewById(R.id.button3);
                        mDismissButton.setTypeface(Typeface.createFromAsset(getAssets(), "font/primdroidsans_bold.ttf"));
                        ImageView mCacheImage = (ImageView) mView.findViewById(R.id.guideImage);
                        ImageView mHandImage = (ImageView) mView.findViewById(R.id.handImage);
                        ImageView mMainImage = (ImageView) mView.findViewById(R.id.mainImage);
                        LinearLayout txtGuide = (LinearLayout) mView.findViewById(R.id.headerLinSecond);


                        try {

                            permissionDialog = builder.create();
                            if (permissionDialog.getWindow() != null) {
                                permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (prefs.getInt("cacheFirst", 0) == 1) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                startActivityForResult(intent, 0);
                            } else {
                                startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                            }

                        } else {
                            permissionDialog.show();
                            mCacheImage.setVisibility(View.VISIBLE);
                            mHandImage.setVisibility(View.VISIBLE);
                            mMainImage.setVisibility(View.VISIBLE);
                            txtGuide.setVisibility(View.VISIBLE);
                            mDismissButton.setVisibility(View.VISIBLE);


                            mMainImage.setAnimation(firstAnimation);
                            txtGuide.setAnimation(secondAnimation);
                            mCacheImage.setAnimation(thirdAnimation);
                            mHandImage.setAnimation(fourthAnimation);
                            mDismissButton.setAnimation(fifthAnimation);

                        }
                        mDismissButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                prefsEditor.putInt("cacheFirst", 1).apply();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                    startActivityForResult(intent, 0);
                                } else {
                                    startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                                }
                                permissionDialog.dismiss();
                            }
                        });


                    }
                } else {
                    // Below API 23 the cache screen opens without a dialog.
                    Intent intent = new Intent(getBaseContext(), PrimeJunkCleanA.class);
                    startActivity(intent);
                }

            }

        });
        // Mirrors the booster card but drives coolerAccessRunnable and coolerOverlayRunnable. With
        // accessibility on, it ends by opening PrimeCpuCool instead of starting the accessibility
        // service. On API 26+ with accessibility off, it shows the access dialog.
        coolerCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (coolApps != null && coolApps.size() > 0) {
                    try {
                        coolerAccessPending = true;
                        coolerOverlayPending = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                if (!PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {

                                    showAccessPermissionDialog();
                                } else {
                                    requestOverlayPermission();
                                    coolerOverlayHandler.postDelayed(coolerOverlayRunnable, 500);
                                    coolerAccessHandler.postDelayed(coolerAccessRunnable, 500);
                                }
                            } else {
                                requestOverlayPermission();
                                coolerOverlayHandler.postDelayed(coolerOverlayRunnable, 500);
                                coolerAccessHandler.postDelayed(coolerAccessRunnable, 500);
                            }

                        } else {
                            // Below API 23 only the accessibility poll runs, because there is no
                            // overlay permission to wait for.
                            coolerAccessHandler.postDelayed(coolerAccessRunnable, 500);
                            if (!PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {
                                Log.i("agya", "onClick: mainActivity 5.0....");
                                Intent cpuIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                cpuIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(cpuIntent);

                                startService(new Intent(getBaseContext(), PrimeGuideService.class));
                            }

                        }
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        startActivity(intent);
                    }
                } else {
                    // Also reached when coolApps is null, before LoadAppsTask has finished for the
                    // first time.
                    Toast.makeText(getApplicationContext(), "Already Cooled", Toast.LENGTH_SHORT).show();
                }

            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle ties the toolbar's menu icon to the drawer; its arrow drawable is coloured
        // black to match the toolbar.
        drawerToggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.black));


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list shows the menu icons in their own colours instead of the
        // NavigationView's default tint.
        navigationView.setItemIconTintList(null);

        // Sets the static PackageManager that isSystemApp and hasSystemSignature rely on; it must
        // be set before any process scan calls them.
        packageManager = getApplicationContext().getPackageManager();


        // 4097: junk scan started, 4099: junk scan finished
        resultHandler = new Handler() {
            // Runs on the UI thread, because the handler was created there, whichever thread the
            // scan listener sent from.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Progress messages, what 4098, carry a JunkItem but have no case here, so they
                // are dropped.
                switch (msg.what) {
                    case 4097:
                        Log.i("entered", "handleMessage: prime_cache beginnnn ");
                        break;
                    case 4099:
                        // junkReady is set before updateCacheResult because that method returns
                        // without doing anything while it is false.
                        junkReady = true;
                        updateCacheResult();
                        break;
                }
            }
        };

        // Called after resultHandler exists and before RamScanTask, so the ring handlers are ready
        // by the time onResume runs.
        initViews();
        try {
            // Started once per onCreate. Its onPostExecute posts goodRunnable one second later,
            // which shows the score for this scan.
            ramScanTask = new RamScanTask();
            ramScanTask.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Flattens cache category 1 so that each item is followed by its children, and replaces the
     * old list. For example, [A (children a1, a2), B] becomes [A, a1, a2, B]. A keeps its
     * children, so a second run would add a1 and a2 again. Flattening never changes size, so
     * totalJunkSize is unaffected. Nothing happens unless junkReady is true.
     */
    private void updateCacheResult() {
        if (junkReady) {
            // Key 1 is the cache category filled by the scan's onFinish; the process category
            // under key 0 is not touched here.
            JunkCategory category = junkCategories.get(1);
            ArrayList<JunkItem> items = category.items;
            category.items = new ArrayList<>();
            // Rebuilds the list into a new ArrayList instead of editing the one being iterated,
            // which would throw ConcurrentModificationException.
            for (JunkItem item : items) {
                category.items.add(item);
                if (item.children != null)
                    category.items.addAll(item.children);
            }

            try {
                totalJunkSize = getTotalJunkBytes();
                formattedCacheSize = CacheCleaner.formatSize(this, totalJunkSize);

                // The same formatted size fills the card label, the "Used:" line and the "cache
                // cleared" line, so all three always agree.
                cacheUsedText.setText(formattedCacheSize);

                cacheUsedSizeText.setText("Used: " + formattedCacheSize);
                cacheCleanedText.setText(formattedCacheSize + " cache cleared");

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Cancels the running tasks and removes every posted callback so that no runnable or
     * onPostExecute touches this activity's views after it is destroyed. cancel(true) also
     * interrupts a background thread that is still running.
     */
    @Override
    protected void onDestroy() {
        if (loadAppsTask != null && !loadAppsTask.isCancelled()) loadAppsTask.cancel(true);
        if (ramBoostTask != null && !ramBoostTask.isCancelled()) ramBoostTask.cancel(true);
        // The cache task and cacheDoneRunnable are used only below API 23, so they are cleaned up
        // only there.
        if (Build.VERSION.SDK_INT < 23) {
            if (cacheCleanTask != null && !cacheCleanTask.isCancelled())
                cacheCleanTask.cancel(true);

            if (cacheDoneHandler != null) {
                cacheDoneHandler.removeCallbacks(cacheDoneRunnable);
            }
        }
        // These handlers are created in onCreate, but the null checks also cover a destroy that
        // follows a partly failed onCreate.
        if (ramDoneHandler != null) {
            ramDoneHandler.removeCallbacks(ramDoneRunnable);
        }
        if (storageDoneHandler != null) {
            storageDoneHandler.removeCallbacks(storageDoneRunnable);
        }
        if (goodHandler != null) {
            goodHandler.removeCallbacks(goodRunnable);
        }
        if (storagePermHandler != null) {
            storagePermHandler.removeCallbacks(storageRunnable);
        }

        if (idleHandler != null)
            idleHandler.removeCallbacks(idleRunnable);
        // The rings and the permission polls re-post themselves, so they are removed here too.
        if (ramHandler != null)
            ramHandler.removeCallbacks(ramAnimRunnable);
        if (storageHandler != null)
            storageHandler.removeCallbacks(storageAnimRunnable);
        if (batteryHandler != null)
            batteryHandler.removeCallbacks(batteryAnimRunnable);
        if (boosterAccessHandler != null)
            boosterAccessHandler.removeCallbacks(accessRunnable);
        if (boosterOverlayHandler != null)
            boosterOverlayHandler.removeCallbacks(overlayRunnable);
        if (coolerAccessHandler != null)
            coolerAccessHandler.removeCallbacks(coolerAccessRunnable);
        if (coolerOverlayHandler != null)
            coolerOverlayHandler.removeCallbacks(coolerOverlayRunnable);
        FacebookAds.destroyInterstitial();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver in onResume; each resume registers the receiver once and
        // each pause removes it.
        unregisterReceiver(batteryReceiver);

        // Dismissed so that it is not left showing when the user returns to the screen.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after any saved drawer state has been restored, so the toolbar icon matches whether
        // the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Emptied on each return so that the running-app figure starts from zero.
        memoryProcesses.clear();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery intent at once and the remaining-time label updates without waiting for a
        // change.
        registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        // Resets the bottom bar to Home highlighted, because bottomNav recolours it to another tab
        // before opening that screen.
        homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), PorterDuff.Mode.MULTIPLY);
        homeLabel.setTextColor(getResources().getColor(R.color.main_card_color));

        advanceIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
        advanceLabel.setTextColor(getResources().getColor(R.color.black));

        statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
        statusLabel.setTextColor(getResources().getColor(R.color.black));

        settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
        settingsLabel.setTextColor(getResources().getColor(R.color.black));

        // Rebuilds all dashboard figures and listeners each time the screen comes back.
        refreshStats();

        try {
            // execute() runs tasks one at a time on AsyncTask's shared serial executor, so this
            // load waits behind RamScanTask and any ProcessScanTask already queued.
            loadAppsTask = new LoadAppsTask();
            loadAppsTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs on RamBoostTask's background thread and kills each process listed by the earlier
     * RamScanTask by its process name.
     */
    private void killRunningApps() {
        for (RunningAppItem appItem : runningApps) {
            CacheCleaner.killBackgroundProcess(appItem.getProcessName());
        }
    }


    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... args) {
            // Assigns the field from the background thread; the UI reads it only in onPostExecute,
            // which runs after doInBackground returns.
            coolApps = getInstalledApps();
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("iaminiop", "lodalistview preExecute");
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // For example 12 apps show "12 Apps" on the booster card and "12 Apps heat" on the
            // cooler card.
            boosterAppsText.setText(coolApps.size() + " Apps");
            coolAppsText.setText(coolApps.size() + " Apps heat");

        }
    }


    /**
     * Runs top once (-n 1) with a 1 s delay setting (-d 1), listing at most 150 processes (-m
     * 150), and returns every output line. Any failure is printed, and the lines read until then,
     * possibly none, are returned.
     */
    private ArrayList<String> getCpuUsageLines() {
        ArrayList<String> processLines = new ArrayList<>();
        Process process;
        try {

            process = Runtime.getRuntime().exec("top -m 150  -d 1 -n 1", null, null);
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = br.readLine();
            while (line != null) {
                processLines.add(line);
                line = br.readLine();
            }

            // Waits for top to exit only after its whole output has been read, so a full pipe
            // cannot block it.
            process.waitFor();
        } catch (Throwable t) {
            System.out.println("Unable to fetch cpu data ---\n" + t.fillInStackTrace());
        }
        return processLines;
    }

    // Key 1 holds the cache category, key 0 the process category
    private void initJunkCategories() {
        // Called by refreshStats just before scanJunk, so the new scan writes into a fresh map and
        // junkReady is false until that scan reports its finish.
        junkReady = false;
        junkCategories = new HashMap<>();
        JunkCategory category = new JunkCategory();
        AppContext.getString(R.string.cache_clean);
        category.items = new ArrayList<>();
        // Each category starts with an empty item list, which the scan's onFinish appends to and
        // updateCacheResult later flattens.
        junkCategories.put(1, category);
        category = new JunkCategory();
        AppContext.getString(R.string.process_clean);
        category.items = new ArrayList<>();
        junkCategories.put(0, category);
    }


    /**
     * Runs on ProcessScanTask's background thread. It keeps user processes whose name is an
     * installed package, then finds the first top line naming the process and parses its CPU
     * column. For example, in the line "1234 0 3% S ... com.example.app" the token "3%" becomes 3,
     * which is at least 1, so the app is kept with CPU usage "3".
     */
    private ArrayList<AppInfo> collectAppsWithCpuUsage() {
        ArrayList<AppInfo> selectedAppInfo = new ArrayList<>();
        packageManager = getApplicationContext().getPackageManager();
        ArrayList<String> allAppPackageName = new ArrayList<>();

        ArrayList<String> cpu = getCpuUsageLines();
        String[] fields = {""};
        // The process list comes from getRunningProcesses, which reads the library list on API 22+
        // and ActivityManager below that.
        for (ActivityManager.RunningAppProcessInfo processInfo : getRunningProcesses(getBaseContext())) {

            // A process is skipped if its package is a platform-signed system app, if its name is
            // not an installed package name (a "pkg:service" process fails this check), if it is
            // this app, or if it matches one of the listed system names or the fixed prefix.
            if (!isSystemApp(processInfo.processName) && isPackageInstalled(getBaseContext(), processInfo.processName)
                    && !processInfo.processName.equals(getPackageName())
                    && !processInfo.processName.equals("com.android.systemui") && !processInfo.processName.equals("system_server") && !processInfo.processName.contains("com.google.android")) {

                for (int i = 0; i < cpu.size(); i++) {
                    if (cpu.get(i).contains(processInfo.processName)) {
                        Log.e("Output " + i, cpu.get(i));
                        // split(" ") on top's space-padded columns yields empty tokens between
                        // columns; these never contain '%' and are passed over below.
                        fields = cpu.get(i).split(" ");
                        break;

                    }
                }


                for (int p = 0; p < fields.length; p++) {
                    if (fields[p].contains("%")) {
                        fields[p] = fields[p].replace("%", "").trim();
                        // Keeps the app when its CPU percentage is 1 or higher; "0%" parses to 0
                        // and is skipped.
                        if (Integer.parseInt(fields[p]) >= 1) {
                            appCount++;

                            AppInfo appInfo = new AppInfo();
                            appInfo.setPackageName(processInfo.processName);
                            appInfo.setUid(processInfo.uid);
                            appInfo.setCpuUsage(fields[p]);
                            selectedAppInfo.add(appInfo);
                        }
                        System.out.println("cpu utilization  " + processInfo.processName + fields[p]);

                    }


                }

            }
        }
        return selectedAppInfo;
    }


    public class RamBoostTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... args) {
            // Kills the processes collected by the earlier RamScanTask. If that scan is still
            // queued, the serial executor holds this task until the scan finishes.
            killRunningApps();
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // isShown() is true only on the first completion, while the progress bar is still
            // visible, so the swap to the SVG view and the done post happen once per activity.
            if (ramProgressBar.isShown()) {
                ramProgressBar.setVisibility(View.GONE);
                ramSvgView.setVisibility(View.VISIBLE);
                ramDoneHandler.postDelayed(ramDoneRunnable, 1000);
                // ramUsedBytes holds PSS in kilobytes, so multiplying by 1024 turns it into bytes
                // for formatSize; for example 500000 KB is passed as 512000000 bytes.
                memoryCleanText.setText(PrimeDetails.formatSize(ramUsedBytes * 1024) + " memory cleaned");
            }

        }
    }


    /**
     * Keeps launcher activities whose APK is under /data/app/ and whose FLAG_STOPPED bit is
     * clear. It then drops a fixed list of package names, anything starting with com.google, and
     * this app's own package. An app with several launcher activities is added once per activity.
     * Icons are loaded here, on the LoadAppsTask background thread.
     */
    public ArrayList<AppInfo> getInstalledApps() {

        ArrayList<AppInfo> selectedAppInfo = new ArrayList<>();

        Drawable appIcon;
        Intent appIntent = new Intent(Intent.ACTION_MAIN, null);
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Every launcher activity is listed, so an app with two launcher entries is looked at
        // twice.
        List<ResolveInfo> mApplication = getPackageManager().queryIntentActivities(appIntent, 0);
        for (ResolveInfo ri : mApplication) {

            // The icon is loaded for each entry before the filters below run, including entries
            // that are then dropped.
            appIcon = getBaseContext().getPackageManager().getApplicationIcon(ri.activityInfo.applicationInfo);
            String propertyDir = ri.activityInfo.applicationInfo.publicSourceDir;
            String name = ri.activityInfo.applicationInfo.packageName;
            String appname = String.valueOf(ri != null
                    ? getBaseContext().getPackageManager().getApplicationLabel(ri.activityInfo.applicationInfo)
                    : "???");

            if (propertyDir.startsWith("/data/app/")) {
                ApplicationInfo appInfos = null;
                try {
                    appInfos = getApplicationContext().getPackageManager().
                            getApplicationInfo(name, 0);
                    if ((appInfos.flags & ApplicationInfo.FLAG_STOPPED) == 0) {
                        Log.i("iamin", "Package : " + name);
                        if (name.equals("com.google.android.gms")) {

                        } else if (name.equals("com.android.vending")) {

                        } else if (name.equals("com.google.android.apps.plus")) {

                        } else if (name.equals("com.skyfire.browser.toolbar")) {

                        } else if (name.equals("com.android.chrome")) {

                        } else if (name.equals("com.whatsapp")) {

                        } else if (name.equals("com.facebook.orca")) {

                        } else if (name.equals("com.facebook.katana")) {

                        } else if (name.equals("com.linkedin.android")) {

                        } else if (name.equals("com.google.android.gm")) {

                        } else if (name.startsWith("com.google")) {

                        } else if (name.equals(getString(R.string.package_name))) {

                        } else {

                            AppInfo newAppInfo = new AppInfo();
                            newAppInfo.setPackageName(name);
                            newAppInfo.setIcon(appIcon);
                            selectedAppInfo.add(newAppInfo);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
        return selectedAppInfo;
    }


    /**
     * Calls Settings.canDrawOverlays, which exists only from API 23, so callers must check the
     * version first. The booster, cooler and shut-app paths all call it behind such a check.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestOverlayPermission() {


        // Without the permission, it opens this app's overlay settings page and returns at once;
        // the polling runnables then call canDrawOverlays themselves to see when the user allows
        // it.
        if (!Settings.canDrawOverlays(this)) {
            Log.i("packName", "addOverlay: noooo " + getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            // NO_HISTORY drops the settings screen from the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(intent, overlayRequestCode);
        } else {
            Log.i("packName", "addOverlay: yesssss " + getPackageName());
            overlayGranted = true;
        }
    }


    /**
     * True when getApplicationInfo finds the name. A process name such as "com.example.app:remote"
     * is not a package name, so it returns false for it.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {

        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    ////////////// RAM /////////////

    long getAvailableRam() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(
                ACTIVITY_SERVICE);

        if (activityManager != null)
            activityManager.getMemoryInfo(memoryInfo);

        // availMem is in bytes. If no ActivityManager is returned, memoryInfo keeps its initial
        // values.
        long ramInBytes = memoryInfo.availMem;

        long percentAvail = ramInBytes / memoryInfo.totalMem;

        return ramInBytes;
    }

    String getRamPercent() {

        // Integer percentage of RAM in use. For example, 4,000,000,000 bytes total and
        // 1,500,000,000 available give 2,500,000,000 × 100 / 4,000,000,000 = 62, since 62.5 is
        // truncated.
        return String.valueOf((getTotalRam() - getAvailableRam()) * 100 / getTotalRam());
    }

    long getTotalRam() {
        ActivityManager activityManager = (ActivityManager) getSystemService(
                ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        if (activityManager != null)
            activityManager.getMemoryInfo(memoryInfo);

        return memoryInfo.totalMem;
    }

    /**
     * On API 22+ it builds RunningAppProcessInfo objects from the process library, copying each
     * name, pid and uid with a null package list; below API 22 it returns ActivityManager's own
     * list.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context ctx) {

        if (Build.VERSION.SDK_INT >= 22) {
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<ActivityManager.RunningAppProcessInfo>();

            for (AndroidAppProcess process : processes) {
                ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                        process.name, process.pid, null);
                info.uid = process.uid;
                running.add(info);
            }
            return running;
        } else {
            ActivityManager manager = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);
            return manager.getRunningAppProcesses();
        }
    }

    /**
     * Sum of getTotalPss() over scanned processes; Debug.MemoryInfo reports PSS in kilobytes,
     * whatever the name says. Static so other screens read the last scan; each scan starts it at 0,
     * and RamScanTask runs once per onCreate.
     */
    static long ramUsedBytes = 0;
    private String logTag = "testttt";


    /**
     * Runs on RamScanTask's background thread. It maps each running pid to its name, asks for one
     * pid's memory info at a time, adds the PSS to ramUsedBytes, and records a RunningAppItem for
     * each process whose name resolves to an installed app.
     */
    public void scanRunningProcesses() {
        ActivityManager activityManager = (ActivityManager) getSystemService(
                ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null)
            activityManager.getMemoryInfo(memoryInfo);
        Log.i(logTag, " memoryInfo.availMem " + memoryInfo.availMem + "\n");
        Log.i(logTag, " memoryInfo.lowMemory " + memoryInfo.lowMemory + "\n");
        Log.i(logTag, " memoryInfo.threshold " + memoryInfo.threshold + "\n");
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = getRunningProcesses(this);
        // Reset before the loop so that each scan's total starts from zero.
        ramUsedBytes = 0;
        // The TreeMap orders pids from low to high; if two entries share a pid, the later name
        // replaces the earlier.
        Map<Integer, String> memoryTextItemMap = new TreeMap<>();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {


            memoryTextItemMap.put(processInfo.pid,
                    processInfo.processName);
        }

        Set<Integer> pidsSet = memoryTextItemMap.keySet();

        Log.i("iaminmg", "keys.size  = " + pidsSet.size());
        for (int pid : pidsSet) {
            int[] pidList = new int[]{pid};
            Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(pidList);
            for (Debug.MemoryInfo pidMemoryInfo : memoryInfos) {
                Log.i(logTag, String.format("** MEMINFO in pid %d [%s] **\n",
                        pidList[0],
                        memoryTextItemMap.get(pidList[0])));
                Log.i(logTag, " pidMemoryInfo.getTotalPrivateDirty(): " +
                        pidMemoryInfo.getTotalPrivateDirty() + "\n");
                Log.i("iaminmg", " pidMemoryInfo.getTotalPss(): PrimeRams Usage =  " +
                        pidMemoryInfo.getTotalPss() + "\n");

                Log.i("iaminmg", " pidMemoryInfo.getTotalSharedDirty(): " +
                        pidMemoryInfo.getTotalSharedDirty() + "\n");
                // PSS is added before the ApplicationInfo lookup, so a process that fails the
                // lookup still counts toward the total but gets no RunningAppItem.
                ramUsedBytes += pidMemoryInfo.getTotalPss();
                PackageManager manager = getApplicationContext().getPackageManager();
                try {
                    ApplicationInfo appInfo = getPackageManager().getApplicationInfo(memoryTextItemMap.get(pidList[0]), 0);
                    Drawable icon = manager.getApplicationIcon(appInfo);
                    String appName = manager.getApplicationLabel(appInfo).toString();

                    // The item stores the process's PSS as a decimal string of kilobytes together
                    // with its process name, which killRunningApps later uses to kill it.
                    RunningAppItem item = new RunningAppItem(icon, appName, String.valueOf(pidMemoryInfo.getTotalPss()), memoryTextItemMap.get(pidList[0]));
                    runningApps.add(item);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Has a side effect. When the permission is missing on API 23+, this fires a new runtime
     * request on every call. storageRunnable calls it every 500 ms while pending, so the request
     * is reissued on each poll until it is granted or refused (see onRequestPermissionsResult).
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.i("iaminfgf", "Permission is granted");
                return true;
            } else {

                Log.i("iaminfgf", "Permission is revoked");
                // Request code 1 is the code that onRequestPermissionsResult checks to end the
                // polling on a refusal.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            Log.i("iaminfgf", "Permission is granted");
            return true;
        }


    }

    /**
     * Started by refreshStats on each refresh. It blocks its background thread on top while
     * collectAppsWithCpuUsage runs, then writes the count to the card, for example "Apps:3".
     */
    private class ProcessScanTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... args) {
            // Replaces the list instead of adding to it, so the battery screens receive only the
            // latest scan's apps.
            appList = collectAppsWithCpuUsage();
            Log.i("main", "doInBackground: background......" + appList.size());
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            optimisedAppText.setText("Apps:" + String.valueOf(appList.size()));
            Log.i("main", "onPostExecute: size==" + appList.size());
        }

    }

    /**
     * UI work from the scan goes through resultHandler, whichever thread calls the listener.
     * onFinish writes into the map junkCategories held when the scan began. If refreshStats runs
     * again before the scan ends, the old scan's items stay out of the freshly created map.
     */
    public void scanJunk() {
        final HashMap<Integer, JunkCategory> categories = junkCategories;
        new JunkScanTask(new JunkScanListener() {
            @Override
            public void onBegin() {
                // Only logged by resultHandler; it carries no data.
                resultHandler.obtainMessage(4097).sendToTarget();
                Log.i("entered", "onBegin: beginnnnnnnn");
            }

            @Override
            public void onProgress(JunkItem junkItem) {
                Message message = resultHandler.obtainMessage(4098);
                message.obj = junkItem;
                message.sendToTarget();
                Log.i("entered", "onBegin: progresss");
            }

            @Override
            public void onFinish(ArrayList<JunkItem> junks) {
                // The map captured at the start of the scan, not the current field, so a newer
                // refresh's map is left as it is.
                JunkCategory category = categories.get(1);
                category.items.addAll(junks);
                for (JunkItem item : junks) {
                    // Only the top-level items' sizes are summed; children added later by
                    // updateCacheResult add nothing. Items of 100 and 250 bytes give a size
                    // of 350.
                    category.size += item.size;
                }
                // Sent after the items and sizes are recorded, so updateCacheResult on the UI
                // thread sees the finished category.
                resultHandler.obtainMessage(4099).sendToTarget();
                Log.i("entered", "onBegin: finishhhhh");
            }
        }).execute();
    }

    /**
     * Opens the privacy URL from resources with ACTION_VIEW when a network is connected; otherwise
     * it shows the no_internet toast.
     */
    public void openPrivacyLink() {
        if (isNetworkConnected()) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.privacy_link)));
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }


    ///////////// STORAGE ///////////////

    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts. A read-only mount reports MEDIA_MOUNTED_READ_ONLY and returns
        // false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static long getAvailableInternalBytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        // Both factors are cast to long before multiplying so the product does not overflow int.
        // For example, 4096-byte blocks × 2,000,000 blocks = 8,192,000,000, which is beyond the
        // int range.
        long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        return bytesAvailable;
    }

    public static long getTotalInternalBytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        // Same long arithmetic as getAvailableInternalBytes, over all blocks of the data partition
        // rather than the available ones.
        long totalBytes = (long) stat.getBlockSize() * (long) stat.getBlockCount();
        return totalBytes;
    }

    public static long getTotalStorageBytes() {
        // The mount check looks at external storage, but the size is measured on the data
        // directory, so a mounted state yields the data partition's total bytes.
        if (isExternalStorageMounted()) {
            StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            // When not mounted, this returns 1. getStoragePercent divides it down to 0 MB, and
            // dividing by zero then lands in its catch, which shows the toast and returns "1".
            return 1;
        }
    }

    /**
     * Requires junkCategories to have been built by initJunkCategories. It sums size over
     * both categories.
     */
    public static long getTotalJunkBytes() {
        long size = 0;
        for (JunkCategory category : junkCategories.values()) {
            size += category.size;
        }
        return size;
    }


    public String getStoragePercent() {

        try {

            // Both values are whole mebibytes, so the percentage is truncated. For example, 64000
            // MB total and 16000 MB free give 48000 × 100 / 64000 = 75.
            long totalSize = getTotalStorageBytes() / (1024 * 1024);
            long freeSize = getAvailableInternalBytes() / (1024 * 1024);
            return String.valueOf((totalSize - freeSize) * 100 / totalSize);
        } catch (Exception e) {
            // Reached on any exception. Because refreshStats calls this method more than once, the
            // toast can appear once per call.
            Toast.makeText(this, getString(R.string.storagenotavailable), Toast.LENGTH_SHORT).show();

        }
        return "1";
    }

    /**
     * Adds 1 to ramPercent every 50 ms after a 100 ms start, updating the ring while the value is
     * within the target. A target of 60 is reached about 100 + 59 × 50 = 3050 ms after the call.
     * Once the target is passed, the ring stops changing but the runnable keeps re-posting itself
     * until the next call (or onDestroy) removes it, so an earlier, higher target cannot overwrite
     * the new one.
     */
    private void animateRamProgress(final int targetPercent) {
        // Removing the old runnable first ensures only one ticking chain drives ramPercent at a
        // time.
        ramHandler.removeCallbacks(ramAnimRunnable);
        ramAnimRunnable = new Runnable() {
            @Override
            public void run() {
                ramPercent++;
                if (ramPercent <= targetPercent) {
                    // ramHandler was created on the UI thread, so this call runs the update inline
                    // rather than queuing it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ramProgress.setProgress(ramPercent);
                            ramProgress.setText(String.valueOf(ramPercent) + "%");
                        }
                    });
                }
                // Re-posts unconditionally; the chain ends only when it is removed here on the
                // next call or in onDestroy.
                ramHandler.postDelayed(this, 50);
            }
        };
        ramHandler.postDelayed(ramAnimRunnable, 100);
    }

    private class CacheCleanTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... args) {
            // The cache clear runs on this task's background thread and is given resultHandler.
            CacheCleaner.clearCache(resultHandler);

            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // As in RamBoostTask, isShown() makes the swap and the done post happen only while the
            // progress bar is still visible.
            if (cacheProgressBar.isShown()) {
                cacheProgressBar.setVisibility(View.GONE);
                cacheSvgView.setVisibility(View.VISIBLE);
                cacheDoneHandler.postDelayed(cacheDoneRunnable, 1000);
            }
        }
    }

    public class RamScanTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... args) {
            scanRunningProcesses();
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Waits one second after the scan before goodRunnable shows the result, using the
            // ramUsedBytes total that the scan has just written.
            goodHandler.postDelayed(goodRunnable, 1000);
        }
    }

    /**
     * Works like animateRamProgress, using storageHandler and storagePercent. Because refreshStats
     * zeroes storagePercent first, each refresh counts the ring up again from 1 to the new target.
     */
    private void animateStorageProgress(final int targetPercent) {
        storageHandler.removeCallbacks(storageAnimRunnable);
        storageAnimRunnable = new Runnable() {
            @Override
            public void run() {
                storagePercent++;
                if (storagePercent <= targetPercent) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            storageProgress.setProgress(storagePercent);
                            storageProgress.setText(String.valueOf(storagePercent) + "%");
                        }
                    });
                }
                storageHandler.postDelayed(this, 50);
            }
        };
        storageHandler.postDelayed(storageAnimRunnable, 100);
    }

    private void updateOptimizeResult(final float runningAppSize, final float cacheSize, final float ramSize) {
        // All three values must be below 1 for the top score. For example, (0, 0, 0) gives
        // "100/100 Excellent", while (2, 0, 0) or (0, 4096, 0) gives "85/100 Good".
        if (runningAppSize < 1 && cacheSize < 1 && ramSize < 1) {
            optimizeResultText.setText("100/100" + "\n" + "Excellent");
        } else {
            optimizeResultText.setText("85/100" + "\n" + "Good");
        }
    }

    /**
     * Same test as updateOptimizeResult, but it sets only the percent label on the scanning view,
     * without the rating word.
     */
    private void updateOptimiseStatus(final float runningAppSize, final float cacheSize, final float ramSize) {
        if (runningAppSize < 1 && cacheSize < 1 && ramSize < 1) {
            optimisePercentText.setText("100/100");
        } else {
            optimisePercentText.setText("85/100");
        }
    }

    /**
     * Same ticking scheme as the other rings, with the raw battery level as the target. A level of
     * 0 or -1 leaves the ring at 0, because the first tick already makes batteryPercent 1, which
     * is past the target.
     */
    private void animateBatteryProgress(final int targetPercent) {
        batteryHandler.removeCallbacks(batteryAnimRunnable);
        batteryAnimRunnable = new Runnable() {
            @Override
            public void run() {
                batteryPercent++;
                if (batteryPercent <= targetPercent) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            batteryProgress.setProgress(batteryPercent);
                            batteryProgress.setText(String.valueOf(batteryPercent) + "%");
                        }
                    });
                }
                batteryHandler.postDelayed(this, 50);
            }
        };
        batteryHandler.postDelayed(batteryAnimRunnable, 100);
    }


    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        // Starts at -1 and holds the last level received, which is passed straight to
        // updateBatteryTime.
        int lastLevel = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is used when the extra is missing; updateBatteryTime puts that value in its
            // lowest bucket.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

            lastLevel = level;

            updateBatteryTime(lastLevel);
        }
    };

    /**
     * Maps the level to a fixed label in 10-point buckets; the labels are constants, not computed
     * from any drain rate. For example, 73 falls in 70–79 and shows "24h 56m", 90 or more shows
     * "30h 20m", and anything below 10, including -1, shows "3h 38m".
     */
    private void updateBatteryTime(int level) {
        if (level >= 90) {
            batteryHelper.setRemainingTime("30h 20m");
        } else if (level < 90 && level >= 80) {
            batteryHelper.setRemainingTime("27h 30m");
        } else if (level < 80 && level >= 70) {
            batteryHelper.setRemainingTime("24h 56m");
        } else if (level < 70 && level >= 60) {
            batteryHelper.setRemainingTime("22h 45m");
        } else if (level < 60 && level >= 50) {
            batteryHelper.setRemainingTime("19h 00m");
        } else if (level < 50 && level >= 40) {
            batteryHelper.setRemainingTime("16h 25m");
        } else if (level < 40 && level >= 30) {
            batteryHelper.setRemainingTime("12h 55m");
        } else if (level < 30 && level >= 20) {
            batteryHelper.setRemainingTime("9h 50m");
        } else if (level < 20 && level >= 10) {
            batteryHelper.setRemainingTime("6h 20m");
        } else if (level < 10) {
            batteryHelper.setRemainingTime("3h 38m");
        }
    }

    private void refreshStats() {
        // Zeroing the counters makes each ring count up from the start on every refresh.
        ramPercent = 0;
        storagePercent = 0;
        batteryPercent = 0;


        // Must come before scanJunk, which captures the current map as the scan's target.
        initJunkCategories();


        try {
            // A failure to start the scan is only logged, and the rest of the refresh still runs.
            scanJunk();

        } catch (Exception e) {
            Log.i("entered", "action: asasa" + e.toString());
        }


        // One try covers the two animations and all the text. A NumberFormatException at any step
        // skips every step after it in this block, for example the storage ring and all the text
        // when the RAM percentage fails to parse.
        try {

            animateRamProgress(Integer.parseInt(getRamPercent()));
            animateStorageProgress(Integer.parseInt(getStoragePercent()));
            freeStorageCardText.setText(PrimeDetails.formatSize(getAvailableInternalBytes())
                    + " " + getString(R.string.free));
            freeStorageText.setText("Free: " + PrimeDetails.formatSize(getAvailableInternalBytes()));
            // Subtracts on bytes, then strips the formatted difference down to its number. The
            // regex removes runs of non-digits and any dot not followed by a digit, so "47.5 GB"
            // becomes 47.5.
            float usedStorage = Float.valueOf(PrimeDetails.formatSize(getTotalInternalBytes() - getAvailableInternalBytes()).
                    replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
            // Formats the same difference again to pull out only its letters, so "47.5 GB" gives
            // the unit "GB".
            String value = PrimeDetails.formatSize(getTotalInternalBytes() - getAvailableInternalBytes());
            String unit = value.replaceAll("[^A-Za-z]+", "");
            // "##.##" prints at most two decimals with DecimalFormat's default HALF_EVEN rounding,
            // so 47.5 prints as "47.5" and 47.456 as "47.46".
            usedStorageText.setText("Used: " + new DecimalFormat("##.##").format(usedStorage) + " " + unit);
            String usedMemorUnit = PrimeDetails.formatSize(getTotalRam() - getAvailableRam()).
                    replaceAll("[^A-Za-z]+", "");

            // The RAM figures go through Float's default toString, so a formatted "3" shows as
            // "3.0" and "2.5" as "2.5".
            float usedMemory = Float.valueOf(PrimeDetails.formatSize(getTotalRam() - getAvailableRam()).
                    replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
            float freeMemory = Float.valueOf(PrimeDetails.formatSize(getAvailableRam()).
                    replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
            usedRamText.setText("Used: " + usedMemory + " " + usedMemorUnit);
            String freeRamUnit = PrimeDetails.formatSize(getAvailableRam()).
                    replaceAll("[^A-Za-z]+", "");
            freeRamText.setText("Free: " + freeMemory + " " + freeRamUnit);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            // Red only above 75%; exactly 75 stays yellow. The percentage is computed again here,
            // so the free space may have changed since the animation target was read.
            if (Integer.parseInt(getStoragePercent()) > 75) {
                storageProgress.setProgressColor(getResources().getColor(R.color.red));
            } else {
                storageProgress.setProgressColor(getResources().getColor(R.color.yellow_color));
            }
        } catch (NumberFormatException | Resources.NotFoundException e) {
            e.printStackTrace();
        }

        try {
            // RAM follows the same threshold, with colorPrimary instead of yellow below it.
            if (Integer.parseInt(getRamPercent()) > 75) {
                ramProgress.setProgressColor(getResources().getColor(R.color.red));
            } else {
                ramProgress.setProgressColor(getResources().getColor(R.color.colorPrimary));
            }
        } catch (NumberFormatException | Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // A null receiver registers nothing and just returns the current sticky battery intent.
        Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // With no sticky intent the level is 0, so the ring does not move and is drawn red.
        int level = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : 0;
        animateBatteryProgress(level);
        // The ring turns red below 15; for example 14 is red and 15 is colorPrimary.
        if (level < 15) {
            batteryProgress.setProgressColor(getResources().getColor(R.color.red));
        } else {
            batteryProgress.setProgressColor(getResources().getColor(R.color.colorPrimary));
        }

        // setOnClickListener replaces the previous listener, so rebinding the same views on every
        // refresh does not stack handlers.
        ramCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), PrimeRams.class);
                startActivity(intent);
            }
        });
        storageLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), PrimeStorages.class));
            }
        });
        securityLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), PrimeSecurityP.class));
            }
        });
        cleanCacheLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // API 23+ shows the guide dialog every time, without the cacheFirst check used by
                // the cache card; its button opens the internal storage settings. Below API 23 the
                // junk clean screen opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    TranslateAnimation mergerAlpha = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.prime_move_animation);
                    AlertDialog.Builder builder = new AlertDialog.Builder(PrimeMainActivit.this);
                    final View mView = getLayoutInflater().inflate(R.layout.primappt_access_guide_cach, null);
                    builder.setView(mView);
                    TextView mDismissButton = mView.findViewById(R.id.button3);
                    mDismissButton.setTypeface(Typeface.createFromAsset(getAssets(), "font/primdroidsans_bold.ttf"));
                    ImageView mCacheImage = (ImageView) mView.findViewById(R.id.guideImage);
                    ImageView mHandImage = (ImageView) mView.findViewById(R.id.handImage);

                    mCacheImage.setVisibility(View.VISIBLE);
                    mHandImage.setVisibility(View.VISIBLE);
                    mCacheImage.setAnimation(mergerAlpha);
                    mHandImage.setAnimation(mergerAlpha);


                    // builder.show() creates and shows the dialog in one call, and the field keeps
                    // it so the button can dismiss it.
                    permissionDialog = builder.show();

                    mDismissButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                            permissionDialog.dismiss();
                        }
                    });
                } else {
                    Intent intent = new Intent(getBaseContext(), PrimeJunkCleanA.class);
                    startActivity(intent);
                }


            }

        });
        batteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("apps", appList);
                Intent intent = new Intent(getBaseContext(), Prime_Battery.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // Unlike batteryCard, this path finishes the dashboard after starting
                // Prime_Battery, so back from the battery screen does not return here.
                finish();
            }
        });
        // A new task is needed on each refresh because an AsyncTask runs only once; it queues on
        // the serial executor behind the other tasks.
        new ProcessScanTask().execute();
        // The security row depends only on whether one fixed package is installed: red "not
        // secure" text and icon when it is absent, colorPrimary when it is present.
        if (PrimeSecurityP.isPackageInstalled(getBaseContext(), "com.appt.security.protector.applocker.free")) {
            securityStatusText.setText(getString(R.string.secure));
            securityStatusText.setTextColor(getResources().getColor(R.color.colorPrimary));
            securityImage.setImageResource(R.drawable.prim_ic_security);

        } else {
            securityStatusText.setText(getString(R.string.notsecure));
            securityStatusText.setTextColor(getResources().getColor(R.color.red));
            securityImage.setImageResource(R.drawable.prim_ic_not_security);
        }

        // Each tap creates a new CleanAllTask, so repeated taps queue more clean runs one after
        // another.
        cleanAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new CleanAllTask().execute();
            }
        });

        try {
            // The service is started only when the setting enables the notification and no
            // instance of it is already running.
            Log.i("serviceRun", "action: asasasas" + isServiceRunning(PrimeNewBackNotiSer.class));
            if (serviceSettings.isNotificationEnabled() &&
                    !isServiceRunning(PrimeNewBackNotiSer.class)) {
                // From API 26 the service is started with startForegroundService, which obliges it
                // to call startForeground soon after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(PrimeMainActivit.this, PrimeNewBackNotiSer.class));
                } else {
                    startService(new Intent(PrimeMainActivit.this, PrimeNewBackNotiSer.class));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the booster and cooler card taps and cleared by their runnables once each step is
     * done. While a flag is true, its runnable keeps re-posting every 500 ms.
     */
    boolean coolerAccessPending = false;
    boolean boosterAccessPending = false;
    boolean coolerOverlayPending = false;
    /**
     * Left without an initialiser, so it starts as false, the same as the others.
     */
    boolean boosterOverlayPending;
    boolean storagePermPending = false;

    /**
     * Once accessibility is enabled while boosterAccessPending is true, sets the static flags,
     * starts the service and stops polling, so a second posting does nothing. Until then it
     * re-posts only while boosterAccessPending is true. Below API 23 the booster card posts this
     * runnable alone, without the overlay step.
     */
    private Runnable accessRunnable = new Runnable() {
        @Override
        public void run() {

            if (boosterAccessPending && PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {
                try {
                    PrimeCheckAccessibilityServic.startPending = true;
                    BatteryLevelHelper.isFromMain = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startService(new Intent(PrimeMainActivit.this, PrimeCheckAccessibilityServic.class));
                    } else {
                        startService(new Intent(PrimeMainActivit.this, PrimeCheckAccessibilityServic.class));

                    }
                } catch (Exception e) {
                    Log.i("oreo", "onClick: error access" + e.toString());
                    e.printStackTrace();
                }
                boosterAccessPending = false;
            } else {
                if (boosterAccessPending) {
                    boosterAccessHandler.postDelayed(this, 500);

                }

            }
        }
    };

    /**
     * Polls every 500 ms while boosterOverlayPending is true. Once the overlay is allowed, it
     * opens the accessibility settings if the service is off (adding the guide service below API
     * 26), clears the flag and stops. accessRunnable keeps polling on its own until the service is
     * on.
     */
    private Runnable overlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked first, so no settings screen opens and the poll only re-posts until the
            // overlay permission appears.
            if (Settings.canDrawOverlays(PrimeMainActivit.this)) {
                if (boosterOverlayPending) {
                    if (!PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())
                            && boosterOverlayPending) {
                        if (Build.VERSION.SDK_INT >= 26) {
                            Intent boostIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            boostIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(boostIntent);
                        } else {
                            Intent boostIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            boostIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(boostIntent);
                            startService(new Intent(PrimeMainActivit.this, PrimeGuideService.class));
                        }
                    }
                    // Cleared whether or not the settings screen was opened, because the overlay
                    // step is finished either way.
                    boosterOverlayPending = false;
                    return;
                }

            }
            if (boosterOverlayPending) {
                boosterOverlayHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Polls every 500 ms while coolerAccessPending is true. The first poll that finds
     * accessibility on opens PrimeCpuCool once and clears the flag, so later postings do nothing.
     */
    private Runnable coolerAccessRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("running", "run: runnn NLService");
            if (coolerAccessPending && PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {

                try {

                    startActivity(new Intent(PrimeMainActivit.this, PrimeCpuCool.class));

                } catch (Exception e) {
                    Log.i("oreo", "onClick: error access" + e.toString());
                    e.printStackTrace();
                }


                // Cleared even when starting the activity threw, so the poll does not retry.
                coolerAccessPending = false;
            } else {
                if (coolerAccessPending) {
                    coolerAccessHandler.postDelayed(this, 500);
                }
            }
        }
    };

    /**
     * The cooler counterpart of overlayRunnable: once the overlay is allowed, it opens the
     * accessibility settings if needed, clears coolerOverlayPending and stops; otherwise it
     * re-posts every 500 ms.
     */
    private Runnable coolerOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("running", "run: runnn DrawOverlay");
            if (Settings.canDrawOverlays(PrimeMainActivit.this)) {
                if (coolerOverlayPending) {
                    if (!PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())
                            && coolerOverlayPending) {
                        if (Build.VERSION.SDK_INT >= 26) {
                            Intent cpuIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            cpuIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(cpuIntent);
                        } else {
                            Intent cpuIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            cpuIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(cpuIntent);
                            startService(new Intent(PrimeMainActivit.this, PrimeGuideService.class));
                        }
                    }
                    coolerOverlayPending = false;
                    return;
                }

            }
            if (coolerOverlayPending) {
                coolerOverlayHandler.postDelayed(this, 500);
            }

        }
    };

    /**
     * Posted 500 ms after the uninstaller menu item is chosen. Each run asks hasStoragePermission;
     * once it is granted, the flag is cleared and PrimeDetails opens with key "app", so the check
     * below does not re-post.
     */
    private Runnable storageRunnable = new Runnable() {
        @Override
        public void run() {
            if (hasStoragePermission()) {
                storagePermPending = false;
                // The "key" extra with value "app" is what this screen passes to PrimeDetails.
                Intent uninstallIntent = new Intent(getBaseContext(), PrimeDetails.class);
                uninstallIntent.putExtra("key", "app");
                startActivity(uninstallIntent);

            }
            if (storagePermPending) {
                storagePermHandler.postDelayed(this, 500);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A refusal of hasStoragePermission's request ends storageRunnable's polling. Empty
        // results come from a request cancelled while another one was showing, and are ignored.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            storagePermPending = false;
            storagePermHandler.removeCallbacks(storageRunnable);
        }
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager)
                getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // From API 26 getRunningServices reports only the caller's own services, which is
            // enough here because only this app's service class is checked.
            for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Handles every drawer item, then closes the drawer and returns true, which marks the item as
     * selected in the NavigationView.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (id == R.id.nav_home) {
            drawer.closeDrawer(Gravity.START);
        } else if (id == R.id.nav_uninstaller) {

            // The flag is set before the post, so the first run of storageRunnable finds the
            // request pending.
            storagePermPending = true;
            storagePermHandler.postDelayed(storageRunnable, 500);
        } else if (id == R.id.nav_rate) {
            // The rate dialog opens only with a network. Its button label follows the star rating,
            // and a tap then acts on whichever label it shows.
            if (isNetworkConnected()) {
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.dialog_rate_us, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(PrimeMainActivit.this);
                builder.setCancelable(true);

                RatingBar ratingBar = dialogLayout.findViewById(R.id.rateStars);
                Button rateButton = dialogLayout.findViewById(R.id.btn_rate_us);

                ImageView dismissImage = (ImageView) dialogLayout.findViewById(R.id.rate_us_exit);

                try {
                    builder.setView(dialogLayout);


                    rateDialog = builder.create();
                    if (rateDialog.getWindow() != null) {
                        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    }
                    rateDialog.show();
                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                            // Above 4 stars the button reads rate_us, from above 0 up to 4
                            // feedbacks, and 0 not_now. For example, 3 stars shows feedbacks and a
                            // tap opens an email chooser.
                            if (rating > 4) {

                                rateButton.setText(getString(R.string.rate_us));
                            } else if (rating > 0) {
                                rateButton.setText(getString(R.string.feedbacks));

                            } else {
                                rateButton.setText(getString(R.string.not_now));
                            }
                        }
                    });
                    dismissImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            rateDialog.dismiss();
                        }
                    });
                    // The action is chosen by comparing the button's current label with the same
                    // string resources set by the rating listener.
                    rateButton.setOnClickListener(new View.OnClickListener() {


                        public void onClick(View v) {
                            if (rateButton.getText().equals(getString(R.string.rate_us))) {
                                String PlayLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
                                Uri uri = Uri.parse(PlayLink);
                                Intent dialIntent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(dialIntent);
                            } else if (rateButton.getText().equals(getString(R.string.feedbacks))) {
                                String uriText;
                                uriText = "mailto:feedback@app.example?&subject=" + Uri.encode(getString(R.string.app_name)) +
                                        "&body=";
                                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                                sendIntent.setData(Uri.parse(uriText));
                                startActivity(Intent.createChooser(sendIntent, "Send email..."));

                            } else {
                                rateDialog.dismiss();

                            }


                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.nav_exit) {
            // Shown only when it is not already on screen, so repeated menu taps do not stack the
            // exit dialog.
            if (exitDialog != null && !exitDialog.isShowing()) {
                exitDialog.show();
            }
        } else if (id == R.id.nav_share) {
            // Shares the app's store link as plain text through the system chooser.
            String AppLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Recommended for you");
            intent.putExtra(Intent.EXTRA_TEXT, AppLink);
            startActivity(Intent.createChooser(intent, "Share via"));
        } else if (id == R.id.nav_permission) {
            startActivity(new Intent(this, PermissionUsageActivity.class));

        } else if (id == R.id.nav_settings) {

            // As with the storage card, settings open directly only when no interstitial was
            // shown.
            boolean bshow = AdMobInterstitial.showAdThenStart(false,
                    this, PrimeSettings.class);
            if (!bshow) {
                Intent intent = new Intent(getBaseContext(), PrimeSettings.class);
                startActivity(intent);
            }

        } else if (id == R.id.nav_policy) {

            openPrivacyLink();

        }

        // Reached for every item, including Home, which has already closed the drawer; closing an
        // already closed drawer has no effect.
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * A null name throws IllegalArgumentException; an unknown name prints the exception and
     * returns false. It returns true only when the system or updated-system flag is set and the
     * package's first signature matches the platform's first signature.
     */
    public static boolean isSystemApp(String packageName) {
        if (null == packageName) {
            throw new IllegalArgumentException("Package name can not be null");
        }

        try {
            ApplicationInfo packageInfo = packageManager.getApplicationInfo(packageName, 0);
            // Apps shipped on the system image but signed with another key fail the signature
            // check below and count as non-system here.
            if ((null != packageInfo) && ((packageInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0)) {

                return hasSystemSignature(packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasSystemSignature(String packageName) {

        boolean res = false;
        try {
            // GET_SIGNATURES is requested for both the target and the "android" platform package
            // so their first signatures can be compared.
            PackageInfo targetPkgInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            PackageInfo sys = packageManager.getPackageInfo("android", PackageManager.GET_SIGNATURES);
            if (targetPkgInfo != null && targetPkgInfo.signatures != null) {
                // Only the first signature of each package is compared.
                if (sys.signatures[0].equals(targetPkgInfo.signatures[0])) {
                    res = true;
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
        }

        return res;

    }


    /**
     * Shows a progress dialog, kills every running process listed by PrimeRams on a background
     * thread, and below API 23 starts the cache clear on another thread without waiting for it. It
     * then refreshes the dashboard and reports success, so the refresh may run before that cache
     * clear ends.
     */
    private class CleanAllTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;


        @Override
        protected Void doInBackground(Void... voids) {
            for (ActivityManager.RunningAppProcessInfo processInfo : PrimeRams.getRunningProcesses(getBaseContext())) {
                CacheCleaner.killBackgroundProcess(processInfo.processName);
            }
            if (Build.VERSION.SDK_INT < 23) {
                Thread thread = new Thread(
                        new Runnable() {
                            public void run() {
                                try {

                                    CacheCleaner.clearCache(resultHandler);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                thread.start();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread in onPreExecute so it is on screen before the background
            // work starts.
            progressDialog = new ProgressDialog(PrimeMainActivit.this);
            progressDialog.setMessage(getString(R.string.pleasewait));
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // Wrapped in try because dismissing can throw if the activity window has gone
                // while the task ran.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Rebuilds the rings, junk scan and listeners so the dashboard shows figures from
            // after the clean.
            refreshStats();

            // The success dialog is skipped while the activity is finishing, because a dialog
            // cannot be shown on a window that is closing.
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PrimeMainActivit.this);
                builder.setMessage(getString(R.string.cleanallsuccessfully));
                builder.setCancelable(false);
                // The empty handler is enough: an AlertDialog button dismisses the dialog by
                // itself.
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        }
    }

}
