/*
 * Turns a start request into an automated run: a full-screen overlay is put on screen, a list of
 * apps is built, and the system details page of each app is opened in turn so that its force stop
 * and confirmation buttons can be clicked from accessibility events. showOverlay builds the views
 * and either uses a list that is already held or scans on a worker thread, and both paths lead
 * into showAppList and then killNextApp. Each KillAppTask opens one page and sets stopPending and
 * the ServiceRunning preference. onAccessibilityEvent clears both after a confirmation click,
 * counts the app in killIndex and calls killNextApp again 500 ms later, until onLoopCompleted
 * shows the results. A sticky TextHolder holding "OK" picks a second layout, the snow mode, which
 * closes the overlay at the end instead of showing a success card, while a battery receiver fills
 * BatteryLevelHelper with the remaining-time text shown in both modes.
 */
package com.garrilia.studio.apps.battery.saver.primeChangeBattery;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.github.jorgecastilloprz.listeners.FABProgressListener;
import com.github.ybq.android.spinkit.SpinKitView;
import com.jetradarmobile.snowfall.SnowfallView;

import com.garrilia.studio.apps.battery.saver.R;
import app.cleaner.TextHolder;
import com.garrilia.studio.apps.battery.saver.model.AppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Accessibility service that shows a full-screen overlay while it opens each listed app's details
 * page and presses the force stop and confirm buttons. The ServiceRunning preference and
 * stopPending link the task that opens a page with the event handler that clicks on it.
 */
public class PrimeCheckAccessibilityServic extends AccessibilityService implements FABProgressListener {
    private static final String TAG = "iamin";
    /**
     * Set by onEvent from the sticky TextHolder and cleared in onDestroy. showOverlay reads it
     * once per call to choose between the snow layout and the normal layout.
     */
    private static String eventStatus;
    /**
     * onStartCommand builds the overlay only while this is true, then sets it back to false, so
     * each start request that sets it produces one overlay.
     */
    public static boolean startPending;
    /**
     * Static and set to null by removeOverlay. onDestroy still calls removeView on it when
     * floatingLayout is non-null.
     */
    public static WindowManager windowManager;
    /**
     * Fixed for the run by showOverlay. removeOverlay reads it to decide whether to post the "YES"
     * TextHolder, and the end-of-run callbacks read it to choose between closing the overlay and
     * showing the success card.
     */
    static boolean snowMode;
    static ViewGroup overlayView;
    LinearLayout adLayout;
    RelativeLayout snowContainer;
    SnowfallView snowfallView;
    LottieAnimationView successAnimation, beforeAnimation;
    TextView doneButton, sleepText;
    LinearLayout mainBoosterLayout, turnScrollLayout, successCard, nativeAdContainer;
    View topView, bottomView;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    TextView closedAppsText, batteryLifeText;
    List<AppInfo> appList;
    int appCount, doneCount;
    RecyclerView junkList;
    RamUsageAdapter adapter;
    ImageView appKillIcon;
    TextView removeAppsText;
    LinearLayout shutAppLayout, testingLayout;
    BroadcastReceiver batteryReceiver;
    BatteryLevelHelper batteryStats;
    FABProgressCircle progressCircle;
    SpinKitView spinner;
    WindowManager.LayoutParams layoutParams;
    ProgressController progressController = new ProgressController(this);
    ViewGroup rootView;
    /**
     * Counts the apps whose confirmation button was clicked in the current run. It is compared
     * against appCount in killNextApp and reset to 0 by onLoopCompleted. The page that is opened
     * is always that of appList's first entry.
     */
    int killIndex = 0;
    LayoutInflater inflater;
    NativeAd nativeAd;
    /**
     * Set true by showAppList. killNextApp performs the final back action only while this is set.
     */
    boolean listShown;
    public RelativeLayout floatingLayout;
    private Point screenSize;
    /**
     * Written in KillAppTask.doInBackground on a worker thread and read on the main thread in
     * onAccessibilityEvent. volatile makes the write visible to the main thread without a lock.
     */
    volatile boolean stopPending = false;

