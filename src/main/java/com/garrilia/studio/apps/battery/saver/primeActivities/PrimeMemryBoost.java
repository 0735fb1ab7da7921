/*
 * Shows the running app processes with their memory use. On a button press it asks each package to
 * be killed, then counts the total down one app at a time until a cleaned state and a success card
 * appear. An AsyncTask scan fills the shared runningApps list and the kB total in ramUsed off the
 * main thread; only after it finishes is the adapter built and the boost button enabled. The boost
 * click marks the items, issues the kills, then a worker thread paces removals every 400 ms
 * through a main-thread Handler. The end of the checkmark animation leads to the success card,
 * where a native ad slides in if one has loaded.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.PrimeAdapters.RunningAppsAdapter;

import cleaner.core.scan.data.model.entity.items.RunningAppItem;
import app.cleaner.AppContext;
import app.cleaner.CacheCleaner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Screen state lives in fields shared by the UI thread, the scan task and the removal thread;
 * runningApps and ramUsed are written by the scan before the adapter exists and drained later by
 * the boost loop.
 */
public class PrimeMemryBoost extends AppCompatActivity {
    /**
     * Filled by measureMemory on the scan thread, then handed to RunningAppsAdapter; the boost
     * loop reads its size from a worker thread and drains it from index 0.
     */
    ArrayList<RunningAppItem> runningApps;
    Handler handler;
    Handler delayHandler;
    ImageView drawerIcon;
    LottieAnimationView circularAnim;
    RecyclerView junkList;
    /**
     * Running sum of per-process PSS in kilobytes, as returned by Debug.MemoryInfo.getTotalPss;
     * displays multiply it by 1024 before formatting. Example: processes of 50000 and 70000 kB
     * give 120000.
     */
    long ramUsed = 0;
    /**
     * Only read, never set; when true, the removal loop stops and the cleaned state is
     * shown.
     */
    boolean cancelled = false;
    LottieAnimationView successLottie;
    LottieAnimationView checkMarkDoneCooled;
    Button boostClick;
    private RunningAppsAdapter appAdapter;
    private List<ApplicationInfo> installedApps;
    LinearLayout nativeFacebook;
    LinearLayout adLayout;
    View topView;
    View bottomView;
    NativeAd nativeAd;
    LinearLayout testingLayout;
    ScrollView scrollView;
    LinearLayout centerText;
    LinearLayout restLayout;
    LinearLayout appsCooled;
    LinearLayout successCard;
    LinearLayout topCardView;
    private String logTag = "Boost";
    /**
     * Set in onCreate before the scan task starts; filterLaunchable and measureMemory's lookups
     * depend on it.
     */
    private PackageManager packageManager = null;

