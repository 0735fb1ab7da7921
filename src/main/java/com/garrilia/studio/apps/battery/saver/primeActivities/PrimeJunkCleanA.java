/*
 * Scans the device for junk, lists the cache items in a RecyclerView under a StorageHeaderView,
 * cleans them, and then takes the screen through a timed success sequence with an optional native
 * ad. Every scan callback arrives as a Message on the static cleanHandler, which is built on the
 * main thread in onCreate, and CacheCleaner.clearCache is handed that same handler. The static
 * junkCategories map holds the found items and sizes that the adapter, getTotalSize and the
 * removal thread all read. SUGGEST_SCAN_FINISHED lets finishScan flatten the list and start
 * runCleanup. A CLEAN_REQUEST starts checkCleanFinish, which leads to expandLayout,
 * showCleanedResult and finally showResultRunnable.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.transition.ChangeBounds;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.natasa.progressviews.CircleProgressBar;
import com.garrilia.studio.apps.battery.saver.R;

import app.cleaner.AppContext;
import app.cleaner.CacheCleaner;
import app.cleaner.CircleProgressAnimation;
import cleaner.junk.engine.core.common.base.listener.JunkScanListener;
import cleaner.junk.engine.core.common.base.model.JunkCategory;
import cleaner.junk.engine.core.common.base.model.JunkItem;
import cleaner.junk.engine.core.common.base.task.JunkScanTask;
import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PrimeJunkCleanA extends AppCompatActivity {



    FrameLayout greenBackLayout;
    /**
     * Byte total captured by finishScan from getTotalSize after the scan; the later screens
     * compute their figures from getTotalSize again rather than reading this field.
     */
    long totalSize;
    LinearLayout nativeAdLayout;
    NativeAd nativeAd;
    LinearLayout adView;
    View topView,bottomView;


    RelativeLayout celebrationLayout;
    private StorageHeaderView junkHeader;
    /**
     * Main-thread handler for the 500 ms and 2000 ms result steps and for showResultRunnable.
     * onDestroy removes everything posted through it, but not the posts made through the separate
     * Handler instances created in checkCleanFinish, animateColorAndSlide and showCleanedResult.
     */
    Handler uiHandler;
    LottieAnimationView successLottie, successLottieBefore;
    LinearLayout successCard,adContainer;
    private JunkAdapter junkAdapter;
     RecyclerView junkList;
     RelativeLayout cleanedLayout;
    TextView successText,doneButton;
    ScrollView scrollView;



    /**
     * scanStarted guards the startScan call in onCreate, and scanFinished gates the full path of
     * finishScan. cleanRequested lets only the first CLEAN_REQUEST start the removal.
     * initCategories resets these three.
     */
    private boolean scanFinished = false, cleanRequested = false, scanStarted = false, cacheCleaned, processCleaned, sizeReady, resultReady;
    /**
     * Static so the listener built in the static startScan can post to it. Each onCreate replaces
     * it, so reports go to the newest screen's handler.
     */
    public static Handler cleanHandler;
    /**
     * Keyed by JUNK_CACHE and JUNK_PROCESS, and shared by the scan listener, the adapter, the
     * removal thread and getTotalSize. In this class, items and sizes are added only to the cache
     * category.
     */
    private static HashMap<Integer, JunkCategory> junkCategories;
    /**
     * Set by onDestroy and also by the step that animateColorAndSlide posts. It ends the removal
     * loop at its next check, and it makes the posted removal step call expandLayout instead of
     * removing a row. Nothing here resets it.
     */
    boolean cleanCancelled = false;

    /**
     * Message.what codes read by cleanHandler's switch; SCAN_STARTED and any unknown code fall
     * through to the default case and are ignored.
     */
    private static final int SCAN_STARTED = 4097, ON_PROCESS_SCANNED = 4098, SUGGEST_SCAN_FINISHED = 4099,
            ON_CACHE_SCANNED = 4114, SIZE_READY = 4115, ON_CACHE_DUPLICATE = 4130, CACHE_SCAN_FINISHED = 4131,
            CLEAN_REQUEST = 4352, CLEAN_REQUEST_CLEAN_CACHE = 4353, CLEAN_REQUEST_CLEAN_PROCESS = 4354,
            CLEAN_PROCESS_FINISH = 69632;

    /**
     * Last step of the result sequence, posted 2000 ms after successLottieBefore ends. It swaps
     * the celebration layout for the scroll view and success card. The ad container slides in with
     * prime_move_animation only if the native ad has finished loading; otherwise it is hidden.
     */
    private Runnable showResultRunnable = new Runnable(){
        public void run(){
            celebrationLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            successCard.setVisibility(View.VISIBLE);
            successLottie.playAnimation();
            if (nativeAd != null && nativeAd.isAdLoaded()) {
                TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.prime_move_animation);
                adContainer.setVisibility(View.VISIBLE);
                adContainer.setAnimation(animation);
            } else {
                adContainer.setVisibility(View.GONE);
                TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.prime_move_animation);
            }
            // The Done listener is set only here, so the button does nothing before the result
            // card appears.
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeScreen();
                }
            });
        }
    };



    /**
     * Must run before startScan and before the adapter is attached, because onFinish and
     * getItemCount both read the map and would throw while it is null. Building a new map drops
     * the items from any earlier scan.
     */
    private void initCategories() {
        scanStarted = false;
        scanFinished = false;
        cleanRequested = false;
        junkCategories = new HashMap<>();
        JunkCategory cacheJunks = new JunkCategory();
        AppContext.getString(R.string.cache_clean);
        cacheJunks.items = new ArrayList<>();

        junkCategories.put(JUNK_CACHE, cacheJunks);

        JunkCategory processJunks = new JunkCategory();
        AppContext.getString(R.string.process_clean);
        processJunks.items = new ArrayList<>();

        junkCategories.put(JUNK_PROCESS, processJunks);


    }


    /**
     * The listener forwards each JunkScanTask callback to cleanHandler, so all UI work happens in
     * handleMessage on the main thread. cleanHandler must already be set when a callback fires.
     */
    public static void startScan() {
        JunkScanTask junkScanTask = new JunkScanTask(new JunkScanListener() {
            @Override
            public void onBegin() {
                cleanHandler.obtainMessage(SCAN_STARTED).sendToTarget();
            }
            @Override
            public void onProgress(JunkItem item) {
                Message msg = cleanHandler.obtainMessage(ON_PROCESS_SCANNED);
                msg.obj = item;
                msg.sendToTarget();
            }
            @Override
            public void onFinish(ArrayList<JunkItem> suggested)
            {
                // Merges the suggested items into the cache list, puts them in reversed natural
                // order, and adds each item's size to the category total. For example, two items
                // of 5 MB and 2 MB raise the total by 7 MB before SUGGEST_SCAN_FINISHED is posted.
                JunkCategory cacheCategory = junkCategories.get(JUNK_CACHE);
                cacheCategory.items.addAll(suggested);
                Collections.sort(cacheCategory.items);
                Collections.reverse(cacheCategory.items);
                for (JunkItem item : suggested) {
                    cacheCategory.size += item.size;
                }
                cleanHandler.obtainMessage(SUGGEST_SCAN_FINISHED).sendToTarget();
            }
        });
        junkScanTask.execute();
    }


    /**
     * Runs only once a clean has been requested. CLEAN_REQUEST calls this only for the first
     * clean's report; each of CLEAN_REQUEST_CLEAN_CACHE and CLEAN_REQUEST_CLEAN_PROCESS arriving
     * after cleanRequested is set starts another removal thread.
     */
    private void checkCleanFinish() {
        if (cleanRequested) {
            // The colour fade lasts 50 ms. Its follow-up step is posted with a 0 ms delay (50 −
            // 50), and it sets cleanCancelled and slides the list away. The loop below therefore
            // normally makes one pass, and its posted step goes straight to expandLayout.
            animateColorAndSlide(50);
            // 50 × 4 = 200 ms for the header's size counter, which is set from "0" to the total
            // formatted by PrimeDetails.formatMegabytes.
            junkHeader.totalSizeText.setDuration(50 * 4);
            junkHeader.totalSizeText.setEnableAnim(true);
            junkHeader.totalSizeText.setNumberString("0", PrimeDetails.formatMegabytes(getTotalSize()));
            Log.i("totalSize", "checkCleanFinish: sizeee" + getTotalSize());
            // Created on the main thread here, so the runnables the worker posts to it run on the
            // UI thread, where the adapter and its list may be changed.
            final Handler handler = new Handler();
            // Removes one listed item every 400 ms until the list is empty or the list slides away
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each pass sleeps 400 ms off the main thread and then posts one step. That
                    // step removes row 0 with animation, or calls expandLayout once the list is
                    // empty or cleanCancelled is set.
                    do
                    {
                        try {
                            Thread.sleep(400);
                            handler.post(new Runnable() {
                                public void run() {
                                    if (junkCategories.get(JUNK_CACHE).items.size() == 0||cleanCancelled) {
                                        expandLayout();
                                        handler.obtainMessage(CLEAN_PROCESS_FINISH).sendToTarget();
                                        Thread.interrupted();
                                    } else
                                        junkAdapter.removeItem(0);
                                }
                            });
                        } catch (Exception ignored) {
                        }
                    } while (junkCategories.get(JUNK_CACHE).items.size() != 0 && !cleanCancelled);
                    // When the loop ends on an empty list, CLEAN_PROCESS_FINISH is sent here as
                    // well. A loop that stops only because of cleanCancelled, with rows still
                    // left, sends nothing here.
                    if (junkCategories.get(JUNK_CACHE).items.size() < 1) {
                        handler.obtainMessage(CLEAN_PROCESS_FINISH).sendToTarget();
                        Thread.interrupted();
                    }
                }
            }).start();
        }

    }

    /**
     * Called for every scan-complete style message. Until scanFinished is true it only refreshes
     * the list. After that it puts each parent item, then its children, into a new cache list, so
     * [A(a1, a2), B] becomes [A, a1, a2, B]; it then fills the header and starts runCleanup. The
     * category size was summed in onFinish from the parent items only, so adding children here
     * leaves the total unchanged.
     */
    private void finishScan() {
        junkAdapter.notifyDataSetChanged();
        if (scanFinished) {
            scanStarted = false;

            hideLoading();
            JunkCategory cacheCategory = junkCategories.get(JUNK_CACHE);
            ArrayList<JunkItem> array = cacheCategory.items;
            cacheCategory.items = new ArrayList<>();
            for (JunkItem item : array) {
                cacheCategory.items.add(item);
                if (item.children != null) {
                    cacheCategory.items.addAll(item.children);
                }
            }
            totalSize = getTotalSize();
            String size = CacheCleaner.formatSize(this, totalSize);

            junkHeader.totalSizeText.setText(size);
            // The header already reads "junk cleaned" while the clean is still pending.
            junkHeader.junkFoundText.setText(size + " junk cleaned");
            junkHeader.progressText.setText("");
            junkHeader.progressText.setGravity(Gravity.CENTER);

            runCleanup();

        }

    }

    /**
     * Sets every category's size to zero and drops its item list. getItemCount treats a null list
     * as empty, so the adapter shows no rows afterwards.
     */
    private void showCleanupDone() {
        junkHeader.progressText.setText("Cleanup completed");
        junkHeader.totalSizeText.setText(CacheCleaner.formatSize(getBaseContext(), 0));
        for (JunkCategory category : junkCategories.values()) {
            category.size = 0;
            category.items = null;
        }
        junkAdapter.notifyDataSetChanged();
        Toast.makeText(this, "kuchhh", Toast.LENGTH_SHORT).show();
    }

    private void runCleanup() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The found junk stays listed for 1.5 s before the clean starts; the wait is
                    // on this thread, so the screen keeps drawing and taking input meanwhile.
                    Thread.sleep(1500);
                    // Runs on this worker thread with cleanHandler as the target, so anything
                    // reported through that handler is handled on the main thread.
                    CacheCleaner.clearCache(cleanHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Sums size over every category in the shared map. Because the method is static, it throws
     * NullPointerException if initCategories has not run yet.
     */
    public static long getTotalSize() {

        long result = 0;
        for (JunkCategory c : junkCategories.values()) {
            result += c.size;

        }
        return result;
    }
    /**
     * Requests a native ad with all media cached, and populateNativeAd binds it into the layout
     * once it loads. A failure is only logged, and the ad container then stays hidden when
     * showResultRunnable runs.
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
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("ad", "Native ad is loaded and ready to be displayed!");
                // Callbacks for any ad other than the current nativeAd are ignored.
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
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }
    /**
     * Map keys for the two categories.
     */
    private static final int JUNK_CACHE = 1, JUNK_PROCESS = 0;

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    /**
     * The order matters. cleanHandler is built before startScan because the scan listener posts to
     * it, and initCategories runs before setAdapter because getItemCount reads the map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prim_content_junk_clean);

        cleanedLayout = (RelativeLayout) findViewById(R.id.rel_cleaned);

        uiHandler = new Handler();

        greenBackLayout = (FrameLayout) findViewById(R.id.greenBack);
        Log.i("imainfg", " siz e= " + PrimeMainActivit.ramUsedBytes / 1024);

        long ramCount = PrimeMainActivit.ramUsedBytes / 1024;
        celebrationLayout = (RelativeLayout) findViewById(R.id.rel_celebration);
        adContainer = (LinearLayout) findViewById(R.id.testingLayout);
        successCard = (LinearLayout) findViewById(R.id.successCard);
        scrollView = (ScrollView) findViewById(R.id.scrollActive);
        doneButton = (TextView) findViewById(R.id.successDone);

        successText = (TextView) findViewById(R.id.successText);

        loadNativeAd();
        successLottie = (LottieAnimationView) findViewById(R.id.successLottie);
        successLottieBefore = (LottieAnimationView) findViewById(R.id.successLottieBefore);

        // Set before initCategories, which calls AppContext.getString.
        AppContext.context = getApplicationContext();


        // Built on the main thread, so messages sent from the scan and clean threads are handled
        // on the UI thread.
        cleanHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Reports that reach the screen after it is closed are dropped.
                if (isDestroyed()) {
                    return;
                }
                switch (msg.what) {
                    // Progress reports only change the header text. The total shown comes from
                    // getTotalSize, which does not grow until onFinish adds the item sizes.
                    case ON_CACHE_SCANNED:
                        junkHeader.progressText.setText("Scanning:" + ((JunkItem) msg.obj).packageName);
                        junkHeader.totalSizeText.setText(CacheCleaner.formatSize(PrimeJunkCleanA.this, getTotalSize()));
                        break;
                    case ON_CACHE_DUPLICATE:
                        junkHeader.progressText.setText("Scanning:" + ((JunkItem) msg.obj).path);
                        junkHeader.totalSizeText.setText(CacheCleaner.formatSize(PrimeJunkCleanA.this, getTotalSize()));
                        break;
                    case ON_PROCESS_SCANNED:
                        junkHeader.progressText.setText("Scanning:" + ((JunkItem) msg.obj).packageName);
                        junkHeader.totalSizeText.setText(CacheCleaner.formatSize(PrimeJunkCleanA.this, getTotalSize()));
                        break;
                    // This path marks everything ready and runs the full finishScan. SIZE_READY
                    // and CACHE_SCAN_FINISHED only set their own flag; their finishScan call just
                    // refreshes the list unless scanFinished is already true.
                    case SUGGEST_SCAN_FINISHED:
                        scanFinished = true;
                        sizeReady = true;
                        resultReady = true;
                        finishScan();
                        break;
                    case SIZE_READY:
                        sizeReady = true;
                        finishScan();
                        break;
                    case CACHE_SCAN_FINISHED:
                        resultReady = true;
                        finishScan();
                        break;
                    case CLEAN_PROCESS_FINISH:
                        showCleanupDone();
                        break;
                    case CLEAN_REQUEST:
                        // The result screen's own clean reports again; only the first report
                        // starts the removal, so the result is not shown over and over.
                        if (!cleanRequested) {
                            cleanRequested = true;
                            checkCleanFinish();
                        }
                        break;
                    case CLEAN_REQUEST_CLEAN_CACHE:
                        cacheCleaned = true;
                        checkCleanFinish();
                        break;
                    case CLEAN_REQUEST_CLEAN_PROCESS:
                        processCleaned = true;
                        checkCleanFinish();
                        break;
                    case SCAN_STARTED:
                    default:
                        break;
                }
            }
        };

        initCategories();

        RecyclerViewHeader header = (RecyclerViewHeader) findViewById(R.id.header);
        junkList = (RecyclerView) findViewById(R.id.junk_list);
        // Animates the notifyItemRemoved calls that removeItem makes.
        junkList.setItemAnimator(new SlideInLeftAnimator());

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        junkList.setLayoutManager(mLayoutManager);

        junkAdapter = new JunkAdapter(this);
        // The header view holds the size, progress and loading views that every later step
        // updates; it is attached above the list as a RecyclerViewHeader.
        junkHeader = new StorageHeaderView(this, junkList);
        junkHeader.progressText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        header.addView(junkHeader);
        header.attachTo(junkList);

        junkList.setAdapter(junkAdapter);


        showLoading();

        // initCategories has just reset scanStarted, so this check always passes here, and the
        // scan starts once for each onCreate.
        if (!scanStarted) {
            scanStarted = true;
            startScan();
        }
    }

    @Override
    protected void onDestroy() {
        // The pending result posts are removed, the removal loop ends at its next check and the
        // native ad is destroyed. A background clean still running finishes.
        cleanCancelled = true;
        uiHandler.removeCallbacksAndMessages(null);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Second stage after expandLayout. It fills the cleaned texts with getTotalSize and runs the
     * tick progress from 0 to 100 over 1000 ms. After 2000 ms it hides the green layer, starts
     * JunkCleanTask, fades the celebration in over 2000 ms and plays successLottieBefore. When
     * that animation ends, showResultRunnable follows 2000 ms later.
     */
    public void showCleanedResult() {
        CircleProgressBar progressBar = findViewById(R.id.tick_progress);
        progressBar.setProgressColor(getResources().getColor(R.color.white));
        TextView cleanedRamText = findViewById(R.id.tv_ram_cleaned);
        String cleanedSize = CacheCleaner.formatSize(PrimeJunkCleanA.this, getTotalSize());
        cleanedRamText.setText(cleanedSize + " junk cleaned");
        successText.setText(cleanedSize + " junk cleaned");
        CircleProgressAnimation circleAnimation = new CircleProgressAnimation(progressBar, 0, 100);
        circleAnimation.setDuration(1000);
        progressBar.startAnimation(circleAnimation);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                greenBackLayout.setVisibility(View.GONE);

                JunkCleanTask junkCleanTask = new JunkCleanTask();
                junkCleanTask.execute();
                celebrationLayout.setVisibility(View.VISIBLE);
                ObjectAnimator anim = ObjectAnimator.ofFloat(celebrationLayout, "alpha", 0f, 1f);
                anim.setDuration(2000);
                anim.start();
                successLottieBefore.playAnimation();
            }
        },2000);

        successLottieBefore.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                uiHandler.postDelayed(showResultRunnable,2000);

            }
        });

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;
        final int size = getResources().getDimensionPixelSize(R.dimen._100sdp);

        final ImageView imageView = (ImageView) findViewById(R.id.check);
        // The check image's drawable must implement Animatable, or the cast on the next line
        // throws ClassCastException.
        Drawable drawable = imageView.getDrawable();
        ((Animatable) drawable).start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1000);

    }

    public void closeScreen(){
        finish();
    }

    /**
     * Binds rows directly from the shared cache list, so every change to that list must be
     * followed by a matching notify call on the main thread. The constructor keeps nothing from
     * its context.
     */
    public class JunkAdapter extends RecyclerView.Adapter<JunkAdapter.JunkViewHolder> {

        /**
         * Looks up the app icon by package name on every bind; a package that is not installed
         * leaves the row without an icon.
         */
        @Override
        public void onBindViewHolder(final JunkViewHolder holder, int position) {
            // Only cache items are shown.
            JunkItem item = junkCategories.get(JUNK_CACHE).items.get(position);
            holder.titleText.setText(item.title);
            holder.sizeText.setText(CacheCleaner.formatSize(PrimeJunkCleanA.this, item.size));

            String pckg = item.packageName;
            // If the package is not installed, the row shows no icon.
            try {
                Drawable icon = getPackageManager().getApplicationIcon(pckg);
                holder.iconView.setBackgroundDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                holder.iconView.setBackgroundDrawable(null);
            }
        }

        public JunkAdapter(Context context) {
        }

        /**
         * Removes from the shared cache list and notifies the adapter, so SlideInLeftAnimator
         * animates the removal. Must run on the thread that owns the list.
         */
        public void removeItem(int position) {
            junkCategories.get(JUNK_CACHE).items.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public JunkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(PrimeJunkCleanA.this).inflate(R.layout.prim_level2_item_list, null);
            return new JunkViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // A null list, as left by showCleanupDone, counts as zero rows.
            return junkCategories.get(JUNK_CACHE).items != null ? junkCategories.get(JUNK_CACHE).items.size() : 0;
        }

        class JunkViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public TextView sizeText;
            public ImageView iconView;
            public JunkViewHolder(View v) {
                super(v);
                titleText = (TextView) v.findViewById(R.id.junk_type);
                sizeText = (TextView) v.findViewById(R.id.junk_size);
                iconView = (ImageView) v.findViewById(R.id.appicon);
            }
        }
    }


    /**
     * Stretches the header's storageLayout to fill its parent by editing its LayoutParams object
     * in place. On KitKat and newer, the change is animated by a 1000 ms ChangeBounds scene
     * transition. 500 ms later, while that transition is still running, it sets
     * PrimeStorages.isScanFinished and moves on to showCleanedResult.
     */
    public void expandLayout() {

        final ViewGroup.LayoutParams params = junkHeader.storageLayout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            final ChangeBounds transition = new ChangeBounds();
            transition.setDuration(1000);
            final Scene scene = new Scene(junkHeader.storageLayout);
            TransitionManager.go(scene, transition);
            junkHeader.storageLayout.requestLayout();
        }

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PrimeStorages.isScanFinished = true;
                                                showCleanedResult();

            }
        }, 500);
    }


    void showLoading() {
        junkHeader.loadingIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Besides hiding the spinner, this reveals the size text, which finishScan fills right after.
     */
    void hideLoading() {
        junkHeader.loadingIndicator.setVisibility(View.GONE);
        junkHeader.totalSizeText.setVisibility(View.VISIBLE);
    }

    /**
     * Runs CacheCleaner.clearCache off the main thread with cleanHandler as its target. It is
     * started from showCleanedResult, separately from the earlier call in runCleanup.
     */
    private class JunkCleanTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            CacheCleaner.clearCache(cleanHandler);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


        }

    }

    /**
     * Fades the header's storageLayout and progressText through five colours, main_card_color then
     * f5, f2, f1 and f0, over delay ms. After delay − 50 ms it sets cleanCancelled and slides
     * junkList up 1600 px over 1000 ms. A delay below 50 gives a negative wait, which Handler
     * treats as zero.
     */
    public void animateColorAndSlide(int delay) {

        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.main_card_color),getResources().getColor(R.color.f5),getResources().getColor(R.color.f2),getResources().getColor(R.color.f1),getResources().getColor(R.color.f0));

        colorAnim.setDuration(delay);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                junkHeader.storageLayout.setBackgroundColor((int) animator.getAnimatedValue());
                junkHeader.progressText.setBackgroundColor((int) animator.getAnimatedValue());

            }

        });


        colorAnim.start();


        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cleanCancelled = true;
                ObjectAnimator anim = ObjectAnimator.ofFloat(junkList, "translationY", -1600);
                anim.setDuration(1000);
                anim.start();

            }
        }, delay-50);
    }

    private void populateNativeAd(NativeAd nativeAd) {
        // Releases any earlier binding before the views are built again. Each call inflates
        // another ad view into native_facebook and adds another AdChoicesView at index 0.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
          nativeAdLayout = findViewById(R.id.native_facebook);
        nativeAdLayout.setVisibility(View.VISIBLE);
        topView=findViewById(R.id.topView);
        bottomView=findViewById(R.id.bottomView);
        topView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(PrimeJunkCleanA.this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.prim_native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdChoices view
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // The clickable areas of the ad.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }
}
