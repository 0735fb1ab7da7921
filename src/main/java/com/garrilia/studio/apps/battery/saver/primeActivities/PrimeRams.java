/*
 * Scans running app processes, totals their memory and lists them. On a tap it ends those
 * processes and plays a cleaning sequence that finishes on a success screen with an optional
 * native ad. onCreate sets up the views, requests the ad and starts MemoryScanTask, whose
 * background scan fills processes and cleanedMemory; onPostExecute builds the list and calls
 * updateStats, which wires the end-all button. A tap kills every listed process, then a worker
 * thread paces row removal until animateBackground sets animationStopped, and the completion path
 * leads through showCleanedResult and the RAM-done animation to finishRunnable. The running,
 * resultPending and animationStopped flags tie this sequence to pause, resume and destroy.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.transition.ChangeBounds;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cleaner.core.scan.data.model.entity.items.RunningAppItem;
import app.cleaner.AppContext;
import app.cleaner.CacheCleaner;
import app.cleaner.CircleProgressAnimation;
import app.cleaner.FacebookAds;
import app.cleaner.RingProgressAnimation;

import com.airbnb.lottie.LottieAnimationView;
import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.natasa.progressviews.CircleProgressBar;
import com.garrilia.studio.apps.battery.saver.PrimeAdapters.PrimeNumbAnimTextView;
import com.garrilia.studio.apps.battery.saver.PrimeAdapters.RunningAppsAdapter;
import com.garrilia.studio.apps.battery.saver.R;
import com.wang.avi.AVLoadingIndicatorView;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PrimeRams extends AppCompatActivity {



    RecyclerViewHeader header;
    RecyclerView junkList;
    private RamHeaderView ramHeader;

    LinearLayout headerLayout;
    View topView;
    View bottomView;
    ScrollView scrollView;
    private RunningAppsAdapter processAdapter;
    /**
     * Filled on the scan task's background thread by scanProcesses, then shown by the adapter and
     * drained from index 0 on the main thread during the sweep; its size also sets the sweep
     * timing at 200 ms of colour animation per entry.
     */
    ArrayList<RunningAppItem> processes = new ArrayList<>();
    public AVLoadingIndicatorView loadingIndicator;
    /**
     * Running total in kilobytes, the unit of Debug.MemoryInfo.getTotalPss; every display
     * multiplies it by 1024 to pass bytes to PrimeDetails.formatMegabytes, and the sweep subtracts
     * each removed row's stored size from it.
     */
    long cleanedMemory = 0;
    ImageView drawerIcon;
    TextView toolbarHeading;
    TextView mainRamText;
    private CircleProgressBar batteryProgress;
    RingProgressBar ringProgress;
    Handler handler;
    /**
     * Counts the pids visited by scanProcesses and is read only by a log line there.
     */
    int scannedCount=0;
    /**
     * True between onResume and onPause; decides whether a finished sweep shows its result now or
     * stores it in resultPending for onResume.
     */
    boolean running = true;
    boolean resultPending = false;
    /**
     * Volatile because it is written on the main thread by animateBackground and onDestroy and
     * read in the worker thread's loop condition.
     */
    volatile boolean animationStopped = false;
    RelativeLayout pbRamLayout;
    LinearLayout ramMainLayout;
    RelativeLayout celebrationLayout;
    LinearLayout moveLayout;
    LinearLayout finishLayout;
    LinearLayout successCard;
    LinearLayout nativeAdContainer;
    NativeAd nativeAd;
    String logTag = "SmartManager";
    private LinearLayout nativeAdLayout;
    TextView successDoneText;
    PrimeNumbAnimTextView percentText;


    /**
     * Posted 1000 ms after the RAM-done Lottie animation ends; swaps the finish and celebration
     * views for the scrolling success card. moveLayout slides in only when the native ad reports
     * it has loaded, otherwise it stays GONE, and the interstitial call comes last, after the
     * views are switched.
     */
    private Runnable finishRunnable = new Runnable() {
        public void run() {
            finishLayout.setVisibility(View.GONE);
            celebrationLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            successCard.setVisibility(View.VISIBLE);
            successAnimation.playAnimation();

            if (nativeAd != null && nativeAd.isAdLoaded()) {
                TranslateAnimation translateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.prime_move_animation);
                moveLayout.setVisibility(View.VISIBLE);
                moveLayout.setAnimation(translateAnimation);
            } else {

                moveLayout.setVisibility(View.GONE);

            }
            FacebookAds.showInterstitial();

        }
    };
    /**
     * Drives both progress rings from 0 to the given percentage over 2000 ms, and sets the
     * percentage text from "0" to the same value with its animation flag off. Example: a used
     * percent of 75 moves both rings from 0 to 75 in two seconds.
     */
    private void animateProgress(int progress) {
        float end = progress;

        CircleProgressAnimation circleAnimation = new CircleProgressAnimation(batteryProgress, 0, end);
        circleAnimation.setDuration(2000);
        batteryProgress.startAnimation(circleAnimation);

        RingProgressAnimation ringAnimation = new RingProgressAnimation(ringProgress, 0, end);
        ringAnimation.setDuration(2000);
        ringProgress.startAnimation(ringAnimation);

        percentText.setDuration(2000);
        percentText.setEnableAnim(false);
        percentText.setNumberString("0",progress+"");

    }

    LinearLayout ramAnimLayout;
    TextView runningAppsText;
    TextView ramUsedText;
    TextView endAllAppsButton;
    TextView ramClearedText;
    TextView ramSuccessText;
    /**
     * Must run after setContentView, since every view here comes from that layout.
     * batteryProgress, ringProgress and percentText are all assigned before the closing
     * animateProgress call reads them, and endAllAppsButton is assigned here so
     * MemoryScanTask.onPreExecute can disable it.
     */
    private void initViews() {
        AppContext.context=getApplicationContext();
        header = findViewById(R.id.header);
        junkList = (RecyclerView) findViewById(R.id.junk_list);
        headerLayout = findViewById(R.id.linHeader);
        junkList.setItemAnimator(new SlideInLeftAnimator());
        junkList.setLayoutManager(new LinearLayoutManager(this));
        ramHeader = new RamHeaderView(this, junkList);
        ramAnimLayout = findViewById(R.id.ramanimLayout);
        runningAppsText = findViewById(R.id.tv_runingapps);
        ramUsedText = findViewById(R.id.tv_ramused);
        percentText = findViewById(R.id.tv_rampercent);
        ringProgress = findViewById(R.id.progress_bar_2);
        pbRamLayout = findViewById(R.id.rel_pbram);
        ramMainLayout = findViewById(R.id.ll_ram_main);
        runningAppsText.setTypeface(Typeface.createFromAsset(getAssets(), "font/primdroidsans_bold.ttf"));
        ramHeader.totalSizeText.setTypeface(Typeface.createFromAsset(getAssets(),"font/primdigi_clock_font.ttf"));
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avloadingIndicatorView);
        batteryProgress = findViewById(R.id.battery_progress);
        if (batteryProgress != null){
            batteryProgress.setRoundEdgeProgress(false);
        }
        if (batteryProgress != null){
            batteryProgress.setProgressColor(getResources().getColor(R.color.white));

        }
        batteryProgress.setTextSize(0);
        batteryProgress.setStartPositionInDegrees(270);
        // getUsedPercent returns String.valueOf of a long, a plain whole number, so parseInt
        // receives digits only.
        animateProgress(Integer.parseInt(getUsedPercent()));
        celebrationLayout = findViewById(R.id.rel_celebration);
        endAllAppsButton = (TextView) findViewById(R.id.btn_end_allApps);

    }



    /**
     * Requests a native ad with all media cached. Only onAdLoaded does more than log, building the
     * ad views through populateNativeAd. finishRunnable checks isAdLoaded itself, so a failed load
     * just leaves moveLayout hidden.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.facebook_nativeNew_id));
        nativeAd.setAdListener(new NativeAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            // Native ad failed to load
            Log.e("ad", "Native ad failed to load: " + adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Native ad is loaded and ready to be displayed
            Log.d("ad", "Native ad is loaded and ready to be displayed!");
            // Ignore callbacks for an ad other than the current one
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

        @Override
        public void onMediaDownloaded(Ad ad) {
            // Native ad finished downloading all assets
            Log.e("ad", "Native ad finished downloading all assets.");
        }
    });
    nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }
    /**
     * Closes the screen directly; onDestroy then sets animationStopped and clears pending handler
     * callbacks.
     */
    @Override
    public void onBackPressed() {

        finish();

    }

    LottieAnimationView ramDoneAnimation;
    LottieAnimationView successAnimation;

    /**
     * Order matters: initViews comes first and the remaining lookups follow, so the listeners and
     * MemoryScanTask find their views assigned. The RAM-done animation listener chains
     * showCleanedResult to finishRunnable and creates handler each time it fires. The scan task
     * starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.prim_ram_layout);
        // Loaded once and reused for the cleared-RAM text, the toolbar heading and the main RAM
        // text.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/primjosefinsans_bold.ttf");
        initViews();
        ramDoneAnimation = findViewById(R.id.ramDoneLottie);
        moveLayout = findViewById(R.id.testingLayout);
        ramClearedText = findViewById(R.id.tv_ram_cle);
        ramClearedText.setTypeface(typeface);
        finishLayout = findViewById(R.id.recyclerFinish);
        successDoneText =  findViewById(R.id.successDone);
        successAnimation = findViewById(R.id.successLottie);
        drawerIcon = findViewById(R.id.iv_drawer);
        toolbarHeading = findViewById(R.id.toolbar_heading);
        mainRamText = findViewById(R.id.mainRam);
        toolbarHeading.setTypeface(typeface);
        mainRamText.setTypeface(typeface);
        ramSuccessText = findViewById(R.id.ramSuccessText);
        loadNativeAd();
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        successCard = findViewById(R.id.successCard);
        scrollView = findViewById(R.id.scrollActive);

        ramDoneAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                handler = new Handler();
                handler.postDelayed(finishRunnable, 1000);
            }
        });

        successDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Starts the background scan; the end-all button stays disabled until onPostExecute.
        new MemoryScanTask().execute();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The result and finish screens and the interstitial must not run on the closed screen,
        // and the removal worker ends at its next check.
        animationStopped = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, the click flow does not open the cleaned-result screen; onResume sets
        // running back to true and opens a result held back meanwhile.
        running = false;

    }

    /**
     * Runs after onCreate and after each pause. Besides replaying a held-back result, it re-reads
     * the memory figures each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        running = true;
        if (resultPending) {
            resultPending = false;
            showCleanedResult();
        }
        updateStats();
    }

    /*
    below method shows the cleaned result screen once ram is cleared
     */
    public void showCleanedResult() {
        // The tick ring fills from 0 to 100 over 1000 ms while the celebration layout fades in
        // over 2000 ms. Playing ramDoneAnimation here is what, through its end listener set in
        // onCreate, later posts finishRunnable.
        CircleProgressBar tickProgress = findViewById(R.id.tick_progress);
        tickProgress.setProgressColor(getResources().getColor(R.color.main_card_color));
        TextView ramCleanedText = findViewById(R.id.tv_ram_cleaned);
        ramCleanedText.setText("Available Ram: "+ PrimeDetails.formatSize(getAvailableMemory()));
        CircleProgressAnimation animation = new CircleProgressAnimation(tickProgress, 0, 100);
        animation.setDuration(1000);
        tickProgress.startAnimation(animation);
        celebrationLayout.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(celebrationLayout, "alpha", 0f, 1f);
        fadeIn.setDuration(2000);
        fadeIn.start();
        ramDoneAnimation.playAnimation();
        // The check image's drawable must implement Animatable, or the cast on the next line
        // throws ClassCastException.
        ImageView moveCheckImage = findViewById(R.id.check);
        ((Animatable) moveCheckImage.getDrawable()).start();
    }
    /**
     * Queries ActivityManager fresh on each call, so two calls in one method can return different
     * values; availMem is in bytes.
     */
    long getAvailableMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }
    /**
     * Whole-number percentage of total memory in use, truncated by integer division. Example: a
     * total of 4,000,000,000 bytes with 1,000,000,000 available gives used 3,000,000,000, and
     * 3,000,000,000*100/4,000,000,000 = 75, returned as "75". Multiplying before dividing keeps
     * the precision, and the long product of 300,000,000,000 does not overflow.
     */
    public String getUsedPercent(){
        long used=getTotalMemory()-getAvailableMemory();

        return String.valueOf(used * 100L / getTotalMemory());
    }
    /**
     * totalMem is in bytes; getUsedPercent calls this twice, each time with a new query.
     */
    long getTotalMemory() {
        ActivityManager activityManager = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }


    /*
    below method refreshes main screen with updated values
     */
    public void updateStats(){
        // Writes the used percentage and the free, used and total memory into RamHeaderView's
        // static views, and the background app count from processes. Each call also installs a new
        // click listener on endAllAppsButton, replacing the previous one.
        RamHeaderView.ramProgress.setRoundEdgeProgress(false);
        RamHeaderView.ramProgress.setTextSize(52);
        RamHeaderView.ramProgress.setStartPositionInDegrees(270);
        RamHeaderView.totalAppsText.setText( getString(R.string.backgroundapplications)+" "+ String.valueOf(processes.size()));
        RamHeaderView.ramProgress.setText(getUsedPercent()+"%");
        RamHeaderView.ramProgress.setProgress(Integer.parseInt(getUsedPercent()));
        RamHeaderView.freeRamText.setText(PrimeDetails.formatSize(getAvailableMemory())+" "+getString(R.string.free));
        RamHeaderView.sysAppsText.setText(getString(R.string.systemandapps)+" "+ PrimeDetails.formatSize(getTotalMemory()-getAvailableMemory()));
        RamHeaderView.totalRamText.setText(getString(R.string.total)+" "+ PrimeDetails.formatSize(getTotalMemory())+" "+getString(R.string.excludedreservedmemory));
        endAllAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One sweep per scan: a second tap would start another sweep and removal thread.
                endAllAppsButton.setEnabled(false);
                ramAnimLayout.setVisibility(View.GONE);
                try {
                    ramHeader.totalSizeText.setNumberString("0", PrimeDetails.formatMegabytes(cleanedMemory * 1024));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Every listed process name is passed to CacheCleaner.killBackgroundProcess up
                // front; the row removal below does not call it again.
                for (RunningAppItem app : processes){
                    CacheCleaner.killBackgroundProcess(app.getProcessName());
                }
                // With an empty list there is nothing to animate, so the result screen opens at
                // once when the activity is in the foreground.
                if (processes.size()==0){
                    if (running) {
                        showCleanedResult();
                    }
                }else {
                    // The counter, the colour animation and the later stop all scale at 200 ms per
                    // process. Example: 10 processes give a 2000 ms run, and animateBackground
                    // sets animationStopped at 1700 ms. Rows leave at 400, 800, 1200 and 1600 ms,
                    // and the post at 2000 ms takes the completion branch.
                    ramHeader.totalSizeText
                            .setDuration(processes.size() * 200);
                    ramHeader.totalSizeText.setEnableAnim(true);
                    animateBackground(processes.size() * 200);
                     final Handler uiHandler = new Handler();
                    Thread t = new Thread(new Runnable() {

                        public void run() {
                             // This worker thread only paces the removal. Every list change and
                             // view update happens in the runnable posted to uiHandler, which was
                             // created on the main thread. The loop posts at least once, so a stop
                             // set before the thread starts still reaches the completion branch,
                             // and ends once processes is empty or animationStopped is set. Each
                             // pass waits 400 ms, so at most one row goes per 400 ms.
                             do {
                                try {
                                    // The pause comes before each post, so the first row leaves
                                    // 400 ms after the tap.
                                    Thread.sleep(400);
                                    uiHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Completion branch, on the main thread: it refreshes
                                            // the figures, then either plays the header expansion
                                            // sequence or, while paused, leaves resultPending for
                                            // onResume.
                                            if (processes.size() == 0
                                                    || animationStopped) {
                                                Log.i("size", "run: "+processes.size());
                                                updateStats();
                                                if (running) {

                                                    headerLayout.setVisibility(View.GONE);

                                                    // Stretches the header to fill its parent. On KitKat
                                                    // and newer, ChangeBounds animates that resize over
                                                    // 1000 ms; older versions take the new size at the
                                                    // next layout pass.
                                                    final ViewGroup.LayoutParams params = ramHeader.headerLayout
                                                            .getLayoutParams();
                                                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                                                        ChangeBounds transition = new ChangeBounds();
                                                        transition.setDuration(1000);
                                                        TransitionManager.go(
                                                                new Scene(ramHeader.headerLayout),
                                                                transition);
                                                        ramHeader.headerLayout.requestLayout();
                                                    }
                                                    // Replaces the handler field, so onDestroy clears
                                                    // this pending step. After 2000 ms the header fades
                                                    // out over 1000 ms and becomes GONE when the fade
                                                    // ends; showCleanedResult starts together with the
                                                    // fade.
                                                    handler = new Handler();
                                                    final Runnable r = new Runnable() {
                                                        public void run() {

                                                            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(ramHeader.headerLayout, "alpha", 1f, 0f); // Fade out
                                                            fadeOut.setDuration(1000);
                                                            fadeOut.addListener(new AnimatorListenerAdapter() {
                                                                @Override
                                                                public void onAnimationEnd(Animator animation) {
                                                                    ramHeader.headerLayout.setVisibility(View.GONE);
                                                                }
                                                            });
                                                            fadeOut.start();

                                                            showCleanedResult();
                                                        }
                                                    };
                                                    handler.postDelayed(r, 1000+1000);
                                                } else {
                                                    resultPending = true;
                                                }
                                                Thread.interrupted();
                                            }
                                            else {
                                                try {
                                                    // Removal branch: the first row's stored size, its
                                                    // PSS in kilobytes as a decimal string, is
                                                    // subtracted from cleanedMemory before the row is
                                                    // removed. A non-numeric size leaves the total
                                                    // unchanged, but the row still goes.
                                                    cleanedMemory-= Long.parseLong(processes.get(0).getMemorySize());

                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }
                                                processAdapter
                                                        .removeItem(0);


                                                // Keeps the count label in step with the shrinking
                                                // list after each removal.
                                                RamHeaderView.totalAppsText.setText( getString(R.string.backgroundapplications)+" "+ String.valueOf(processes.size()));
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            } while (processes.size() != 0 && !animationStopped);
                            if (processes.size() < 1) {
                                Thread.interrupted();
                            }
                        }
                    });
                    t.start();
                }
            }
        });
    }

    /**
     * Blends the backgrounds of the header, progress message and app count through five colours,
     * f4 to main_card_color, over duration ms. 300 ms before the end it sets animationStopped,
     * which ends the worker loop, and moves junkList up 1600 pixels over 1000 ms. With a duration
     * under 300 the delay is negative, and the Handler runs it without waiting.
     */
    public void animateBackground(int duration){
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.f4), getResources().getColor(R.color.f5),getResources().getColor(R.color.f2), getResources().getColor(R.color.f1), getResources().getColor(R.color.main_card_color));
        colorAnimation.setDuration(duration); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ramHeader.headerLayout.setBackgroundColor((int) animator.getAnimatedValue());
                ramHeader.progressMsg.setBackgroundColor((int) animator.getAnimatedValue());
                RamHeaderView.totalAppsText.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationStopped = true;
                ObjectAnimator translate = ObjectAnimator
                        .ofFloat(junkList, "translationY",
                                -1600);
                translate.setDuration(1000);
                translate.start();
                return;
            }
        }, duration - 300);
    }

    /**
     * Runs scanProcesses off the main thread. onPreExecute and onPostExecute run on the main
     * thread, so the button stays disabled for the whole scan, and the list, header and adapter
     * are set up only after every process has been added.
     */
    private class MemoryScanTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            scanProcesses();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            endAllAppsButton.setEnabled(false);
            endAllAppsButton.setBackgroundResource(R.drawable.prim_storage_button);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            endAllAppsButton.setEnabled(true);
            endAllAppsButton.setBackgroundResource(R.drawable.prim_storage_button);
            // The adapter receives the processes list object that the sweep later drains from
            // index 0 and checks for emptiness.
            processAdapter
                    = new RunningAppsAdapter(PrimeRams.this, processes);
            // The header view is added to header and attached to junkList before the adapter is
            // set.
            header.addView(ramHeader);
            header.attachTo(junkList);
            junkList.setAdapter(processAdapter);
            updateStats();
        }
    }

    /**
     * Moves the view down by its own height over 500 ms. fillAfter keeps it drawn at the end
     * position, while its layout bounds and visibility stay unchanged; a view not yet laid out has
     * height 0 and does not move.
     */
    public void slideDown(View view){
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Makes the view visible first, then slides it over 2500 ms from one height below back to its
     * place.
     */
    public void slideUp(View view){
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                view.getHeight(),
                0);
        animate.setDuration(2500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }



    /**
     * Runs on the scan task's background thread, so every view change is posted with
     * runOnUiThread. Processes are keyed by pid in a TreeMap, so they are visited in ascending pid
     * order, and a pid seen twice keeps the last name. For each pid its PSS is added to
     * cleanedMemory and the totals refreshed; a RunningAppItem is added only when the process name
     * resolves to an installed application.
     */
    public void scanProcesses() {


        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            // The filled memoryInfo feeds only the three log lines below.
            activityManager.getMemoryInfo(memoryInfo);
        }

        Log.i(logTag, " memoryInfo.availMem " + memoryInfo.availMem + "\n");
        Log.i(logTag, " memoryInfo.lowMemory " + memoryInfo.lowMemory + "\n");
        Log.i(logTag, " memoryInfo.threshold " + memoryInfo.threshold + "\n");

        final List<ActivityManager.RunningAppProcessInfo> runningProcess = getRunningProcesses(PrimeRams.this);

        Map<Integer, String> pidMap = new TreeMap<Integer, String>();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningProcess) {
            pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
        }

        Collection<Integer> keys = pidMap.keySet();
        Log.i("iaminmg", "keys.size  = " + keys.size());

        for (Integer key : keys) {
            // getProcessMemoryInfo takes an array; one pid per call keeps each result paired with
            // its name from pidMap.
            int pids[] = new int[1];
            pids[0] = key;
            Log.i("iaminmg", "key =  = "+scannedCount++);
            // The label shows overall used/total memory, not the current process.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ramUsedText.setText(PrimeDetails.formatSize(getTotalMemory() - getAvailableMemory()) + "/" + PrimeDetails.formatSize(getTotalMemory()));
                }
            });

            Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
            for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
                Log.i(logTag, String.format("** MEMINFO in pid %d [%s] **\n", pids[0], pidMap.get(pids[0])));
                Log.i(logTag, " pidMemoryInfo.getTotalPrivateDirty(): " + pidMemoryInfo.getTotalPrivateDirty() + "\n");


                Log.i("iaminmg", " pidMemoryInfo.getTotalPss(): " + "PrimeRams" + " Usage =  " + pidMemoryInfo.getTotalPss() + "\n");

                Log.i("iaminmg", " pidMemoryInfo.getTotalSharedDirty(): " + pidMemoryInfo.getTotalSharedDirty() + "\n");

                try {

                    // getTotalPss is in kilobytes. The sum is taken before the package lookup, so
                    // a process that fails the lookup still adds to the total.
                    cleanedMemory += pidMemoryInfo.getTotalPss();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Three labels show the same running total converted to bytes. Example: 51200 KB
                // becomes 52428800 bytes for formatMegabytes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ramHeader.totalSizeText.setText( PrimeDetails.formatMegabytes(cleanedMemory * 1024));
                            runningAppsText.setText( PrimeDetails.formatMegabytes(cleanedMemory * 1024) + " MB");
                            ramSuccessText.setText( PrimeDetails.formatMegabytes(cleanedMemory * 1024) + " MB Memory Cleaned");

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
                PackageManager packageManager = getApplicationContext().getPackageManager();
                try {
                    Drawable icon = null;
                    // Looks the process name up as a package name. A name that is not one, such as
                    // one with a ":suffix" process qualifier, throws NameNotFoundException, and
                    // that process is left out of the list.
                    ApplicationInfo ai = getPackageManager().getApplicationInfo(pidMap.get(pids[0]), 0);
                    icon = packageManager.getApplicationIcon(ai);
                    String name = packageManager.getApplicationLabel(ai).toString();
                    // Stores the PSS as a decimal string, which the sweep parses back with
                    // Long.parseLong.
                    processes.add(new RunningAppItem(icon, name, String.valueOf(pidMemoryInfo.getTotalPss()), pidMap.get(pids[0])));

                } catch (PackageManager.NameNotFoundException e) {

                    e.printStackTrace();
                }


            }
        }



    }
    /**
     * On API 22 and newer, builds RunningAppProcessInfo records from AndroidProcesses with name,
     * pid and uid and a null package list; earlier versions return
     * ActivityManager.getRunningAppProcesses directly. The context is used only on that older
     * path.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = new ArrayList<>();
            for (AndroidAppProcess appProcess : processes) {
                ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo(appProcess.name, appProcess.pid, null);
                processInfo.uid = appProcess.uid;
                runningAppProcesses.add(processInfo);
            }
            return runningAppProcesses;
        } else {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return manager.getRunningAppProcesses();
        }
    }

    /**
     * Called from onAdLoaded with the current ad. unregisterView comes first, so the ad is
     * detached from any views registered before. The container and the top and bottom views are
     * then shown, the ad layout is inflated into the container, and the AdChoices view goes in at
     * index 0 of its container.
     */
    private void populateNativeAd(NativeAd nativeAd) {


        nativeAd.unregisterView();

        nativeAdContainer=findViewById(R.id.native_facebook);
        nativeAdContainer.setVisibility(View.VISIBLE);
        topView=findViewById(R.id.topView);
        bottomView=findViewById(R.id.bottomView);
        topView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        nativeAdLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.prim_native_ad_layout, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdLayout);
        LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        AdIconView nativeAdIcon = (AdIconView) nativeAdLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) nativeAdLayout.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) nativeAdLayout.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) nativeAdLayout.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) nativeAdLayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) nativeAdLayout.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the title and the call-to-action button respond to clicks; the media and icon views
        // are passed to registerViewForInteraction separately.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                nativeAdLayout,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }
}