    private TextView totalTrash;
    private TextView runningAppsText;
    private TextView boostText;
    private TextView appsMemClean;
    private TextView successMemCleanText;
    private TextView successDone;
    private TextView toolbarHeading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.primactivity_memo_boost);
        //FOR MAIN TOOLBAR
        Typeface customFont = Typeface.createFromAsset(getAssets(), "font/primjosefinsans_bold.ttf");
        centerText = findViewById(R.id.centerText);
        // Keeps centerText drawn above its sibling views in the same parent.
        centerText.bringToFront();
        packageManager = getPackageManager();
        // Static application context, assigned before the scan runs and before any boost click can
        // reach CacheCleaner.
        AppContext.context = getApplicationContext();
        restLayout = findViewById(R.id.restLayout);
        appsCooled = findViewById(R.id.appsCooled);
        appsMemClean = findViewById(R.id.appsMemClean);
        checkMarkDoneCooled = findViewById(R.id.checkMarkDoneCooled);
        successLottie = findViewById(R.id.successLottie);
        testingLayout = findViewById(R.id.testingLayout);
        successDone = findViewById(R.id.successDone);
        drawerIcon = findViewById(R.id.iv_drawer);
        toolbarHeading = findViewById(R.id.toolbar_heading);
        toolbarHeading.setTypeface(customFont);
        // The request is asynchronous; bindNativeAd runs only from its load callback, and
        // showSuccessCard checks isAdLoaded before showing the ad area.
        loadNativeAd();
        circularAnim = findViewById(R.id.circular_anim);
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        junkList = findViewById(R.id.junk_list);
        junkList.setLayoutManager(new LinearLayoutManager(PrimeMemryBoost.this));
        runningApps = new ArrayList<RunningAppItem>();
        scrollView = findViewById(R.id.scrollView);
        successCard = findViewById(R.id.successCard);
        topCardView = findViewById(R.id.topCardView);
        boostClick = findViewById(R.id.boostClick);
        totalTrash = findViewById(R.id.totalTrash);
        runningAppsText = findViewById(R.id.runningApps);
        boostText = findViewById(R.id.boostText);
        successMemCleanText = findViewById(R.id.successMemClean);
        // Both handlers are created on the main thread, so the runnables posted to them run there
        // and may touch views.
        handler = new Handler();
        delayHandler = new Handler();
        successDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every route to the success card passes through this animation end: the empty-list branch
        // of the boost click, the cleaned state at the end of the removal loop and
        // startSuccessAnimation all play this checkmark.
        checkMarkDoneCooled.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                handler.postDelayed(showSuccessCard, 500);
            }
        });
        boostClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks each item that has a package name as "on" and refreshes the list once per
                // marked item; indexOf finds the first element equal to the item, and the update
                // lands there.
                for (RunningAppItem item : runningApps) {
                    if (item.getPackageName() != null) {
                        int index = runningApps.indexOf(item);
                        Log.i("index", "onReceive: indexxxx" + index);
                        runningApps.get(index).setPackageName((item.getPackageName()));
                        runningApps.get(index).setStatus("on");
                        Log.i("index", "onReceive: sdfsdfsd" + index);
                        appAdapter.notifyDataSetChanged();
                    }
                }

                // One try wraps all kills, so an exception from any package stops the remaining
                // kills, while the UI steps below still run.
                try {

                    for (RunningAppItem app : runningApps) {
                        CacheCleaner.killBackgroundProcess(app.getPackageName());
                    }
                } catch (Exception e) {
                    Log.i("error", "onClick: error" + e.toString());
                    e.printStackTrace();
                }
                // No apps to clean: skip the countdown and show the cleaned state at once; the
                // checkmark's end then posts showSuccessCard through the listener above.
                if (runningApps.size() == 0) {
                    totalTrash.setText("0");
                    boostText.setText("Boost 0 MB");
                    boostClick.setEnabled(false);

                    restLayout.setVisibility(View.GONE);
                    appsCooled.setVisibility(View.VISIBLE);

                    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(appsCooled, "alpha", 0.0f, 1.0f);
                    fadeIn.setDuration(2000);
                    fadeIn.start();


                    checkMarkDoneCooled.playAnimation();
                } else {
                    // Created on the main thread inside the click, so runnables the worker posts
                    // here execute on the main thread.
                    final Handler threadHandler = new Handler();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The worker only paces the work, posting one removal step every 400
                            // ms; every list change happens in the posted runnable. The loop ends
                            // once the list is empty, and the only call in this class that shrinks
                            // it is appAdapter.removeItem(0).
                            while (runningApps.size() != 0 && !cancelled) {
                                try {
                                    Thread.sleep(400);

                                    threadHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Re-checks on the main thread because the worker can
                                            // post another step before the earlier removals have
                                            // emptied the list; in that case it schedules the
                                            // cleaned state 1 s later instead of removing.
                                            if (runningApps.size() == 0 || cancelled) {
                                                Log.i("size", "run: " + runningApps.size());
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        totalTrash.setText("0");
                                                        boostText.setText("Boost 0 MB");
                                                        boostClick.setEnabled(false);

                                                        restLayout.setVisibility(View.GONE);
                                                        appsCooled.setVisibility(View.VISIBLE);
                                                        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(appsCooled, "alpha", 0.0f, 1.0f);
                                                        fadeIn.setDuration(2000);
                                                        fadeIn.start();


                                                        checkMarkDoneCooled.playAnimation();
                                                    }
                                                }, 1000);

                                                Thread.interrupted();
                                            } else {
                                                Log.i("iaminmgs", "after remove  arrayList.size: " + runningApps.size() + "total_ramUsed = " + (PrimeDetails.formatMegabytes(ramUsed)));

                                                // Subtracts the head item's memory string, which is
                                                // the getTotalPss kB value stored by measureMemory.
                                                // Example: ramUsed 180000 and a head of "50000"
                                                // leave 130000, shown as formatMegabytes(130000 *
                                                // 1024).
                                                ramUsed = ramUsed - Long.parseLong(runningApps.get(0).getMemorySize());
                                                // This code already runs on the main thread, so
                                                // runOnUiThread runs the update immediately, before
                                                // the item is removed.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        totalTrash.setText(PrimeDetails.formatMegabytes(ramUsed * 1024));
                                                        boostText.setText("Boost " + PrimeDetails.formatMegabytes(ramUsed * 1024) + " MB");
                                                    }
                                                });
                                                boostClick.setEnabled(false);
                                                // Removes the head so the next step reads the
                                                // following app's size; the count text below is
                                                // taken from the list size after the removal.
                                                appAdapter.removeItem(0);
                                                Log.i("iaminmg", "after remove" + " arrayList.size: " + runningApps.size() + "total_ramUsed = " + (PrimeDetails.formatMegabytes(ramUsed)));
                                                runningAppsText.setText(runningApps.size() + " Running Apps");
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                }

                            }
                            if (runningApps.size() < 1) {
                                Thread.interrupted();
                            }
                        }
                    }).start();

                }

            }
        });
        // Scans running processes and their memory use in the background
        MemoryScanTask memoryScanTask = new MemoryScanTask();
        // execute() runs onPreExecute synchronously here, which disables boostClick until
        // onPostExecute has built appAdapter, so the click handler does not run before the adapter
        // exists.
        memoryScanTask.execute();
    }

    /**
     * Final screen: hides the running-app views, shows the success card and plays its animation;
     * the ad area slides in if the ad has loaded and is hidden otherwise.
     */
    private Runnable showSuccessCard = new Runnable() {
        @Override
        public void run() {
            restLayout.setVisibility(View.VISIBLE);
            topCardView.setVisibility(View.GONE);
            junkList.setVisibility(View.GONE);
            appsCooled.setVisibility(View.GONE);
            successCard.setVisibility(View.VISIBLE);
            successLottie.playAnimation();


            if (nativeAd != null && nativeAd.isAdLoaded()) {
                TranslateAnimation moveAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.prime_move_animation);
                testingLayout.setVisibility(View.VISIBLE);
                testingLayout.setAnimation(moveAnimation);
            } else {
                testingLayout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Used when the scan finds nothing, so the cleaned state appears without a boost click.
     */
    private Runnable startSuccessAnimation = new Runnable() {
        @Override
        public void run() {
            restLayout.setVisibility(View.GONE);
            appsCooled.setVisibility(View.VISIBLE);

            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(appsCooled, "alpha", 0.0f, 1.0f);
            fadeIn.setDuration(2000);
            fadeIn.start();


            checkMarkDoneCooled.playAnimation();
            checkMarkDoneCooled.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // onCreate's listener posts it too; the card is shown once.
                    handler.removeCallbacks(showSuccessCard);
                    handler.postDelayed(showSuccessCard, 500);
                }
            });
        }
    };

    /**
     * On API 22 and up, builds RunningAppProcessInfo entries from the AndroidProcesses library,
     * copying name, pid and uid and leaving the package list null; older versions ask
     * ActivityManager directly.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<AndroidAppProcess> processlist = AndroidProcesses.getRunningAppProcesses();
            List<ActivityManager.RunningAppProcessInfo> infolist = new ArrayList<ActivityManager.RunningAppProcessInfo>();
            for (AndroidAppProcess process : processlist) {
                ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                        process.name, process.pid, null);
                info.uid = process.uid;
                infolist.add(info);
            }
            return infolist;
        } else {
            return ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        }
    }

    /**
     * Keeps only apps that have a launch intent; a lookup that throws is logged and that app is
     * left out. An empty input gives an empty list.
     */
    private List<ApplicationInfo> filterLaunchable(List<ApplicationInfo> appList) {
        List<ApplicationInfo> res = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo info : appList) {
            try {
                if (null != packageManager.getLaunchIntentForPackage(info.packageName)) {
                    res.add(info);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Runs the scan between two UI steps: onPreExecute disables boost, doInBackground measures
     * memory and collects launchable apps off the main thread, and onPostExecute attaches the
     * adapter and re-enables boost.
     */
    private class MemoryScanTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            measureMemory();
            installedApps = filterLaunchable(
                    packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            boostClick.setEnabled(false);

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            boostClick.setEnabled(true);

            // Built only now, after doInBackground has finished adding to runningApps, so the
            // adapter starts from the complete list.
            appAdapter = new RunningAppsAdapter(PrimeMemryBoost.this, runningApps);

            Log.i(logTag, "onPostExecute: size" + runningApps.size());
            runningAppsText.setText(runningApps.size() + " Running Apps");
            junkList.setAdapter(appAdapter);
            if (runningApps != null) {
                if (runningApps.size() < 1) {
                    totalTrash.setText("0");
                    boostText.setText("Boost 0 MB");
                    appsMemClean.setText("Already Cleaned");
                    successMemCleanText.setText("Already Cleaned");
                    // Nothing to clean: after 1 s the cleaned animation starts directly, leading
                    // to the success card without a click.
                    delayHandler.postDelayed(startSuccessAnimation, 1000);


                }
            }
            // Stops the scanning animation whether or not any apps were found.
            circularAnim.cancelAnimation();

        }


    }


    /**
     * Runs on the scan thread. Pids go into a TreeMap, so each pid is measured once in ascending
     * order, and a repeated pid keeps the last process name seen. For each pid it adds the total
     * PSS in kB to ramUsed and posts a UI refresh, then adds a RunningAppItem if the process name
     * resolves to an installed package other than this app's.
     */
    public void measureMemory() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Without the service, memoryInfo keeps its default values and only the log lines use it.
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        Log.i(logTag, " memoryInfo.availMem " + memoryInfo.availMem + "\n");
        Log.i(logTag, " memoryInfo.lowMemory " + memoryInfo.lowMemory + "\n");
        Log.i(logTag, " memoryInfo.threshold " + memoryInfo.threshold + "\n");

        List<ActivityManager.RunningAppProcessInfo> processes = getRunningProcesses(PrimeMemryBoost.this);
        Map<Integer, String> pidMap = new TreeMap<>();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            pidMap.put(info.pid, info.processName);
        }
        Collection<Integer> keys = pidMap.keySet();
        Log.i("iaminmg", "keys.size  = " + keys.size());
        for (int key : keys) {
            int[] pids = new int[]{key};
            // The empty default means that a missing ActivityManager yields no entries, so nothing
            // is counted or added for that pid.
            Debug.MemoryInfo[] memoryInfoArray = new Debug.MemoryInfo[0];
            if (activityManager != null) {
                memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
            }


            for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
                Log.i(logTag, String.format("** MEMINFO in pid %d [%s] **\n",
                        pids[0],
                        pidMap.get(pids[0])));
                Log.i(logTag, " pidMemoryInfo.getTotalPrivateDirty(): " + pidMemoryInfo.getTotalPrivateDirty() + "\n");

                Log.i("iaminmg", " pidMemoryInfo.getTotalPss(): PrimeRams Usage =  " + pidMemoryInfo.getTotalPss() + "\n");

                Log.i("iaminmg", " pidMemoryInfo.getTotalSharedDirty(): " + pidMemoryInfo.getTotalSharedDirty() + "\n");

                // Counted before the package lookup below, so a process whose name is not an
                // installed package still adds to the total but gets no list item.
                ramUsed += pidMemoryInfo.getTotalPss();

                Log.i("iaminmg", " arrayList.size: " + runningApps.size() + "total_ramUsed = " + (PrimeDetails.formatMegabytes(ramUsed)));


                // Each posted refresh reads ramUsed when it runs, so it can show a later total
                // than the one just added.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        totalTrash.setText(PrimeDetails.formatMegabytes(ramUsed * 1024));
                        appsMemClean.setText(PrimeDetails.formatMegabytes(ramUsed * 1024) + "MB Memory Cleaned");
                        successMemCleanText.setText(PrimeDetails.formatMegabytes(ramUsed * 1024) + "MB Memory\nCleaned");
                        boostText.setText("Boost " + PrimeDetails.formatMegabytes(ramUsed * 1024) + " MB");
                        runningAppsText.setText(runningApps.size() + " Running apps");
                    }
                });


                PackageManager packageManager = this.getApplicationContext().getPackageManager();
                try {
                    // The process name is used as the package name; names that match no installed
                    // package throw NameNotFoundException and are skipped.
                    ApplicationInfo ai = getPackageManager().getApplicationInfo(pidMap.get(pids[0]), 0);
                    Drawable icon = packageManager.getApplicationIcon(ai);

                    String applicationName = packageManager.getApplicationLabel(ai).toString();
                    if (pidMap.get(pids[0]) != null) {
                        // Leaves out this app's own process, whose package name comes from a
                        // string resource.
                        if (!pidMap.get(pids[0]).equals(getResources().getString(R.string.package_name))) {
                            // The memory size is stored as a string of the kB PSS; the boost loop
                            // parses it back with Long.parseLong.
                            runningApps.add(
                                    new RunningAppItem(icon, applicationName, String.valueOf(pidMemoryInfo.getTotalPss()),
                                            pidMap.get(pids[0])));
                        }
                    }


                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


            }
        }

    }

    /**
     * Loads the native ad
     */
    private void loadNativeAd() {
        // Kept in the field so that onAdLoaded can compare the callback's ad against it and
        // showSuccessCard can check isAdLoaded.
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
                // Ignores callbacks for any ad object other than the current one.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                bindNativeAd(nativeAd);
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

        // Initiate a request to load an ad.
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Populates a {@link LinearLayout} with the data from the {@link NativeAd}
     *
     * @param nativeAd the native ad to be bound
     */
    private void bindNativeAd(NativeAd nativeAd) {
        // Unregister previous ad
        nativeAd.unregisterView();
        // The container and its divider views become visible only once an ad has loaded.
        nativeFacebook = findViewById(R.id.native_facebook);
        nativeFacebook.setVisibility(View.VISIBLE);

        topView = findViewById(R.id.topView);
        bottomView = findViewById(R.id.bottomView);
        topView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);

        // Add the Ad view into the ad container.
        adLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.prim_native_ad_layout, nativeFacebook, false);
        // Each call adds a freshly inflated ad layout to the container.
        nativeFacebook.addView(adLayout);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // The AdChoices view is placed at index 0 of its container.
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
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
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The title and the call-to-action button are registered as the clickable views; the media
        // and icon views are passed for rendering.
        nativeAd.registerViewForInteraction(adLayout,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }


}
