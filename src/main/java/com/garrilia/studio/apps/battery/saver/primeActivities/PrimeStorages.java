/*
 * Shows the device's total, free and used storage with a used-space percentage on a circular
 * gauge, runs a junk scan, and sends taps to storage category screens, system settings or other
 * app screens. onCreate binds the views, fills in the storage text, resets the static
 * junk-category map, shows the loader and starts a JunkScanTask whose callbacks post messages to a
 * static main-thread handler. When the finish message arrives, the cache category's items are
 * flattened, the total junk size is shown, and the gauge counts up to the used percent. On API 24
 * and above a 3-second timeout may first reveal the gauge with a placeholder count of 47. The
 * static map and handler are shared with the scan callbacks and replaced each time an instance is
 * created, and the two counting runnables share progressCount.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.natasa.progressviews.CircleProgressBar;
import com.garrilia.studio.apps.battery.saver.R;
import com.todddavies.components.progressbar.ProgressWheel;
import com.wang.avi.AVLoadingIndicatorView;

import cleaner.junk.engine.core.common.base.listener.JunkScanListener;
import cleaner.junk.engine.core.common.base.model.JunkCategory;
import cleaner.junk.engine.core.common.base.model.JunkItem;
import cleaner.junk.engine.core.common.base.task.JunkScanTask;
import app.cleaner.AppContext;
import app.cleaner.CacheCleaner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PrimeStorages extends AppCompatActivity {
    /**
     * Public and static, so other classes can read or set it. This class only ever sets it to
     * false, at scan start and on completion. onResume shows a zero junk size only when it is
     * true.
     */
    public static boolean isScanFinished;
    /**
     * Static so the scan listener in startScan can reach it without an instance. initViews
     * replaces it each time the activity is created, so scan callbacks deliver to the handler of
     * the most recent instance.
     */
    private static Handler scanHandler;
    public AVLoadingIndicatorView loadingIndicator;
    Button detailButton;
    ImageView drawerIcon;
    TextView freeStorageText;
    AlertDialog permissionDialog;
    private CircleProgressBar storageProgress;
    TextView systemDataText;
    Button userDataButton;
    /**
     * Created in onCreate before startScan posts timeoutRunnable on it. onDestroy null-checks it
     * before removing that callback.
     */
    Handler timeoutHandler;
    TextView totalStorageText;
    TextView unnecessaryDataText;
    LinearLayout homeLayout;
    LinearLayout advanceLayout;
    LinearLayout statusLayout;
    LinearLayout settingsLayout;
    ImageView homeIcon;
    ImageView advanceIcon;
    ImageView statusIcon;
    ImageView settingsIcon;
    TextView homeLabel;
    TextView advanceLabel;
    TextView statusLabel;
    TextView settingsLabel;
    TextView deleteUnnecessaryButton;
    TextView toolbarHeading;
    /**
     * Detail key passed to PrimeDetails by openCategoryDetails. Each category tile overwrites it
     * before opening, and it starts as the documents key.
     */
    String category = "prim_doc";
    LinearLayout imagesLayout;
    LinearLayout videosLayout;
    LinearLayout audioLayout;
    LinearLayout applicationLayout;
    LinearLayout documentLayout;
    ProgressWheel spinner;
    /**
     * Keyed by slot number: 0 holds the process category and 1 holds the cache category that the
     * scan fills. Because it is static, the scan callback and getTotalJunkSize read whichever map
     * the latest initJunkCategories made.
     */
    private static HashMap<Integer, JunkCategory> junkCategories;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Set by the handler just before onScanComplete, which acts only while it is true.
     * initJunkCategories resets it to false.
     */
    private boolean scanComplete = false;
    /**
     * Shared by both counting runnables: whichever one is posted increments it.
     * runProgressAnimation zeroes it before starting.
     */
    protected int progressCount = 0;
    private RelativeLayout storageInfoLayout;
    private RelativeLayout storageAnimLayout;
    private Handler progressHandler;
    /**
     * The last counting runnable posted, kept so that runProgressAnimation and onDestroy can
     * remove it from progressHandler.
     */
    private Runnable progressRunnable;

    /**
     * Fires 3 s after startScan, on API 24 and above only, unless the scan has finished first. It
     * hides the loader and animates to 47 until the scan's figure replaces it.
     */
    private Runnable timeoutRunnable = new Runnable() {
        public void run() {
            PrimeStorages.this.hideLoading();
            PrimeStorages.this.runDelayedProgressAnimation(47);
        }
    };


    private void initViews() {
        // Created without a Looper argument on the main thread during onCreate, so this handler
        // and the counting runnables it runs are tied to the main thread.
        progressHandler = new Handler();

        // Stored before initJunkCategories, which calls AppContext.getString.
        AppContext.context = getApplicationContext();

        storageProgress = (CircleProgressBar) findViewById(R.id.storage_progress);
        // The gauge starts its arc at 270 degrees and draws square ends. Its text is replaced step
        // by step with "N%" by the counting runnables.
        storageProgress.setRoundEdgeProgress(false);
        storageProgress.setTextSize(52);
        storageProgress.setStartPositionInDegrees(270);
        storageProgress.setProgressColor(getResources().getColor(R.color.white));

        detailButton = findViewById(R.id.storage_detail);
        userDataButton = findViewById(R.id.btn__userdata);
        deleteUnnecessaryButton = findViewById(R.id.btnunnecessary_delete);
        totalStorageText = findViewById(R.id.txttotalstorage);
        freeStorageText = findViewById(R.id.txtfreestorage);
        systemDataText = findViewById(R.id.txtsys_userdata);
        unnecessaryDataText = findViewById(R.id.txtunnecessarydata);
        loadingIndicator = findViewById(R.id.avloadingIndicatorView);

        storageInfoLayout = (RelativeLayout) findViewById(R.id.StorageInfoLayout);
        storageAnimLayout = (RelativeLayout) findViewById(R.id.StorageanimLayout);

        spinner = findViewById(R.id.pw_spinner);
        // The spinner turns until hideLoading stops it, either at the 3-second timeout or when the
        // scan finishes.
        spinner.spin();
        spinner.setDelayMillis(1);

        // Built on the main thread, so handleMessage runs there and may touch views. startScan's
        // listener also posts 4097 at begin and 4098 with each progress item; neither matches the
        // branch below, so they have no effect here.
        scanHandler = new Handler() {
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // 4099: scan finished
                if (message.what == 4099) {
                    scanComplete = true;
                    onScanComplete();
                }
            }
        };
    }

    /**
     * Must run before setCategoryClickListeners, which sets listeners on these five tiles.
     */
    private void initLayouts() {
        imagesLayout = findViewById(R.id.images_layout);
        videosLayout = findViewById(R.id.videos_layout);
        audioLayout = findViewById(R.id.audio_layout);
        applicationLayout = findViewById(R.id.application_layout);
        documentLayout = findViewById(R.id.document_layout);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the connectivity service is absent, when no network is active, or
        // when the active one is not connected.
        NetworkInfo activeNetwork = connectivityManager != null ?
                connectivityManager.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Must run before startScan: the scan's finish callback adds to slot 1 of this map and needs
     * that category to exist. Each call replaces the whole static map, dropping any earlier
     * results.
     */
    private void initJunkCategories() {
        isScanFinished = false;
        scanComplete = false;
        junkCategories = new HashMap<>();

        JunkCategory cacheCategory = new JunkCategory();
        AppContext.getString(R.string.cache_clean);
        // The items list starts empty and must be non-null, because onFinish calls addAll on it
        // and onScanComplete iterates it.
        cacheCategory.items = new ArrayList<>();
        junkCategories.put(1, cacheCategory);

        JunkCategory processCategory = new JunkCategory();
        AppContext.getString(R.string.process_clean);
        processCategory.items = new ArrayList<>();
        junkCategories.put(0, processCategory);
    }

    /**
     * The call order below matters. initViews binds the gauge, text views and layouts that
     * updateStorageInfo, showLoading and the timeout's hideLoading use. initJunkCategories creates
     * the map that the scan callback fills. initLayouts binds the tiles before
     * setCategoryClickListeners sets their listeners.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.prim_storage_layout);

        // The private preferences file "SmartManager" holds the "cacheFirst" flag, which the clean
        // button's dialogs read and write.
        prefs = getSharedPreferences("SmartManager", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        Typeface tf = Typeface.createFromAsset(this.getAssets(), "font/primjosefinsans_bold.ttf");
        homeLayout = (LinearLayout) findViewById(R.id.homeLin);
        advanceLayout = (LinearLayout) findViewById(R.id.advanceLin);
        statusLayout = (LinearLayout) findViewById(R.id.statusLin);
        settingsLayout = (LinearLayout) findViewById(R.id.settingLin);
        drawerIcon = (ImageView) findViewById(R.id.iv_drawer);
        toolbarHeading = (TextView) findViewById(R.id.toolbar_heading);
        toolbarHeading.setTypeface(tf);

        homeIcon = (ImageView) findViewById(R.id.homeImg);
        homeLabel = (TextView) findViewById(R.id.homeText);
        advanceIcon = (ImageView) findViewById(R.id.advanceImg);
        advanceLabel = (TextView) findViewById(R.id.advanceText);
        statusIcon = (ImageView) findViewById(R.id.statusImg);
        statusLabel = (TextView) findViewById(R.id.statusText);
        settingsIcon = (ImageView) findViewById(R.id.settingsImg);
        settingsLabel = (TextView) findViewById(R.id.settingsText);

        // Must exist before startScan posts the timeout on it.
        timeoutHandler = new Handler();
        if (!isNetworkConnected()) {
            TranslateAnimation translateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.prime_move_animation);
        }

        // The toolbar's drawer icon acts as a back button: it finishes this activity.
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        initViews();
        updateStorageInfo();
        initJunkCategories();
        showLoading();
        startScan();
        initLayouts();
        setCategoryClickListeners();
    }

    /**
     * Counts up from 0. The first step comes after 100 ms and then one every 50 ms, so a target of
     * 75 is shown at about 100 + 74 × 50 = 3800 ms. The runnable keeps reposting itself past the
     * target; only the display stops changing. The pending timeout and the placeholder count are
     * dropped first, so no second runnable steps the shared count.
     */
    private void runProgressAnimation(final int finalValue) {
        timeoutHandler.removeCallbacks(timeoutRunnable);
        progressHandler.removeCallbacks(progressRunnable);
        progressCount = 0;
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // The first run increments 0 to 1, so the display goes 1, 2, and so on up to
                // finalValue. With finalValue 0 nothing is ever shown and the gauge keeps its
                // previous text.
                progressCount++;
                if (progressCount <= finalValue) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // progressHandler runs on the main thread, so runOnUiThread executes
                            // this update at once rather than queuing it.
                            storageProgress.setProgress(progressCount);
                            storageProgress.setText(String.valueOf(progressCount) + "%");
                        }
                    });
                }
                progressHandler.postDelayed(this, 50);
            }
        };
        progressHandler.postDelayed(progressRunnable, 100);
    }

    /**
     * Same stepping as runProgressAnimation, used by the timeout path with a fixed target of 47.
     * runProgressAnimation removes this runnable when the scan finishes.
     */
    private void runDelayedProgressAnimation(final int finalValue) {
        // Unlike runProgressAnimation, this removes nothing and does not reset progressCount, so
        // it counts on from the current value, which is 0 when the timeout fires before any other
        // animation. Starting from 0, the count reaches 47 about 100 + 46 × 50 = 2400 ms after the
        // timeout, or about 5.4 s after the scan starts.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                progressCount++;
                if (progressCount <= finalValue) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            storageProgress.setProgress(progressCount);
                            storageProgress.setText(String.valueOf(progressCount) + "%");
                        }
                    });
                }
                progressHandler.postDelayed(this, 50);
            }
        };
        progressHandler.postDelayed(progressRunnable, 100);
    }

    /**
     * Runs from onCreate and again from every onResume, so the storage figures refresh when the
     * user comes back, for example from the system storage settings. Each run also replaces the
     * three button listeners.
     */
    private void updateStorageInfo() {
        this.totalStorageText.setText("Total Space:  " + PrimeDetails.formatSize(PrimeMainActivit.getTotalStorageBytes()));
        this.freeStorageText.setText("Available Space: " + PrimeDetails.formatSize(PrimeMainActivit.getAvailableInternalBytes()) + " ");
        // Used space is total minus available. With 64 GB total and 16 GB available, the 48 GB
        // difference is shown, formatted by PrimeDetails.formatSize.
        this.systemDataText.setText(getString(R.string.systemuserdata) + " " + PrimeDetails.formatSize(PrimeMainActivit.getTotalStorageBytes() - PrimeMainActivit.getAvailableInternalBytes()));
        storageProgress.setProgressColor(getResources().getColor(R.color.white));
        storageProgress.setTextColor(getResources().getColor(R.color.white));
        detailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the system internal storage settings by action string, with request code
                // 0.
                startActivityForResult(new Intent("android.settings.INTERNAL_STORAGE_SETTINGS"), 0);
            }
        });
        userDataButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), PrimeUsersData.class));
            }
        });
        // The choice depends on API level. Below 23 the in-app cleaner PrimeJunkCleanA opens. From
        // 23 to 25, and from 26 upward, each range shows its own guide dialog on first use and
        // then sends the user to a system settings screen.
        deleteUnnecessaryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // API 26 and above: an animated dialog from primcache_oreo_dialog. Each tap
                    // inflates and creates a new dialog and stores it in permissionDialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The five animations are loaded before the dialog so they can be attached
                        // to its views below. moveFifth is one instance shared by several views,
                        // so those views move together.
                        final TranslateAnimation moveFirst = (TranslateAnimation) AnimationUtils.loadAnimation(PrimeStorages.this.getApplicationContext(), R.anim.primmove_first_cache);
                        final TranslateAnimation moveSecond = (TranslateAnimation) AnimationUtils.loadAnimation(PrimeStorages.this.getApplicationContext(), R.anim.primmove_second_cache);
                        final TranslateAnimation moveThird = (TranslateAnimation) AnimationUtils.loadAnimation(PrimeStorages.this.getApplicationContext(), R.anim.primmove_third_cache);
                        final TranslateAnimation moveFourth = (TranslateAnimation) AnimationUtils.loadAnimation(PrimeStorages.this.getApplicationContext(), R.anim.primmove_fourth_cache);
                        final TranslateAnimation moveFifth = (TranslateAnimation) AnimationUtils.loadAnimation(PrimeStorages.this.getApplicationContext(), R.anim.primmove_fifth_cache);
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PrimeStorages.this);
                        View dialogView = PrimeStorages.this.getLayoutInflater().inflate(R.layout.primcache_oreo_dialog, null);
                        alertBuilder.setView(dialogView);

                        RelativeLayout accept_cache_first = (RelativeLayout) dialogView.findViewById(R.id.firstCacheDialog);
                        RelativeLayout accept_cache_second = (RelativeLayout) dialogView.findViewById(R.id.secondCacheDialog);
                        RelativeLayout accept_cache_third = (RelativeLayout) dialogView.findViewById(R.id.thirdCacheDialog);

                        ImageView mainIcon = (ImageView) dialogView.findViewById(R.id.mainImageO);
                        ImageView handIconF = (ImageView) dialogView.findViewById(R.id.handImageF);
                        ImageView handIconS = (ImageView) dialogView.findViewById(R.id.handImageS);
                        ImageView handIconT = (ImageView) dialogView.findViewById(R.id.handImageT);
                        TextView mainTitle = (TextView) dialogView.findViewById(R.id.mainTextO);
                        try {
                            permissionDialog = alertBuilder.create();
                            // The window background is transparent, so only the inflated
                            // layout's own background shows. If building the dialog throws,
                            // permissionDialog keeps its previous value, which may be null.
                            permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The accept button gets its own bold font, loaded from assets on each
                        // tap.
                        TextView but = (TextView) dialogView.findViewById(R.id.cachePermisButton);
                        but.setTypeface(Typeface.createFromAsset(PrimeStorages.this.getAssets(), "font/primdroidsans_bold.ttf"));

                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            permissionDialog.dismiss();
                        } else if (prefs.getInt("cacheFirst", 0) == 1) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startActivityForResult(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"), 0);
                            } else {
                                startActivity(new Intent("android.settings.INTERNAL_STORAGE_SETTINGS"));
                            }
                        } else {
                            // First use: shows the dialog, makes its parts visible and attaches
                            // staggered animations to the icon, then the title, then the three
                            // steps. The button and the hands share the last animation.
                            permissionDialog.show();
                            accept_cache_first.setVisibility(View.VISIBLE);
                            accept_cache_second.setVisibility(View.VISIBLE);
                            accept_cache_third.setVisibility(View.VISIBLE);
                            mainIcon.setVisibility(View.VISIBLE);
                            mainTitle.setVisibility(View.VISIBLE);
                            handIconF.setVisibility(View.VISIBLE);
                            handIconS.setVisibility(View.VISIBLE);
                            handIconT.setVisibility(View.VISIBLE);

                            mainIcon.setAnimation(moveFirst);
                            mainTitle.setAnimation(moveSecond);
                            accept_cache_first.setAnimation(moveThird);
                            accept_cache_second.setAnimation(moveFourth);
                            accept_cache_third.setAnimation(moveFifth);
                            but.setAnimation(moveFifth);
                            handIconF.setAnimation(moveFifth);
                            handIconS.setAnimation(moveFifth);
                            handIconT.setAnimation(moveFifth);
                        }
                        // The listener is set on every path, even when the dialog was not shown.
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background; then settings open and the dialog is dismissed.
                        but.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                prefsEditor.putInt("cacheFirst", 1).apply();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startActivityForResult(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"), 0);
                                } else {
                                    startActivity(new Intent("android.settings.INTERNAL_STORAGE_SETTINGS"));
                                }
                                // Reads the field, so it dismisses whichever dialog the field
                                // holds at tap time, which is the one made on the latest press.
                                permissionDialog.dismiss();
                            }
                        });
                    } else {
                        // API 23 to 25: a single-image guide dialog from
                        // primappt_access_guide_cach. The same five animations are mapped, in
                        // order, to the icon, header, image, hand and button.
                        final TranslateAnimation moveFirst = (TranslateAnimation) AnimationUtils.loadAnimation(PrimeStorages.this.getApplicationContext(), R.anim.primmove_first_cache);
                        final TranslateAnimation moveSecond = (TranslateAnimation) AnimationUtils.loadAnimation(PrimeStorages.this.getApplicationContext(), R.anim.primmove_second_cache);
                        final TranslateAnimation moveThird = (TranslateAnimation) AnimationUtils.loadAnimation(PrimeStorages.this.getApplicationContext(), R.anim.primmove_third_cache);
                        final TranslateAnimation moveFourth = (TranslateAnimation) AnimationUtils.loadAnimation(PrimeStorages.this.getApplicationContext(), R.anim.primmove_fourth_cache);
                        final TranslateAnimation moveFifth = (TranslateAnimation) AnimationUtils.loadAnimation(PrimeStorages.this.getApplicationContext(), R.anim.primmove_fifth_cache);

                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PrimeStorages.this);
                        View dialogView = PrimeStorages.this.getLayoutInflater().inflate(R.layout.primappt_access_guide_cach, null);
                        alertBuilder.setView(dialogView);

                        TextView guideButton = (TextView) dialogView.findViewById(R.id.button3);
                        ImageView image = (ImageView) dialogView.findViewById(R.id.guideImage);
                        ImageView handIcon = (ImageView) dialogView.findViewById(R.id.handImage);
                        ImageView mainIcon = (ImageView) dialogView.findViewById(R.id.mainImage);
                        LinearLayout mainLinear = (LinearLayout) dialogView.findViewById(R.id.headerLinSecond);

                        try {
                            permissionDialog = alertBuilder.create();
                            permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The same cacheFirst shortcut as above. Here the SDK is below 26, so the
                        // internal storage settings screen opens.
                        if (prefs.getInt("cacheFirst", 0) == 1) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startActivityForResult(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"), 0);
                            } else {
                                startActivity(new Intent("android.settings.INTERNAL_STORAGE_SETTINGS"));
                            }
                        } else {
                            permissionDialog.show();
                            image.setVisibility(View.VISIBLE);
                            handIcon.setVisibility(View.VISIBLE);
                            mainIcon.setVisibility(View.VISIBLE);
                            mainLinear.setVisibility(View.VISIBLE);
                            guideButton.setVisibility(View.VISIBLE);

                            mainIcon.setAnimation(moveFirst);
                            mainLinear.setAnimation(moveSecond);
                            image.setAnimation(moveThird);
                            handIcon.setAnimation(moveFourth);
                            guideButton.setAnimation(moveFifth);
                        }
                        guideButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Marks the guide as seen so later presses skip it.
                                prefsEditor.putInt("cacheFirst", 1).apply();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startActivityForResult(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"), 0);
                                } else {
                                    startActivity(new Intent("android.settings.INTERNAL_STORAGE_SETTINGS"));
                                }
                                permissionDialog.dismiss();
                            }
                        });
                    }
                } else {
                    // Below API 23, the in-app junk cleaner opens instead of any dialog.
                    Intent cleanJunk = new Intent(getBaseContext(), PrimeJunkCleanA.class);
                    startActivity(cleanJunk);
                }
            }
        });
    }

    /**
     * Maps each tile to the detail key it sends: documents "prim_doc", apps "app", videos
     * "prim_vid", audio "prime_audio", images "img". The key goes into the shared category field,
     * which openCategoryDetails then reads.
     */
    private void setCategoryClickListeners() {
        documentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "prim_doc";
                openCategoryDetails();
            }
        });
        applicationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "app";
                openCategoryDetails();
            }
        });
        videosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "prim_vid";
                openCategoryDetails();
            }
        });
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "prime_audio";
                openCategoryDetails();
            }
        });
        imagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "img";
                openCategoryDetails();
            }
        });
    }

    /**
     * Called on the main thread from the handler's finish branch. It clears isScanFinished, swaps
     * the loader for the info layout, rebuilds the cache list, shows the junk size and starts the
     * real gauge animation.
     */
    private void onScanComplete() {
        // Always passes when reached from the handler, which sets the flag first.
        if (scanComplete) {
            isScanFinished = false;
            hideLoading();
            JunkCategory junkCategory = junkCategories.get(1);
            ArrayList<JunkItem> tmpList = junkCategory.items;
            // The old list is read through tmpList while a fresh one is filled, so items are never
            // appended to the list being iterated.
            junkCategory.items = new ArrayList<>();
            // flatten nested items into the category list
            Iterator<JunkItem> iterator = tmpList.iterator();
            // Each top-level item is followed by its direct children, one level deep: [A(a1, a2),
            // B] becomes [A, a1, a2, B]. The category's size is left as onFinish summed it from
            // the top-level items.
            while (iterator.hasNext()) {
                JunkItem junkItem = iterator.next();
                junkCategory.items.add(junkItem);
                ArrayList<JunkItem> inner = junkItem.children;
                if (inner != null) {
                    junkCategory.items.addAll(inner);
                }
            }

            // The total covers every category in the static map. A null or empty formatted string
            // falls back to " 0 MB".
            String size = CacheCleaner.formatSize(this, PrimeStorages.getTotalJunkSize());
            if (size != null && size.length() > 0) {
                this.unnecessaryDataText.setText(getString(R.string.unnecessarydata) + " " + size);
            } else {
                this.unnecessaryDataText.setText(getString(R.string.unnecessarydata) + " 0 MB");
            }
            storageAnimLayout.setVisibility(View.GONE);
            storageInfoLayout.setVisibility(View.VISIBLE);


            // getUsedStoragePercent gives the whole number from its integer division as a string.
            // This call removes the timeout and any placeholder count and restarts the gauge from
            // 0 up to the real percent.
            runProgressAnimation(Integer.parseInt(getUsedStoragePercent()));
        }
    }

    /**
     * Sums the size of every category in the static map; in this class only slot 1 is raised, by
     * onFinish. It is static so it can be called without an instance, but it needs
     * initJunkCategories to have run first, since the map is only created there.
     */
    public static long getTotalJunkSize() {
        long total = 0;
        for (JunkCategory junkCategory : junkCategories.values()) {
            total += junkCategory.size;
        }
        return total;
    }

    /**
     * Public with a single View parameter, the form an android:onClick layout attribute calls;
     * this class sets no listener on the four tab layouts. The tapped tab's icon and label get
     * main_card_color (the icon tinted with MULTIPLY) and the other three get black, before the
     * target activity opens with a fade.
     */
    public void bottomNav(View view) {
        switch (view.getId()) {
            case R.id.advanceLin:
                homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                homeLabel.setTextColor(getResources().getColor(R.color.black));
                advanceIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), PorterDuff.Mode.MULTIPLY);
                advanceLabel.setTextColor(getResources().getColor(R.color.main_card_color));
                statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                statusLabel.setTextColor(getResources().getColor(R.color.black));
                settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                settingsLabel.setTextColor(getResources().getColor(R.color.black));
                startActivity(new Intent(this, PrimeAdvanceActivity.class));
                overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
                return;
            case R.id.homeLin:
                homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), PorterDuff.Mode.MULTIPLY);
                homeLabel.setTextColor(getResources().getColor(R.color.main_card_color));
                advanceIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                advanceLabel.setTextColor(getResources().getColor(R.color.black));
                statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                statusLabel.setTextColor(getResources().getColor(R.color.black));
                settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                settingsLabel.setTextColor(getResources().getColor(R.color.black));
                Intent intent = new Intent(this, PrimeMainActivit.class);
                // If a PrimeMainActivit is already in the task, it is brought forward and the
                // activities above it are finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
                return;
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
                return;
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
                return;
            // Any other view id does nothing.
            default:
                return;
        }
    }

    /**
     * Works in whole megabytes (1048576 bytes) with integer division, so the result truncates:
     * 64000 MB total and 16000 MB free give 48000 × 100 / 64000 = 75. A total below 1 MB makes the
     * divisor zero, and the division throws ArithmeticException.
     */
    public String getUsedStoragePercent() {
        final long total = PrimeMainActivit.getTotalStorageBytes() / 1048576;
        final long used = total - (PrimeMainActivit.getAvailableInternalBytes() / 1048576);
        return String.valueOf((used * 100) / total);
    }

    /**
     * Closes this activity only.
     */
    public void onBackPressed() {
        finish();
    }

    /**
     * Removes the pending timeout so it cannot run hideLoading and start the animation after the
     * activity is destroyed, and stops the counting runnable, which would repost itself forever.
     */
    protected void onDestroy() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        progressHandler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }

    /**
     * Also runs right after onCreate, so updateStorageInfo executes twice at start. It resets the
     * bottom bar to highlight the home tab, replacing the colours bottomNav set before leaving.
     */
    protected void onResume() {
        super.onResume();
        updateStorageInfo();
        storageProgress.setProgressColor(getResources().getColor(R.color.white));
        storageProgress.setTextColor(getResources().getColor(R.color.white));
        homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), PorterDuff.Mode.MULTIPLY);
        homeLabel.setTextColor(getResources().getColor(R.color.main_card_color));
        advanceIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
        advanceLabel.setTextColor(getResources().getColor(R.color.black));
        statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
        statusLabel.setTextColor(getResources().getColor(R.color.black));
        settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
        settingsLabel.setTextColor(getResources().getColor(R.color.black));
        // Shows a zero junk size when the flag is set. The formatted value for 0 bytes is used
        // unless it is null or empty; in that case " 0 MB" is shown and the method returns.
        if (isScanFinished) {
            String size = CacheCleaner.formatSize(this, 0L);
            if (size == null || size.length() <= 0) {
                this.unnecessaryDataText.setText(getString(R.string.unnecessarydata) + " 0 MB");
                return;
            }
            this.unnecessaryDataText.setText(getString(R.string.unnecessarydata) + " " + size);
        }
    }

    public void openCategoryDetails() {
        if (checkStoragePermission()) {
            Intent categoryclick = new Intent(getBaseContext(), PrimeDetails.class);
            // The extra "key" carries whichever value the last tapped tile wrote into category.
            categoryclick.putExtra("key", category);
            startActivity(categoryclick);
        }
    }

    /**
     * On API 23 and above the permission is checked at run time. If it is not granted, the
     * method requests it with code 1 and returns false, so the tap that triggered it opens
     * nothing. Below 23, permissions are granted at install, so it returns true.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                Log.i("iaminfgf", "Permission is granted");
                return true;
            }
            Log.i("iaminfgf", "Permission is revoked");
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            return false;
        }
        Log.i("iaminfgf", "Permission is granted");
        return true;
    }

    /**
     * Called from onCreate after initViews has bound loadingIndicator.
     */
    void showLoading() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the timeout, then starts the scan task. The listener reaches the activity only through
     * the static scanHandler and junkCategories: it posts 4097 at begin, 4098 per progress item
     * with the item in obj, and 4099 at finish.
     */
    public void startScan() {
        // The 3-second timeout is posted only on API 24 and above. Below that, the loader stays
        // until the finish message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            timeoutHandler.postDelayed(timeoutRunnable, 3000);
        }
        new JunkScanTask(new JunkScanListener() {
            @Override
            public void onBegin() {
                PrimeStorages.scanHandler.obtainMessage(4097).sendToTarget();
            }

            @Override
            public void onFinish(ArrayList<JunkItem> items) {
                // Appends the results to slot 1 and adds each top-level item's size to the
                // category's size; children are not counted here.
                JunkCategory junkCategory = PrimeStorages.junkCategories.get(1);
                junkCategory.items.addAll(items);
                Iterator<JunkItem> it = items.iterator();
                while (it.hasNext()) {
                    junkCategory.size += it.next().size;
                }
                // Sent only after the list and size are updated, so onScanComplete reads the
                // finished data when the handler acts on it.
                PrimeStorages.scanHandler.obtainMessage(4099).sendToTarget();
            }

            @Override
            public void onProgress(JunkItem junkItem) {
                // Each found item travels in obj, but the handler has no branch for this code.
                Message message = PrimeStorages.scanHandler.obtainMessage(4098);
                message.obj = junkItem;
                message.sendToTarget();
            }
        }).execute();
    }

    /**
     * Called by the timeout and by onScanComplete. A second call only repeats the same visibility
     * settings and spinner stop.
     */
    void hideLoading() {
        storageAnimLayout.setVisibility(View.GONE);
        storageInfoLayout.setVisibility(View.VISIBLE);
        spinner.stopSpinning();
        spinner.setVisibility(View.GONE);
        this.storageProgress.setVisibility(View.VISIBLE);
    }
}