    /**
     * Static so that callbacks without an instance can close the overlay. windowManager and
     * overlayView are cleared after removal, so a repeated call skips removeViewImmediate. An
     * exception during removal is logged and leaves windowManager set.
     */
    public static void removeOverlay() {
        try {
            Log.i("imaing", "view remove remove_view = ");
            if (windowManager != null) {
                windowManager.removeViewImmediate(overlayView);
            }
            windowManager = null;
            overlayView = null;

            // The sticky post also reaches this service's own onEvent subscriber, which sets
            // eventStatus to "YES". The next showOverlay then compares that against "OK" and uses
            // the normal layout.
            if (snowMode) {
                TextHolder holder = new TextHolder();
                holder.setText("YES");
                EventBus.getDefault().postSticky(holder);
            }
        } catch (Exception ex) {
            Log.i("imaing", "view remove eror = " + ex);
        }

    }

    /**
     * Called from onStartCommand on the main thread. Each call replaces the BatteryReceiver with a
     * new one and builds a fresh app list.
     */
    public void showOverlay() {
        screenSize = new Point();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        appList = new ArrayList<>();
        // The comparison ignores case, and a null eventStatus always leads to the normal layout.
        if (eventStatus != null && eventStatus.equalsIgnoreCase("OK")) {
            Log.i("OKKK", "BannerLayout: Okkkkkkkkkkkkk");
            snowMode = true;
            inflater = LayoutInflater.from(this);
            rootView = (ViewGroup) inflater.inflate(R.layout.prim_cpucoolertesting, null);
            snowContainer = rootView.findViewById(R.id.cpuSnowFalling);
            snowfallView = rootView.findViewById(R.id.snowFalling);
            snowfallView.restartFalling();
        } else {
            inflater = LayoutInflater.from(this);
            snowMode = false;
            rootView = (ViewGroup) inflater.inflate(R.layout.prim_activity_testing, null);
            turnScrollLayout = rootView.findViewById(R.id.turnScroll);
            mainBoosterLayout = rootView.findViewById(R.id.mainBoosterLayout);
            testingLayout = rootView.findViewById(R.id.testingLayout);
            successAnimation = rootView.findViewById(R.id.successLottie);
            beforeAnimation = rootView.findViewById(R.id.successLottieBefore);
            doneButton = rootView.findViewById(R.id.successDone);
            sleepText = rootView.findViewById(R.id.putSleep);
            successCard = rootView.findViewById(R.id.successCard);
            // Only the normal layout asks for an ad. bindNativeAd later fills views found inside
            // this same rootView.
            loadNativeAd(rootView);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing 0 makes onAccessibilityEvent ignore all later window changes before
                    // the overlay is closed.
                    editor.putInt("ServiceRunning", 0).apply();
                    removeOverlay();
                }
            });
        }
        // The lookups from here on run for both layouts, so both layout files need these ids.
        spinner = rootView.findViewById(R.id.spin_kit);

        ImageView scanningCircle = rootView.findViewById(R.id.iv_circle);
        shutAppLayout = rootView.findViewById(R.id.ll_shutapp);
        appKillIcon = rootView.findViewById(R.id.iv_app_kill);
        closedAppsText = rootView.findViewById(R.id.txt_closedapps);
        batteryLifeText = rootView.findViewById(R.id.txt_batterylife);
        removeAppsText = rootView.findViewById(R.id.tv_removeapps);
        //Animation
        Animation zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.primzoom_in);
        zoomAnimation.setDuration(1500);
        zoomAnimation.setRepeatCount(Animation.INFINITE);
        scanningCircle.startAnimation(zoomAnimation);

        progressCircle = rootView.findViewById(R.id.fabProgress_Circle);
        FABProgressCircle.ringSize = getResources().getDimensionPixelSize(R.dimen._130sdp);
        FABProgressCircle.fabSize = getResources().getDimensionPixelSize(R.dimen._60sdp);
        // The library calls onFABProgressAnimationEnd when the final animation ends. In this code
        // that final animation is started only by onLoopCompleted in snow mode.
        progressCircle.attachListener(this);
        progressCircle.show();

        junkList = rootView.findViewById(R.id.junk_list_acce);
        junkList.setLayoutManager(new LinearLayoutManager(this));
        // Without this, a second showOverlay in the same service would leave the earlier receiver
        // registered as well.
        if (batteryReceiver != null)
            unregisterReceiver(batteryReceiver);
        batteryReceiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the new receiver gets the current
        // battery state soon after registering. Delivery is posted to the main thread, which means
        // it runs only after this method returns.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        batteryStats = new BatteryLevelHelper(this);

        //Layout display

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            windowManager.getDefaultDisplay().getSize(screenSize);
        } else {
            screenSize.set(windowManager.getDefaultDisplay().getWidth(),
                    windowManager.getDefaultDisplay().getHeight());
        }


        // From Android O an overlay window has to use TYPE_APPLICATION_OVERLAY, and older versions
        // use TYPE_PHONE. Both variants take the same size and flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }

        // With top-left gravity, x and y of 0 place the window's origin at the top-left corner of
        // the screen.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT; // x & y accont gravity
        layoutParams.x = 0;
        layoutParams.y = 0;

        // The wrapper exists so that a back key it receives closes the overlay through
        // removeOverlay and is consumed.
        overlayView = new RelativeLayout(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    Log.i("iamini", " Back Press parent");
                    removeOverlay();

                    return true;
                }

                return super.dispatchKeyEvent(event);
            }
        };

        // addView can throw, for example without overlay permission. The exception is only
        // printed, and the method goes on to start the app loop anyway.
        try {
            windowManager.addView(overlayView, layoutParams);
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            overlayView.addView(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        rootView.setVisibility(View.VISIBLE);

        // With isFromMain, the list comes from a fresh scan on a background thread, and
        // showAppList runs from onPostExecute. Otherwise the apps already held in
        // Prime_Battery.optimizedApps are used directly.
        if (BatteryLevelHelper.isFromMain) {
            Log.i("iaminfg", " isfrom main = true");
            removeAppsText.setText(batteryStats.getRemainingTime());
            new LoadAppsTask().execute();
        } else {
            Log.i("iaminfg", " isfrom main = false");
            // appList becomes the very same object as Prime_Battery.optimizedApps, not a copy. The
            // clear() in onFABProgressAnimationEnd() and onLoopCompleted therefore empties appList
            // as well.
            appList = Prime_Battery.optimizedApps;
            removeAppsText.setText(batteryStats.getRemainingTime());
            showAppList();
        }
    }

    /**
     * Runs on the LoadAppsTask worker thread. Each launcher entry whose APK lies under /data/app/,
     * whose app is not flagged stopped, and whose package passes the exclusions below becomes one
     * AppInfo. Any other exception ends the scan and returns what was gathered so far.
     */
    public ArrayList<AppInfo> loadInstalledApps() {

        ArrayList<AppInfo> apps = new ArrayList<>();
        // An ACTION_MAIN intent with CATEGORY_LAUNCHER resolves to every activity that appears in
        // the launcher.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(mainIntent, 0);
            if (list != null && list.size() > 0) {
                // An app with several launcher activities is listed once.
                HashSet<String> listed = new HashSet<>();
                for (ResolveInfo ri : list) {

                    Drawable icon = getBaseContext().getPackageManager().getApplicationIcon(ri.activityInfo.applicationInfo);
                    String sourceDir = ri.activityInfo.applicationInfo.publicSourceDir.toString();
                    String appPackage = ri.activityInfo.applicationInfo.packageName;

                    // This keeps only apps whose public APK path starts with /data/app/, which
                    // leaves out apps installed in the system image.
                    if (sourceDir != null && sourceDir.startsWith("/data/app/")) {

                        try {
                            // skip apps that are already stopped
                            PackageManager packageManager = getApplicationContext().getPackageManager();
                            ApplicationInfo appInfo = packageManager.getApplicationInfo(appPackage, 0);
                            // FLAG_STOPPED stays set until the app runs again, so an app stopped
                            // in an earlier run is left out until then.
                            if ((appInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0) {

                                Log.i(TAG, "Package : " + appPackage);
                                // Each package named in this chain is never listed. The prefix
                                // test further down also leaves out every package starting with
                                // com.google.
                                if (!appPackage.equals("com.google.android.gms")) {
                                    if (!appPackage.equals("com.android.vending")) {
                                        if (!appPackage.equals("com.google.android.apps.plus")) {
                                            if (!appPackage.equals("com.skyfire.browser.toolbar")) {
                                                if (!appPackage.equals("com.android.chrome")) {
                                                    if (!appPackage.equals("com.whatsapp")) {
                                                        if (!appPackage.equals("com.facebook.orca")) {
                                                            if (!appPackage.equals("com.facebook.katana")) {
                                                                if (!appPackage.equals("com.linkedin.android")) {
                                                                    if (!appPackage.equals("com.google.android.gm")) {
                                                                        if (!appPackage.startsWith("com.google")) {
                                                                            // listed.add returns false for a package that was
                                                                            // already added. Because of &&, it only runs after
                                                                            // this app's own package has been ruled out.
                                                                            if (!appPackage.equals("com.garrilia.studio.apps.battery.saver") && listed.add(appPackage)) {

                                                                                AppInfo app = new AppInfo();
                                                                                app.setPackageName(appPackage);
                                                                                app.setIcon(icon);
                                                                                apps.add(app);

                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // A package that cannot be looked up here is skipped, and the loop
                            // goes on with the next entry.
                            e.printStackTrace();
                        }


                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return apps;
    }

    /**
     * Runs on the main thread, called directly by showOverlay or from LoadAppsTask.onPostExecute,
     * so appList is final by the time it runs.
     */
    public void showAppList() {
        // appCount fixes how many settings pages killNextApp opens, 0 for an empty list. For
        // example, 5 apps give five KillAppTask runs before onLoopCompleted.
        appCount = 0;
        if (appList != null && appList.size() > 0) {
            appCount = appList.size();
        }

        // The adapter is handed the same list object. KillAppTask.onPostExecute removes the first
        // row through it after each page is opened.
        adapter = new RamUsageAdapter(this, appList);
        junkList.setAdapter(adapter);
        progressController.setProgressListener(new ProgressListener() {
            @Override
            public void onProgressComplete() {
                // Clearing stopPending here means any page that is still open gets no more clicks.
                // The overlay is then closed whether or not the loop has reached appCount.
                stopPending = false;
                removeOverlay();
            }

            @Override
            public void onProgressCancelled() {

            }
        });
        progressController.startProgress();
        Animation rotateAnimation = AnimationUtils.loadAnimation(PrimeCheckAccessibilityServic.this, R.anim.primrotate_killing);
        rotateAnimation.setRepeatCount(Animation.INFINITE);


        // This must be set before killNextApp, because an empty list goes straight to the else
        // branch, which reads it.
        listShown = true;
        killNextApp();

    }

    // Progress circle listener callback
    @Override
    public void onFABProgressAnimationEnd() {

        // Called by the progress circle when the final animation ends, which only happens after
        // onLoopCompleted started it in snow mode. The result texts are therefore written only
        // when the normal layout is showing.
        if (!snowMode) {
            progressCircle.setVisibility(View.GONE);
            beforeAnimation.setVisibility(View.VISIBLE);
            beforeAnimation.playAnimation();
            closedAppsText.setText(appCount + " Apps have been put to sleep ");
            sleepText.setText(appCount + " Apps have been put\n to sleep ");
            batteryLifeText.setText("Battery Life  " + batteryStats.getRemainingTime());
            spinner.setVisibility(View.GONE);
        }

        // Because appList can be this same object, this also empties appList and the adapter's
        // list.
        Prime_Battery.optimizedApps.clear();

        // Both sizes are set to MATCH_PARENT, and ChangeBounds animates shutAppLayout to its new
        // bounds over 1000 ms.
        ViewGroup.LayoutParams params = shutAppLayout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ChangeBounds transition = new ChangeBounds();
            transition.setDuration(1000);
            TransitionManager.go(new Scene(shutAppLayout), transition);
            shutAppLayout.requestLayout();
        }

        // The Handler binds to the main thread's looper, and 2000 ms later it either closes the
        // overlay (snow mode) or swaps to the success card.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (snowMode) {
                    removeOverlay();
                }
                if (!snowMode) {
                    mainBoosterLayout.setVisibility(View.GONE);
                    turnScrollLayout.setVisibility(View.VISIBLE);
                    successCard.setVisibility(View.VISIBLE);


                    // The ad panel slides in only when loadNativeAd's request finished, and
                    // otherwise it stays hidden.
                    if (nativeAd != null && nativeAd.isAdLoaded()) {
                        TranslateAnimation animSlideUp = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.prime_move_animation);
                        testingLayout.setVisibility(View.VISIBLE);
                        testingLayout.setAnimation(animSlideUp);
                    } else {
                        testingLayout.setVisibility(View.GONE);
                    }

                    successAnimation.playAnimation();
                }

            }
        }, 2000);
    }


    /**
     * Called once from showAppList and then 500 ms after each confirmation click. Each call either
     * starts the next KillAppTask or ends the run. The outer catch swallows any error without
     * logging.
     */
    public void killNextApp() {
        try {
            Log.i("imaing", " s = " + killIndex + " apolist  = " + appCount);
            // The loop ends when killIndex reaches appCount, at once for an empty list.
            if (killIndex < appCount) {
                Log.i("imaing", "if  397 s = " + killIndex + " apolist  = " + appCount);

                try {
                    new KillAppTask().execute();

                } catch (Exception ex) {
                    Log.i("boostError", " error  = " + ex);
                }

            } else {
                Log.i("imaing", "else  397 s = " + killIndex + " apolist  = " + appCount);
                // Going back closes the last settings page that was opened. With killIndex 0 no
                // page was confirmed, so nothing is closed, for example on an empty list. With 3
                // apps, the third confirmation makes killIndex 3, equal to appCount, so back runs
                // and then onLoopCompleted.
                if (listShown) {
                    if (killIndex != 0) {
                        performGlobalAction(GLOBAL_ACTION_BACK);
                    }
                }
                onLoopCompleted();
            }
        } catch (Exception ex) {
        }

    }

    /**
     * killIndex goes back to 0 at once, so a later run starts counting from zero again.
     */
    public void onLoopCompleted() {
        killIndex = 0;
        Log.i("iamincheck", "//////Loop Completed //////////");
        final Handler handler = new Handler();
        // Results appear 1000 ms after the last app, then the success card appears 2000 ms later.
        // In snow mode only progressCircle.beginFinalAnimation() runs here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (snowMode) {
                    // In snow mode this only starts the circle's final animation.
                    // onFABProgressAnimationEnd then handles the rest.
                    progressCircle.beginFinalAnimation();
                } else {
                    if (!snowMode) {
                        // ServiceRunning becomes 1 again here, but stopPending stays false, so
                        // onAccessibilityEvent still ignores events.
                        editor.putInt("ServiceRunning", 1).apply();
                        progressCircle.setVisibility(View.GONE);
                        beforeAnimation.setVisibility(View.VISIBLE);
                        beforeAnimation.playAnimation();
                        closedAppsText.setText(appCount + " Apps have been put to sleep ");
                        sleepText.setText(appCount + " Apps have been put\nto sleep ");
                        batteryLifeText.setText("Battery Life  " + batteryStats.getRemainingTime());
                        spinner.setVisibility(View.GONE);
                        doneCount = 10;
                    }
                    // This empties the shared list, and so appList too when both point to the same
                    // object.
                    Prime_Battery.optimizedApps.clear();

                    ViewGroup.LayoutParams params = shutAppLayout.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ChangeBounds transition = new ChangeBounds();
                        transition.setDuration(1000);
                        TransitionManager.go(new Scene(shutAppLayout), transition);
                        shutAppLayout.requestLayout();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (snowMode) {
                                removeOverlay();
                            }
                            if (!snowMode) {
                                mainBoosterLayout.setVisibility(View.GONE);
                                turnScrollLayout.setVisibility(View.VISIBLE);
                                successCard.setVisibility(View.VISIBLE);
                                // SuccessEnd stays 1 until onServiceConnected sets it back to 0.
                                editor.putInt("SuccessEnd", 1).apply();
                                if (nativeAd != null && nativeAd.isAdLoaded()) {
                                    TranslateAnimation animSlideUp = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                                            R.anim.prime_move_animation);
                                    testingLayout.setVisibility(View.VISIBLE);
                                    testingLayout.setAnimation(animSlideUp);
                                } else {
                                    testingLayout.setVisibility(View.GONE);
                                }

                                successAnimation.playAnimation();
                            }


                        }
                    }, 2000);
                }

            }
        }, 1000);

    }

    /**
     * One run handles one app. onPreExecute updates the status text on the main thread,
     * doInBackground opens the details page of appList's first entry, and onPostExecute removes
     * the adapter's first row. If the list is empty nothing is opened, and the loop then waits for
     * an event that never arrives.
     */
    public class KillAppTask extends AsyncTask<Void, Void, Void> {

        @SuppressLint("WrongConstant")
        @Override
        protected Void doInBackground(Void... params) {

            if (appList != null && appList.size() > 0) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package:" scheme followed by a package name is how
                // ACTION_APPLICATION_DETAILS_SETTINGS selects the app to show.
                Uri uri = Uri.parse("package:" + appList.get(0).getPackageName());
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // setFlags replaces every flag set before it, so the intent carries only NEW_TASK,
                // CLEAR_TOP and EXCLUDE_FROM_RECENTS. NEW_TASK is needed to start an activity from
                // a service context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                // Both values are set before startActivity, so that the window-state event of the
                // new page already finds them set.
                editor.putInt("ServiceRunning", 1).apply();
                stopPending = true;
                startActivity(intent);
            }

            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {

                closedAppsText.setText("Putting " + appCount + " apps to sleep ");


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                adapter.removeItem(0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }


    /**
     * Configured in onServiceConnected to receive window-state changes only. The force stop click
     * and the confirmation click usually arrive in separate events, because the dialog opens as a
     * new window after the first click.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onAccessibilityEvent(final AccessibilityEvent event) {
        Log.i(TAG, "ACC::onAccessibilityEvent: " + event.getEventType());


        // Events are acted on only while stopPending is set and ServiceRunning is 1, which
        // KillAppTask stores just before opening a settings page. Otherwise every window change,
        // including the user's own navigation after the loop, is ignored. prefs is first assigned
        // in onServiceConnected, so this check relies on that having run.
        if (stopPending && prefs.getInt("ServiceRunning", 0) == 1 && AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED == event.getEventType()) {
            // getSource can return null, and then the event is only logged.
            AccessibilityNodeInfo nodeInfo = event.getSource();
            if (nodeInfo != null) {
                // Text search matches case-insensitively on contained text, so a label that
                // contains "force stop" in any case matches. Only the first match is clicked.
                final Iterator<AccessibilityNodeInfo> forceStopButtons = nodeInfo.findAccessibilityNodeInfosByText("force stop").iterator();
                Log.i("iamint", "ACC::onAccessibilityEvent: nodeInfo text = " + nodeInfo.findAccessibilityNodeInfosByText("force stop").iterator());
                if (forceStopButtons.hasNext()) {
                    final AccessibilityNodeInfo forceStopButton = forceStopButtons.next();
                    Log.i(TAG, "ACC::onAccessibilityEvent: left_button " + forceStopButton);
                    forceStopButton.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                }

                final Iterator<AccessibilityNodeInfo> confirmButtons;
                // Searching by view id needs API 18 or later. android:id/button1 is the positive
                // button of a platform AlertDialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    confirmButtons = nodeInfo.findAccessibilityNodeInfosByViewId("android:id/button1").iterator();
                } else {
                    confirmButtons = nodeInfo.findAccessibilityNodeInfosByText("ok").iterator();

                }
                // Only a found confirmation button moves the run forward. If none ever shows up,
                // killIndex does not change and killNextApp is not called again from here.
                if (confirmButtons.hasNext()) {
                    final AccessibilityNodeInfo confirmButton = confirmButtons.next();
                    confirmButton.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    editor.putInt("ServiceRunning", 0).apply();
                    stopPending = false;
                    // Incrementing killIndex here is what eventually makes killNextApp reach
                    // appCount and call onLoopCompleted.
                    killIndex += 1;


                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            killNextApp();

                        }
                    }, 500);

                }
            } else {
                Log.i("iamint", " node info  = null");
            }
        }


    }

    @Override
    public void onInterrupt() {

    }

    /**
     * Registering here makes EventBus deliver the latest sticky TextHolder to onEvent right away.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    /**
     * prefs is fetched again because onServiceConnected may not have run. eventStatus is cleared,
     * but the sticky TextHolder stays in EventBus and reaches the next instance when its onCreate
     * registers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        prefs = getSharedPreferences("SmartManager", MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt("ServiceRunning", 0).apply();
        Log.i("iamin", "service_ondestory");
        if (floatingLayout != null) {
            windowManager.removeView(floatingLayout);
        }
        if (batteryReceiver != null)
            unregisterReceiver(batteryReceiver);
        eventStatus = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and keeps only the text of the latest TextHolder.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TextHolder textHolder) {
        eventStatus = textHolder.getText();
    }

    /**
     * The info set here asks for window-state events only, and FLAG_INCLUDE_NOT_IMPORTANT_VIEWS
     * puts nodes not marked important into the tree that the button searches walk. Both
     * preferences go back to 0 for a new connection.
     */
    @Override
    public void onServiceConnected() {
        Log.i(TAG, "ACC::onServiceConnected: ");
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            info.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;
        setServiceInfo(info);
        prefs = getSharedPreferences("SmartManager", MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt("ServiceRunning", 0).apply();
        editor.putInt("SuccessEnd", 0).apply();
    }

    /**
     * startPending is cleared only after showOverlay returns. Starts without it do nothing beyond
     * the superclass behaviour.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (startPending) {
            showOverlay();
            startPending = false;
            Log.i("iamini", "onstartcommand");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * If the global accessibility switch is missing or not 1, the result is false. Otherwise the
     * colon-separated list of enabled services is compared entry by entry, ignoring case, against
     * a fixed component name. That is why the fixed name's "PrimeChangeBattery" still matches the
     * package's "primeChangeBattery".
     */
    public static boolean isAccessibilityEnabled(Context mContext) {
        int accessibilityEnabled = 0;

        try {
            accessibilityEnabled = Settings.Secure.getInt(mContext.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.i("imain", "ACCESSIBILITY: " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.i("imain", "Error finding prim_setting, default accessibility to not found: " + e.getMessage());
        }

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Log.i("imain", "***ACCESSIBILIY IS ENABLED***: ");
            String settingValue = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            Log.i("imain", "appt_Setting: " + settingValue);
            if (settingValue != null) {

                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    Log.i("imainAccess", "appt_Setting: " + accessibilityService);

                    if (accessibilityService.equalsIgnoreCase("com.garrilia.studio.apps.battery.saver/com.garrilia.studio.apps.battery.saver.PrimeChangeBattery.PrimeCheckAccessibilityServic")) {
                        Log.i("imain", "We've found the correct prim_setting - accessibility is switched on!");
                        return true;
                    }
                }
            }

            Log.i("imain", "***END***");

        } else {
            Log.i("imain", "***ACCESSIBILIY IS DISABLED***");
        }

        return false;
    }


    /**
     * Holds the latest ACTION_BATTERY_CHANGED intent and writes derived strings into the outer
     * batteryStats. It therefore relies on showOverlay having created batteryStats.
     */
    class BatteryReceiver extends BroadcastReceiver {
        Intent batteryIntent = null;

        /**
         * The percentage picks one fixed string in steps of ten points. For example, 85.0 falls in
         * the 80 to 90 band and gives "16 h 45 m", and 9.5 gives "1 h 28 m".
         */
        public void updateBatteryStatus() {
            float batteryLevel = getBatteryLevel();
            if (batteryLevel >= 90) {
                batteryStats.setRemainingTime("18 h 25 m");
            } else if (batteryLevel < 90 && batteryLevel >= 80) {
                batteryStats.setRemainingTime("16 h 45 m");
            } else if (batteryLevel < 80 && batteryLevel >= 70) {
                batteryStats.setRemainingTime("15 h 18 m");
            } else if (batteryLevel < 70 && batteryLevel >= 60) {
                batteryStats.setRemainingTime("13 h 19 m");
            } else if (batteryLevel < 60 && batteryLevel >= 50) {
                batteryStats.setRemainingTime("10 h 49 m");
            } else if (batteryLevel < 50 && batteryLevel >= 40) {
                batteryStats.setRemainingTime("8 h 53 m");
            } else if (batteryLevel < 40 && batteryLevel >= 30) {
                batteryStats.setRemainingTime("6 h 10 m");
            } else if (batteryLevel < 30 && batteryLevel >= 20) {
                batteryStats.setRemainingTime("4 h 25 m");
            } else if (batteryLevel < 20 && batteryLevel >= 10) {
                batteryStats.setRemainingTime("2 h 05 m");
            } else if (batteryLevel < 10) {
                batteryStats.setRemainingTime("1 h 28 m");
            }
        }

        /**
         * For example, level 45 and scale 100 give 45.0. If either extra is missing, the result is
         * 0.0, which updateBatteryStatus puts in the lowest band.
         */
        public float getBatteryLevel() {
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            if (level == -1 || scale == -1) {
                return 0.0f;
            }

            return ((float) level / (float) scale) * 100.0f;


        }

        @Override
        public void onReceive(Context context, Intent intent) {

            batteryIntent = intent;
            updateBatteryStatus();

            // The int cast applies to getBatteryLevel before multiplying, and the division
            // truncates. For example, 45.7 becomes 45, so 45*700/100 gives "315 h" and 45*8/100 =
            // 360/100 gives "3 h".
            batteryStats.setScaledHours700((((int) getBatteryLevel() * 700) / 100) + " h");
            batteryStats.setScaledHours8((((int) getBatteryLevel() * 8) / 100) + " h");
            batteryStats.setScaledHours20((((int) getBatteryLevel() * 20) / 100) + " h");
            batteryStats.setScaledHours35((((int) getBatteryLevel() * 35) / 100) + " h");
            batteryStats.setScaledHours24((((int) getBatteryLevel() * 24) / 100) + " h");


        }

    }

    /**
     * Requests an ad with the id from resources. Failures are only logged, so the ad area keeps
     * its layout defaults. The end-of-run code checks isAdLoaded to decide whether testingLayout
     * is shown.
     */
    private void loadNativeAd(View view) {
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
                // This ignores a callback for an ad that is no longer the current nativeAd, for
                // instance after a later showOverlay replaced it.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                bindNativeAd(nativeAd, view);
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
     * doInBackground replaces appList on a worker thread, and onPostExecute runs on the main
     * thread afterwards. That way showAppList sees the finished list before the adapter and
     * appCount are built from it.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            appList = loadInstalledApps();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("iaminiop", "lodalistview preExecute");

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            showAppList();
        }

    }

    // Attaches the loaded native ad to the layout
    private void bindNativeAd(NativeAd ad, View view) {
        // This method will render the ad's data to the native ad view.

        ad.unregisterView();
        // unregisterView first detaches the ad from earlier views before the new ones are
        // registered. Each call adds another adLayout to the container and puts the AdChoices view
        // first in its container.
        nativeAdContainer = view.findViewById(R.id.native_facebook);
        nativeAdContainer.setVisibility(View.VISIBLE);

        topView = view.findViewById(R.id.topView);
        bottomView = view.findViewById(R.id.bottomView);

        topView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(this);
        adLayout = (LinearLayout) inflater.inflate(R.layout.prim_native_ad_layout, nativeAdContainer, false);
        nativeAdContainer.addView(adLayout);

        // Add the Ad Choices icon
        LinearLayout adChoicesContainer = view.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, ad, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.

        AdIconView nativeAdIcon = (AdIconView) adLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adLayout.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adLayout.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adLayout.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) adLayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) adLayout.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) adLayout.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        ad.registerViewForInteraction(
                adLayout,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

}
