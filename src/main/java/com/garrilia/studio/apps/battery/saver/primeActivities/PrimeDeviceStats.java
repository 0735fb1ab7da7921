/*
 * Runs a device status screen that shows battery temperature, RAM and internal storage use as
 * coloured progress bars, plus four cards of images, videos, duplicate groups and large files read
 * from Room LiveData. Lists and byte totals sit in static fields. onResume replaces the lists,
 * rebuilds the adapters and attaches observers that keep only files still on disk and delete stale
 * rows. Tapping a card posts its list as a sticky EventBus event before opening the gallery. The
 * cool-down button starts up to two polls every 500 ms: one waits for the overlay permission and
 * then opens accessibility settings, the other waits for accessibility and opens PrimeCpuCool.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.garrilia.studio.apps.battery.saver.PrimeAdapters.WhatsDupliAdapter;
import com.garrilia.studio.apps.battery.saver.PrimeAdapters.WhatsImageAdapter;
import com.garrilia.studio.apps.battery.saver.PrimeAdapters.WhatsLargeAdapter;
import com.garrilia.studio.apps.battery.saver.PrimeAdapters.WhatsVideoAdapter;
import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.DuplicateEntity;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.ImageEntity;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.LargeFileEntity;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.RoomViewModel;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.TimedRecord;
import com.garrilia.studio.apps.battery.saver.filesServices.WhatsDataService;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.PrimeCheckAccessibilityServic;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.PrimeGuideService;
import com.garrilia.studio.apps.battery.saver.primeService.BatteryServiceSettings;

import cleaner.core.scan.data.model.entity.groups.FileGroup;
import app.data.ItemState;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Data is bound in onResume rather than onCreate, so every return to the screen re-reads
 * temperature, RAM, storage and the four file lists from scratch.
 */
public class PrimeDeviceStats extends AppCompatActivity {

    /**
     * Static, so each list reference outlives the activity instance. onResume assigns a new empty
     * list to each field. The adapters built right after receive those instances, and the
     * observers and card click listeners read the static fields, so all of them work on the same
     * list object.
     */
    static ArrayList<FileGroup> imageFiles;
    static ArrayList<FileGroup> videoFiles;
    static ArrayList<FileGroup> duplicateFiles;
    static ArrayList<FileGroup> largeFiles;
    /**
     * Running byte totals for the four cards, filled by summing File.length of each existing file
     * in the observers. They are long, so sums past about 2.1 billion bytes do not wrap. onResume,
     * onPause, onDestroy and each observer's own onChanged reset them to 0.
     */
    private static long duplicateSize = 0, largeSize = 0, videoSize = 0, imageSize = 0;
    BatteryServiceSettings settingsHelper;
    Dialog readPermissDialog;
    AlertDialog activeDialog;
    LinearLayout onlineAdLayout;
    TextView coolDownView, ramBoosterView, storageCleanView;
    TextView ramText, internalText, topUsedText, topTotalText;
    LinearLayout adContainer, adView;
    NativeAd nativeAd;
    View topView, bottomView;
    /**
     * Request code passed to startActivityForResult when the overlay permission screen is opened.
     */
    int overlayRequestCode = 2525;
    TextView tempText;
    /**
     * Preferences file "SmartManager", used here only for the "cacheFirst" flag that lets the
     * storage clean button skip its guide dialog; the editor below is created once and reused for
     * every write.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    RoundCornerProgressBar tempProgress, ramProgress, storageProgress, topProgress;
    LinearLayout homeLayout, advanceLayout, statusLayout, settingLayout;
    /**
     * Registered in onResume and unregistered in onPause, so temperature updates only arrive while
     * the screen is in the foreground. ACTION_BATTERY_CHANGED is a sticky broadcast, so
     * registering delivers the current battery state at once instead of waiting for the next
     * change.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        // Start at -1 but are overwritten on every broadcast before being read, so the initial
        // value is never shown.
        int celsius = -1;
        int fahrenheit = -1;

        @Override
        public void onReceive(Context context, Intent intent) {

            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and integer division drops the
            // fraction: 387 becomes 38. A missing extra falls back to 0, which shows as 0°C or
            // 32°F.
            celsius = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            fahrenheit = toFahrenheit(celsius);
            // Unit "f" shows Fahrenheit and "c" shows Celsius; null or any other value falls
            // through to the Fahrenheit branch at the end. The thresholds 104°F and 40°C are the
            // same temperature, since 40 × 9 / 5 + 32 = 104, so the bar turns red at the same
            // point in either unit.
            if (settingsHelper.getTempUnit() != null && settingsHelper.getTempUnit().equals("f")) {
                if (fahrenheit >= 104) {
                    tempProgress.setProgressColor(getResources().getColor(R.color.red));
                } else {
                    tempProgress.setProgressColor(getResources().getColor(R.color.status_green_progress));
                }
                tempText.setText("Battery:" + fahrenheit + "\u00B0F");
            } else if (settingsHelper.getTempUnit() != null && settingsHelper.getTempUnit().equals("c")) {
                if (celsius>=40) {
                    tempProgress.setProgressColor(getResources().getColor(R.color.red));
                } else {
                    tempProgress.setProgressColor(getResources().getColor(R.color.status_green_progress));
                }
                tempText.setText("Battery:" + celsius + "\u00B0C");
            }else {
                if (fahrenheit >= 104) {
                    tempProgress.setProgressColor(getResources().getColor(R.color.red));
                } else {
                    tempProgress.setProgressColor(getResources().getColor(R.color.status_green_progress));
                }
                tempText.setText("Battery:" + fahrenheit + "\u00B0F");

            }

        }
    };
    /**
     * Looked up and given new adapters on every onResume, each as a four-column grid.
     */
    RecyclerView imagesRecycler, videosRecycler, largeRecycler, duplicatesRecycler;
    RoomViewModel viewModel;


    /**
     * Created with the no-argument constructor in onCreate, so both post to the main thread's
     * looper and the polling runnables may touch views and start activities directly.
     */
    Handler accessHandler, overlayHandler;
    TextView imagesSubtitle, videosSubtitle, duplicatesSubtitle, largeSubtitle, largeCountText, duplicatesCountText, imagesCountText, videosCountText;
    LinearLayout imagesLayout, videosLayout, duplicatesLayout, largeLayoutContainer;
    TextView toolbarHeading;
    ImageView drawerIcon, homeIcon, advanceIcon, statusIcon, settingsIcon;
    TextView homeLabel, advanceLabel, statusLabel, settingsLabel;
    WhatsImageAdapter imagesAdapter;
    WhatsVideoAdapter videosAdapter;
    WhatsLargeAdapter largeAdapter;
    WhatsDupliAdapter duplicatesAdapter;
    /**
     * cpuCoolPending keeps accessCheckRunnable re-posting itself, and accessibilityPending keeps
     * overlayCheckRunnable re-posting itself. The cool-down click sets both to true. Each runnable
     * clears only its own flag when it reaches its goal, and a runnable that finds its flag false
     * stops without re-posting.
     */
    boolean cpuCoolPending = false, accessibilityPending = false;
    // Polls until the accessibility service is enabled, then opens the CPU cooler
    private Runnable accessCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // When the flag is set but accessibility is still off, the else branch re-posts this
            // runnable every 500 ms, so it keeps checking for as long as the user stays in the
            // settings screens.
            if (cpuCoolPending && PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {
                try {
                    // A failure to start PrimeCpuCool is only logged. The flag is still cleared
                    // below, so that attempt is not retried by this poll.
                    startActivity(new Intent(PrimeDeviceStats.this, PrimeCpuCool.class));
                } catch (Exception e) {
                    Log.i("oreo", "onClick: error access" + e.toString());
                    e.printStackTrace();
                }

                // Cleared after one launch and checked before it, so PrimeCpuCool opens once even
                // when polling had been scheduled repeatedly.
                cpuCoolPending = false;
            } else {
                if (cpuCoolPending) {
                    accessHandler.postDelayed(this, 500);
                }
            }
        }
    };
    // Polls until the overlay permission is granted, then opens the accessibility settings
    private Runnable overlayCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // canDrawOverlays needs API 23; this runnable is only posted from the cool-down paths
            // guarded by an M check or reached only on O and above.
            if (Settings.canDrawOverlays(PrimeDeviceStats.this)) {
                if (accessibilityPending) {
                    // With the overlay granted, accessibility settings are opened only if the
                    // service is still off. NO_HISTORY keeps the settings screen out of the back
                    // stack once the user leaves it. Both branches open the same screen; below O,
                    // PrimeGuideService is also started alongside it.
                    if (!PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext()) && accessibilityPending) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent myIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(myIntent);
                        } else {
                            Intent myIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(myIntent);
                            startService(new Intent(PrimeDeviceStats.this, PrimeGuideService.class));

                        }
                    }
                    // Cleared whether or not the settings screen was opened, which ends this poll.
                    // Launching the CPU cooler is left to accessCheckRunnable, which polls
                    // separately.
                    accessibilityPending = false;
                    return;
                }
            }
            // Reached when the overlay permission is not yet granted; the check repeats every 500
            // ms until it is, or until the flag is cleared.
            if (accessibilityPending) {
                overlayHandler.postDelayed(this, 500);
            }
        }
    };
    /**
     * Loaded once in onCreate and shared by all four card layouts, so cards that appear in the
     * same pass slide in together.
     */
    TranslateAnimation slideAnimation;


    /**
     * Builds and shows the accessibility explainer dialog; the cool-down click calls it only on O
     * and above when the accessibility service is off. Its button starts the same overlay request
     * and pair of polls that the other cool-down paths run directly. Several views share one
     * TranslateAnimation instance, so views given the same animation move in step.
     */
    private void showAccessPermissionDialog() {

        TranslateAnimation mainImageAnim = (TranslateAnimation) AnimationUtils
                .loadAnimation(getApplicationContext(), R.anim.primmove_first_cache);

        TranslateAnimation mainTextAnim = (TranslateAnimation) AnimationUtils
                .loadAnimation(getApplicationContext(), R.anim.primmove_second_cache);

        TranslateAnimation firstImageAnim = (TranslateAnimation) AnimationUtils
                .loadAnimation(getApplicationContext(), R.anim.primmove_third_cache);

        TranslateAnimation secondImageAnim = (TranslateAnimation) AnimationUtils
                .loadAnimation(getApplicationContext(), R.anim.primmove_fourth_cache);

        AlertDialog.Builder alert = new AlertDialog.Builder(PrimeDeviceStats.this);

        View dialogView = getLayoutInflater().inflate(R.layout.prim_access_permis_dialog, null);

        LottieAnimationView firstAnim = dialogView.findViewById(R.id.access_first_anim);

        LottieAnimationView secondAnim = dialogView.findViewById(R.id.access_second_anim);

        TextView allowText = dialogView.findViewById(R.id.allowText);

        TextView allowTextSecond = dialogView.findViewById(R.id.allowTextSecond);

        ImageView mainImage = dialogView.findViewById(R.id.mainImageB);

        TextView mainText = dialogView.findViewById(R.id.mainTextB);

        TextView firstText = dialogView.findViewById(R.id.firstBText);

        TextView secondText = dialogView.findViewById(R.id.secondBText);

        // CardView extends FrameLayout, so the cast result can be stored in a FrameLayout
        // variable.
        FrameLayout firstImageCard = (CardView) dialogView.findViewById(R.id.firstCard);

        FrameLayout secondImageCard = (CardView) dialogView.findViewById(R.id.secondCard);

        LinearLayout firstHeader = dialogView.findViewById(R.id.headerLin);

        LinearLayout secondHeader = dialogView.findViewById(R.id.headerLinSecond);

        ImageView firstHand = dialogView.findViewById(R.id.handImageFB);

        ImageView secondHand = dialogView.findViewById(R.id.handImageFBS);

        Button allowButton = dialogView.findViewById(R.id.accessPermisButton);

        // activeDialog is assigned by create before the window background is set, so a failure
        // while setting the transparent background is logged and the dialog still shows below
        // without it.
        try {
            alert.setView(dialogView);
            activeDialog = alert.create();
            activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The overlay request does nothing when the permission is already granted. Both
                // polls start 500 ms later either way, so the chain continues even when no
                // settings screen opens.
                requestOverlayPermission();
                overlayHandler.postDelayed(overlayCheckRunnable, 500);
                accessHandler.postDelayed(accessCheckRunnable, 500);
                activeDialog.dismiss();

            }
        });

        // Animations are attached only after show succeeds. setAnimation binds each animation to
        // its view, and it runs when that view is next drawn inside the dialog.
        activeDialog.show();

        if (activeDialog.isShowing()) {

            mainImage.setAnimation(mainImageAnim);
            mainText.setAnimation(mainTextAnim);
            firstImageCard.setAnimation(mainTextAnim);
            secondImageCard.setAnimation(mainTextAnim);
            firstHeader.setAnimation(firstImageAnim);
            secondHeader.setAnimation(firstImageAnim);
            firstText.setAnimation(mainTextAnim);
            firstAnim.setAnimation(mainImageAnim);
            allowText.setAnimation(firstImageAnim);
            secondText.setAnimation(mainTextAnim);
            // The second animation, its label and both hand images become visible only here, once
            // the dialog is on screen, so they appear in the same frame as their animations.
            secondAnim.setVisibility(View.VISIBLE);
            allowTextSecond.setVisibility(View.VISIBLE);
            secondAnim.setAnimation(mainImageAnim);
            allowTextSecond.setAnimation(firstImageAnim);
            allowButton.setAnimation(secondImageAnim);
            firstHand.setVisibility(View.VISIBLE);
            secondHand.setVisibility(View.VISIBLE);
            firstHand.setAnimation(mainTextAnim);
            secondHand.setAnimation(mainTextAnim);

            secondAnim.playAnimation();
            firstAnim.playAnimation();
        }
    }

    /**
     * Shown from onCreate whenever hasStoragePermission is false. Its button starts
     * WhatsDataService when access is already granted, or else asks for both storage permissions
     * with request code 453, which onRequestPermissionsResult handles. Below M the permissions are
     * granted at install, so the service starts directly. The dialog is dismissed in every case.
     */
    private void showReadPermissionDialog() {

        readPermissDialog = new Dialog(PrimeDeviceStats.this);
        readPermissDialog.setContentView(R.layout.new_readpermis_dialog);

        if (readPermissDialog.getWindow() != null) {
            readPermissDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Typeface boldFont = Typeface.createFromAsset(getAssets(), "font/primjosefinsans_bold.ttf");

        Button allowRead = readPermissDialog.findViewById(R.id.allowRead);
        TextView permissRequired = readPermissDialog.findViewById(R.id.permissRequired);

        permissRequired.setTypeface(boldFont);

        allowRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (hasStoragePermission()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // From O on, a service started while the app may be in the background
                            // has to be started as a foreground service; below O, plain
                            // startService is used.
                            startForegroundService(new Intent(PrimeDeviceStats.this, WhatsDataService.class));
                        } else {
                            startService(new Intent(PrimeDeviceStats.this, WhatsDataService.class));
                        }
                    } else {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 453);
                    }
                } else {
                    startService(new Intent(PrimeDeviceStats.this, WhatsDataService.class));
                }

                readPermissDialog.dismiss();
            }
        });

        readPermissDialog.show();

    }

    /**
     * True only when both read and write storage are granted; if either is missing, the permission
     * dialog is offered again.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Free bytes on the data partition: available block count times block size. Both values are
     * held in long before multiplying, so 1,000,000 blocks of 4,096 bytes give 4,096,000,000
     * without wrapping at int range.
     */
    private long getAvailableInternalBytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Total bytes on the data partition, computed the same way from the total block count;
     * onResume pairs it with getAvailableInternalBytes to get used space.
     */
    private long getTotalInternalBytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * False when the connectivity service is unavailable, when there is no active network, or when
     * the active network is not connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    /**
     * Called once from onCreate. It creates the native ad with the placement id from resources and
     * asks the SDK to cache all media before the load callback. On success the ad is rendered by
     * showNativeAd; on failure the whole ad area, onlineAdLayout, is hidden.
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
                onlineAdLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("ad", "Native ad is loaded and ready to be displayed!");
                // Skips a load callback for an ad object other than the current nativeAd field, so
                // only the latest requested ad is rendered.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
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

        // Request an ad
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);

    }

    /**
     * Bottom navigation handler: the tapped tab's icon and label take main_card_color and the
     * other three turn black before the target screen opens with a fade. Home uses CLEAR_TOP, so
     * an existing PrimeMainActivit in the task is brought forward and the activities above it are
     * finished. The status tab only recolours, since this screen is the status screen. onResume
     * resets the colours to the status tab on return.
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

                break;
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
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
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

            case R.id.statusLin:
                homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                homeLabel.setTextColor(getResources().getColor(R.color.black));
                advanceIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                advanceLabel.setTextColor(getResources().getColor(R.color.black));
                statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), PorterDuff.Mode.MULTIPLY);
                statusLabel.setTextColor(getResources().getColor(R.color.main_card_color));
                settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
                settingsLabel.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    /**
     * Opens the system overlay-permission page for this package only when the permission is
     * missing. The annotation marks the API 23 call; every caller is reached only on M or later.
     */
    @TargetApi(23)
    public void requestOverlayPermission() {
        if (!Settings.canDrawOverlays(PrimeDeviceStats.this)) {
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(myIntent, overlayRequestCode);
        }
    }

    /**
     * Back never calls super, so this activity is not finished by back. An open activeDialog is
     * closed first. Otherwise, or when no dialog was ever created, the user is sent to
     * PrimeMainActivit with CLEAR_TOP. Dismissing readPermissDialog does not stop the navigation
     * that follows in the same press.
     */
    @Override
    public void onBackPressed() {
        if (readPermissDialog != null) {
            if (readPermissDialog.isShowing()) {
                readPermissDialog.dismiss();
            }
        }
        if (activeDialog != null) {
            if (activeDialog.isShowing()) {
                activeDialog.dismiss();
            } else {
                Intent i = new Intent(PrimeDeviceStats.this, PrimeMainActivit.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
            }
        } else {
            Intent i = new Intent(PrimeDeviceStats.this, PrimeMainActivit.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
        }

    }

    /**
     * Wires the views, click listeners and ad load, and offers the storage permission dialog.
     * Lists, adapters, observers and the RAM and storage figures are set up later in onResume,
     * which always follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.primactivity_device_stats);
        settingsHelper =new BatteryServiceSettings(this);
        prefs = getSharedPreferences("SmartManager", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        if (!hasStoragePermission()) {
            showReadPermissionDialog();
        }
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "font/primjosefinsans_bold.ttf");


        imagesSubtitle = findViewById(R.id.whatImgSub);
        videosSubtitle = findViewById(R.id.whatVidSub);
        duplicatesSubtitle = findViewById(R.id.whatDupliSub);
        largeSubtitle = findViewById(R.id.whatLargeSub);
        imagesLayout = findViewById(R.id.whatsImagesLin);
        videosLayout = findViewById(R.id.whatsVideosLin);
        duplicatesLayout = findViewById(R.id.whatsDupLin);
        largeLayoutContainer = findViewById(R.id.whatsLargeLin);
        slideAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this,R.anim.primmove_from_top);
        // The ViewModel is scoped to this activity, so the same RoomViewModel instance survives
        // configuration changes and its LiveData can be re-observed in onResume.
        viewModel = ViewModelProviders.of(PrimeDeviceStats.this).get(RoomViewModel.class);

        accessHandler = new Handler();
        overlayHandler = new Handler();

        imagesCountText = findViewById(R.id.whatsImages);
        videosCountText = findViewById(R.id.whatsVideos);
        duplicatesCountText = findViewById(R.id.whatsDuplicate);
        largeCountText = findViewById(R.id.whatsLarge);

        // All four card listeners work the same way: nothing happens while the list is null or
        // empty. Otherwise the list is posted as a sticky event, so PrimeGalleryImageSel can
        // receive it even though it subscribes after the post, and the "fileType" extra tells that
        // screen which kind of list it got.
        largeLayoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (largeFiles != null && largeFiles.size() > 0) {
                    EventBus.getDefault().postSticky(largeFiles);
                    startActivity(new Intent(PrimeDeviceStats.this, PrimeGalleryImageSel.class).putExtra("fileType", "fileLarge"));
                }

            }
        });

        duplicatesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (duplicateFiles != null && duplicateFiles.size() > 0) {
                    EventBus.getDefault().postSticky(duplicateFiles);
                    startActivity(new Intent(PrimeDeviceStats.this, PrimeGalleryImageSel.class).putExtra("fileType", "fileDupli"));
                }

            }
        });

        imagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (imageFiles != null && imageFiles.size() > 0) {
                    EventBus.getDefault().postSticky(imageFiles);
                    startActivity(new Intent(PrimeDeviceStats.this, PrimeGalleryImageSel.class).putExtra("fileType", "fileImage"));
                }

            }
        });

        videosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (videoFiles != null && videoFiles.size() > 0) {
                    EventBus.getDefault().postSticky(videoFiles);
                    startActivity(new Intent(PrimeDeviceStats.this, PrimeGalleryImageSel.class).putExtra("fileType", "fileVideo"));
                }

            }
        });

        homeIcon = findViewById(R.id.homeImg);
        homeLabel = findViewById(R.id.homeText);
        advanceIcon = findViewById(R.id.advanceImg);
        advanceLabel = findViewById(R.id.advanceText);
        statusIcon = findViewById(R.id.statusImg);
        statusLabel = findViewById(R.id.statusText);
        settingsIcon = findViewById(R.id.settingsImg);
        settingsLabel = findViewById(R.id.settingsText);

        onlineAdLayout = findViewById(R.id.onlineAd);
        tempProgress = findViewById(R.id.tempProgress);
        ramProgress = findViewById(R.id.ramProgress);
        storageProgress = findViewById(R.id.storageProgress);
        topProgress = findViewById(R.id.topProgress);
        toolbarHeading = findViewById(R.id.toolbar_heading);

        toolbarHeading.setTypeface(boldFont);

        if (!isNetworkConnected()) {
            TranslateAnimation moveAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.prime_move_animation);
        }

        // Placeholder text shown until the first battery broadcast, delivered on registration in
        // onResume, replaces it.
        tempText = findViewById(R.id.tempId);

        tempText.setText("Battery 104\u00B0F");

        homeLayout = findViewById(R.id.homeLin);
        advanceLayout = findViewById(R.id.advanceLin);
        statusLayout = findViewById(R.id.statusLin);
        settingLayout = findViewById(R.id.settingLin);
        ramText = findViewById(R.id.ramData);
        internalText = findViewById(R.id.internalData);
        topUsedText = findViewById(R.id.topUsedData);
        topTotalText = findViewById(R.id.topTotalData);
        coolDownView = findViewById(R.id.coolDown);
        ramBoosterView = findViewById(R.id.ramBooster);
        storageCleanView = findViewById(R.id.storageClean);


        loadNativeAd();


        // Sets both pending flags and then branches on API level. On O and above with
        // accessibility off, the explainer dialog shows, and its button starts the chain. On O and
        // above with accessibility on, or on M to N, overlay permission is requested and both
        // polls start. Below M no overlay permission exists, so only the accessibility poll runs,
        // and accessibility settings plus PrimeGuideService open if the service is off.
        // ActivityNotFoundException is caught for devices without a matching settings screen.
        coolDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    cpuCoolPending = true;
                    accessibilityPending = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {
                                showAccessPermissionDialog();
                            } else {
                                requestOverlayPermission();
                                overlayHandler.postDelayed(overlayCheckRunnable, 500);
                                accessHandler.postDelayed(accessCheckRunnable, 500);
                            }
                        } else {
                            requestOverlayPermission();
                            overlayHandler.postDelayed(overlayCheckRunnable, 500);
                            accessHandler.postDelayed(accessCheckRunnable, 500);
                        }
                    } else {

                        accessHandler.postDelayed(accessCheckRunnable, 500);

                        if (!PrimeCheckAccessibilityServic.isAccessibilityEnabled(getBaseContext())) {

                            Intent myIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);

                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                            startActivity(myIntent);

                            startService(new Intent(getBaseContext(), PrimeGuideService.class));

                        }
                    }
                } catch (ActivityNotFoundException e) {
                    Log.i("error", "onClick: error==" + e.toString());
                }


            }
        });

        // Opens PrimeRams with no checks.
        ramBoosterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PrimeDeviceStats.this, PrimeRams.class));
            }
        });

        // Below M it opens PrimeJunkCleanA directly. On O and above, and on M to N, it builds a
        // different guide dialog for each. In both, a stored "cacheFirst" value of 1 means the
        // guide was already accepted, so the dialog is skipped and system settings open at once.
        // On O the app management list opens through startActivityForResult with code 0; otherwise
        // internal storage settings open.
        storageCleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startActivity(new Intent(PrimeDeviceStats.this, PrimeJunkCleanA.class));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    TranslateAnimation firstImageAnim = (TranslateAnimation) AnimationUtils
                            .loadAnimation(getApplicationContext(), R.anim.primmove_first_cache);

                    TranslateAnimation secondImageAnim = (TranslateAnimation) AnimationUtils
                            .loadAnimation(getApplicationContext(), R.anim.primmove_second_cache);

                    TranslateAnimation thirdImageAnim = (TranslateAnimation) AnimationUtils
                            .loadAnimation(getApplicationContext(), R.anim.primmove_third_cache);

                    TranslateAnimation fourthImageAnim = (TranslateAnimation) AnimationUtils
                            .loadAnimation(getApplicationContext(), R.anim.primmove_fourth_cache);

                    TranslateAnimation fifthImageAnim = (TranslateAnimation) AnimationUtils
                            .loadAnimation(getApplicationContext(), R.anim.primmove_fifth_cache);

                    AlertDialog.Builder alert = new AlertDialog.Builder(PrimeDeviceStats.this);

                    View dialogView = getLayoutInflater().inflate(R.layout.primcache_oreo_dialog, null);

                    alert.setView(dialogView);

                    RelativeLayout firstLayout = (RelativeLayout) dialogView.findViewById(R.id.firstCacheDialog);

                    RelativeLayout secondLayout = (RelativeLayout) dialogView.findViewById(R.id.secondCacheDialog);

                    RelativeLayout thirdLayout = (RelativeLayout) dialogView.findViewById(R.id.thirdCacheDialog);

                    ImageView mainImage = (ImageView) dialogView.findViewById(R.id.mainImageO);

                    ImageView handImageFirst = (ImageView) dialogView.findViewById(R.id.handImageF);

                    ImageView handImageSecond = (ImageView) dialogView.findViewById(R.id.handImageS);

                    ImageView handImageThird = (ImageView) dialogView.findViewById(R.id.handImageT);

                    TextView mainTextO = (TextView) dialogView.findViewById(R.id.mainTextO);

                    try {
                        activeDialog = alert.create();
                        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    TextView cachePermisButton = dialogView.findViewById(R.id.cachePermisButton);
                    cachePermisButton.setTypeface(Typeface.createFromAsset(getAssets(), "font/primdroidsans_bold.ttf"));


                    // activeDialog holds the dialog that create just built, which is not yet
                    // showing, so the else branch runs in the normal case.
                    if (activeDialog != null && activeDialog.isShowing()) {
                        activeDialog.dismiss();
                    } else {
                        // Inside this branch SDK_INT is already at least O, so the app management
                        // settings screen is the one that opens.
                        if (prefs.getInt("cacheFirst", 0) == 1) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), 0);
                            } else {
                                startActivity(new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                            }
                        } else {

                            activeDialog.show();

                            firstLayout.setVisibility(View.VISIBLE);
                            secondLayout.setVisibility(View.VISIBLE);
                            thirdLayout.setVisibility(View.VISIBLE);
                            mainImage.setVisibility(View.VISIBLE);
                            mainTextO.setVisibility(View.VISIBLE);
                            handImageFirst.setVisibility(View.VISIBLE);
                            handImageSecond.setVisibility(View.VISIBLE);
                            handImageThird.setVisibility(View.VISIBLE);


                            mainImage.setAnimation(firstImageAnim);
                            mainTextO.setAnimation(secondImageAnim);
                            firstLayout.setAnimation(thirdImageAnim);
                            secondLayout.setAnimation(fourthImageAnim);
                            thirdLayout.setAnimation(fifthImageAnim);
                            cachePermisButton.setAnimation(fifthImageAnim);
                            handImageFirst.setAnimation(fifthImageAnim);
                            handImageSecond.setAnimation(fifthImageAnim);
                            handImageThird.setAnimation(fifthImageAnim);

                        }
                    }


                    // Writes "cacheFirst" = 1 with apply, an asynchronous commit, so later taps
                    // skip the guide. It then opens the same settings screen as the skip path and
                    // closes the dialog.
                    cachePermisButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            prefsEditor.putInt("cacheFirst", 1).apply();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), 0);
                            } else {
                                startActivity(new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                            }

                            activeDialog.dismiss();

                        }
                    });
                } else {

                    TranslateAnimation firstImageAnim = (TranslateAnimation) AnimationUtils
                            .loadAnimation(getApplicationContext(), R.anim.primmove_first_cache);

                    TranslateAnimation secondImageAnim = (TranslateAnimation) AnimationUtils
                            .loadAnimation(getApplicationContext(), R.anim.primmove_second_cache);

                    TranslateAnimation thirdImageAnim = (TranslateAnimation) AnimationUtils
                            .loadAnimation(getApplicationContext(), R.anim.primmove_third_cache);

                    TranslateAnimation fourthImageAnim = (TranslateAnimation) AnimationUtils
                            .loadAnimation(getApplicationContext(), R.anim.primmove_fourth_cache);

                    TranslateAnimation fifthImageAnim = (TranslateAnimation) AnimationUtils
                            .loadAnimation(getApplicationContext(), R.anim.primmove_fifth_cache);


                    AlertDialog.Builder alert = new AlertDialog.Builder(PrimeDeviceStats.this);

                    View dialogView = getLayoutInflater().inflate(R.layout.primappt_access_guide_cach, null);

                    alert.setView(dialogView);

                    TextView guideButton = (TextView) dialogView.findViewById(R.id.button3);
                    guideButton.setTypeface(Typeface.createFromAsset(getAssets(), "font/primdroidsans_bold.ttf"));

                    ImageView guideImage = dialogView.findViewById(R.id.guideImage);

                    ImageView handImage = dialogView.findViewById(R.id.handImage);

                    ImageView mainImage = dialogView.findViewById(R.id.mainImage);

                    LinearLayout headerLay = dialogView.findViewById(R.id.headerLinSecond);


                    try {
                        activeDialog = alert.create();
                        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // In this M to N branch SDK_INT is below O, so the internal storage settings
                    // screen is the one that opens.
                    if (prefs.getInt("cacheFirst", 0) == 1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), 0);
                        } else {
                            startActivity(new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                        }
                    } else {

                        activeDialog.show();
                        guideImage.setVisibility(View.VISIBLE);
                        handImage.setVisibility(View.VISIBLE);
                        mainImage.setVisibility(View.VISIBLE);
                        headerLay.setVisibility(View.VISIBLE);
                        guideButton.setVisibility(View.VISIBLE);


                        mainImage.setAnimation(firstImageAnim);
                        headerLay.setAnimation(secondImageAnim);
                        guideImage.setAnimation(thirdImageAnim);
                        handImage.setAnimation(fourthImageAnim);
                        guideButton.setAnimation(fifthImageAnim);
                    }

                    // Same acknowledgement as the O dialog: it stores "cacheFirst" = 1, opens
                    // settings and dismisses the dialog.
                    guideButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            prefsEditor.putInt("cacheFirst", 1).apply();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), 0);
                            } else {
                                startActivity(new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                            }

                            activeDialog.dismiss();

                        }
                    });
                }
            }
        });

        // The drawer icon does not open a drawer here; it returns to PrimeMainActivit with
        // CLEAR_TOP, like the home tab and back.
        drawerIcon = findViewById(R.id.iv_drawer);

        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrimeDeviceStats.this, PrimeMainActivit.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.prime_fade_in, R.anim.prime_fade_out);
            }
        });
    }

    /**
     * Zeroes the static byte totals so a later instance does not start from stale sums. The
     * permission dialog is dismissed before super.onDestroy, so its window does not outlive the
     * activity.
     */
    @Override
    protected void onDestroy() {

        duplicateSize = 0;
        largeSize = 0;
        videoSize = 0;
        imageSize = 0;

        if (readPermissDialog != null) {
            if (readPermissDialog.isShowing()) {
                readPermissDialog.dismiss();
            }
        }
        // Pending polls are cancelled, so none outlives the screen and opens another from it.
        if (accessHandler != null) {
            accessHandler.removeCallbacks(accessCheckRunnable);
        }
        if (overlayHandler != null) {
            overlayHandler.removeCallbacks(overlayCheckRunnable);
        }
        super.onDestroy();
    }

    /**
     * Unregistering must pair with the registration in onResume. Android throws
     * IllegalArgumentException for a receiver that is not registered, and onResume always runs
     * before onPause, so this call is matched.
     */
    @Override
    protected void onPause() {
        unregisterReceiver(batteryReceiver);
        super.onPause();
        duplicateSize = 0;
        largeSize = 0;
        videoSize = 0;
        imageSize = 0;
    }

    /**
     * Handles only code 453 from the read-permission dialog. Index 0 is read and index 1 is write,
     * in the order they were requested, and both must be granted. hasStoragePermission is checked
     * again before WhatsDataService starts, foreground on O and above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 453) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                if (hasStoragePermission()) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(PrimeDeviceStats.this, WhatsDataService.class));
                    } else {
                        startService(new Intent(PrimeDeviceStats.this, WhatsDataService.class));
                    }
                }
            }
        }
    }

    /**
     * Registration comes first, so the sticky battery broadcast sets the temperature right away.
     * Then the totals are zeroed, fresh lists, adapters and observers are set up, and the RAM and
     * storage bars are recomputed. Each observer receives the current LiveData value once the
     * activity is started and then runs on every later change.
     */
    @Override
    protected void onResume() {
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        super.onResume();
        duplicateSize = 0;
        largeSize = 0;
        videoSize = 0;
        imageSize = 0;

        // New empty lists for this resume; the adapters built below receive these instances, so
        // clearing and refilling them in the observers is what the grids display.
        imageFiles = new ArrayList<>();
        imageFiles.clear();
        videoFiles = new ArrayList<>();
        videoFiles.clear();
        duplicateFiles = new ArrayList<>();
        duplicateFiles.clear();
        largeFiles = new ArrayList<>();
        largeFiles.clear();

        imagesRecycler = findViewById(R.id.whatsImgRecycler);
        imagesRecycler.setHasFixedSize(true);
        // Four columns per grid. setHasFixedSize tells the RecyclerView that item changes do not
        // change its own size, so it skips a full layout pass for them.
        imagesRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        imagesAdapter = new WhatsImageAdapter(this, imageFiles);
        imagesRecycler.setAdapter(imagesAdapter);


        videosRecycler = findViewById(R.id.whatsVidRecycler);
        videosRecycler.setHasFixedSize(true);
        videosRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        videosAdapter = new WhatsVideoAdapter(this, videoFiles);
        videosRecycler.setAdapter(videosAdapter);

        largeRecycler = findViewById(R.id.whatsLargeRecycler);
        largeRecycler.setHasFixedSize(true);
        largeRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        largeAdapter = new WhatsLargeAdapter(this, largeFiles);
        largeRecycler.setAdapter(largeAdapter);

        duplicatesRecycler = findViewById(R.id.whatsDupliRecycler);
        duplicatesRecycler.setHasFixedSize(true);
        duplicatesRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        duplicatesAdapter = new WhatsDupliAdapter(this, duplicateFiles);
        duplicatesRecycler.setAdapter(duplicatesAdapter);


        // Rebuilds the image card from scratch. Entities whose file exists add their length to
        // imageSize and become unchecked FileGroups; entities whose file is gone are deleted
        // through the ViewModel. For example, files of 3,000,000 and 2,000,000 bytes plus one
        // missing path give two items, imageSize 5,000,000 and one deleted row. For a null or
        // empty emission, the list is cleared but the card's visibility, subtitle and adapter stay
        // as they were.
        viewModel.getImages().observe(PrimeDeviceStats.this, new Observer<List<ImageEntity>>() {
            @Override
            public void onChanged(List<ImageEntity> images) {

                imageSize = 0;

                imageFiles.clear();

                if (images != null && images.size() > 0) {

                    for (ImageEntity imageEntity : images) {

                        FileGroup fileGroup = new FileGroup();
                        fileGroup.setChecked(false);
                        fileGroup.setPath(imageEntity.getImagesPath());

                        File file = new File(imageEntity.getImagesPath());
                        if (file.exists()) {
                            imageSize += file.length();
                            imageFiles.add(fileGroup);
                        } else {
                            // Drop database entries whose file no longer exists
                            viewModel.deleteImage(imageEntity);
                        }

                    }

                    // The card shows with the slide-in only when at least one file survived the
                    // existence check; otherwise it is hidden even though the database sent rows.
                    if (imageFiles != null && imageFiles.size() > 0) {
                        imagesAdapter.notifyDataSetChanged();
                        imagesLayout.setVisibility(View.VISIBLE);
                        imagesLayout.setAnimation(slideAnimation);
                    } else {
                        imagesLayout.setVisibility(View.GONE);
                    }

                    imagesSubtitle.setText("Tap on clean & free upto " + PrimeDetails.formatSize(imageSize));
                    Log.i("primSet", "onChanged: images " + images.size());

                }

            }
        });

        // Same rebuild as the image card, for videos; each record's name is used as the file path.
        viewModel.getVideos().observe(PrimeDeviceStats.this, new Observer<List<TimedRecord>>() {
            @Override
            public void onChanged(List<TimedRecord> records) {

                videoSize = 0;

                videoFiles.clear();

                if (records != null && records.size() > 0) {

                    for (TimedRecord timedRecord : records) {

                        FileGroup fileGroup = new FileGroup();
                        fileGroup.setChecked(false);
                        fileGroup.setPath(timedRecord.getName());

                        File file = new File(timedRecord.getName());
                        if (file.exists()) {
                            videoSize += file.length();
                            videoFiles.add(fileGroup);
                        } else {
                            viewModel.deleteVideo(timedRecord);
                        }

                    }

                    if (videoFiles != null && videoFiles.size() > 0) {
                        videosAdapter.notifyDataSetChanged();
                        videosLayout.setVisibility(View.VISIBLE);
                        videosLayout.setAnimation(slideAnimation);
                    } else {
                        videosLayout.setVisibility(View.GONE);
                    }

                    videosSubtitle.setText("Tap on clean & free upto " + PrimeDetails.formatSize(videoSize));
                    Log.i("primSet", "onChanged: videos " + records.size());

                }

            }
        });

        // Each entity is a group of paths to copies of the same file. Every path that still exists
        // becomes an unchecked ItemState, and its length is added to duplicateSize. For example,
        // three paths where two exist at 4,000 bytes each add 8,000 bytes and keep the group with
        // two items.
        viewModel.getDuplicates().observe(PrimeDeviceStats.this, new Observer<List<DuplicateEntity>>() {
            @Override
            public void onChanged(List<DuplicateEntity> duplicatesList) {

                duplicateSize = 0;

                duplicateFiles.clear();

                if (duplicatesList != null && duplicatesList.size() > 0) {

                    for (DuplicateEntity duplicateEntity : duplicatesList) {

                        FileGroup fileGroup = new FileGroup();
                        fileGroup.setChecked(false);
                        ArrayList<ItemState> items = new ArrayList<>();

                        for (String imagePath : duplicateEntity.getImagesPaths()) {

                            ItemState itemState = new ItemState();
                            itemState.setName(imagePath);
                            itemState.setChecked(false);
                            File file = new File(imagePath);

                            if (file.exists()) {
                                duplicateSize += file.length();
                                items.add(itemState);
                            }

                        }

                        // A duplicate group only counts while at least two copies still exist
                        if (items.size() > 1) {

                            fileGroup.setItems(items);
                            fileGroup.setName(duplicateEntity.getImageName());
                            duplicateFiles.add(fileGroup);

                        } else {
                            viewModel.deleteDuplicate(duplicateEntity);
                        }


                    }

                    if (duplicateFiles != null && duplicateFiles.size() > 0) {
                        duplicatesAdapter.notifyDataSetChanged();
                        duplicatesLayout.setVisibility(View.VISIBLE);
                        duplicatesLayout.setAnimation(slideAnimation);
                    } else {
                        duplicatesLayout.setVisibility(View.GONE);
                    }

                    duplicatesSubtitle.setText("Tap on clean & free upto " + PrimeDetails.formatSize(duplicateSize));

                    Log.i("primSet", "onChanged: duplicates " + duplicatesList.size());

                }

            }
        });

        // Same rebuild as the image card, for large files, using each entity's path and deleting
        // rows whose file is gone.
        viewModel.getLargeFiles().observe(PrimeDeviceStats.this, new Observer<List<LargeFileEntity>>() {
            @Override
            public void onChanged(List<LargeFileEntity> largeFilesList) {

                largeSize = 0;

                largeFiles.clear();

                if (largeFilesList != null && largeFilesList.size() > 0) {

                    for (LargeFileEntity largeFileEntity : largeFilesList) {

                        FileGroup fileGroup = new FileGroup();
                        fileGroup.setChecked(false);
                        fileGroup.setPath(largeFileEntity.getImagesPath());

                        File file = new File(largeFileEntity.getImagesPath());
                        if (file.exists()) {
                            largeSize += file.length();
                            largeFiles.add(fileGroup);
                        } else {
                            viewModel.deleteLargeFile(largeFileEntity);
                        }

                    }

                    if (largeFiles != null && largeFiles.size() > 0) {
                        largeAdapter.notifyDataSetChanged();
                        largeLayoutContainer.setVisibility(View.VISIBLE);
                        largeLayoutContainer.setAnimation(slideAnimation);
                    } else {
                        largeLayoutContainer.setVisibility(View.GONE);
                    }

                    largeSubtitle.setText("Tap on clean & free upto " + PrimeDetails.formatSize(largeSize));
                    Log.i("primSet", "onChanged: large " + largeFilesList.size());

                }

            }
        });

        try {
            // Used RAM is total minus available, each fetched by its own ActivityManager query,
            // and it is shown beside the formatted total.
            ramText.setText(PrimeDetails.formatSize(getTotalRam() - getAvailableRam()) + " / " + PrimeDetails.formatSize(getTotalRam()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Tab colours reset on every resume so the status tab is highlighted again after returning
        // from another screen.
        homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
        homeLabel.setTextColor(getResources().getColor(R.color.black));
        advanceIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
        advanceLabel.setTextColor(getResources().getColor(R.color.black));
        statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.main_card_color), PorterDuff.Mode.MULTIPLY);
        statusLabel.setTextColor(getResources().getColor(R.color.main_card_color));
        settingsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
        settingsLabel.setTextColor(getResources().getColor(R.color.black));

        String ramTotalSpace;
        try {
            ramTotalSpace = PrimeDetails.formatSize(getTotalRam());
            String ramMaxValue = null;

            // formatSize output is reduced to a bare number by stripping a GB, MB or KB suffix,
            // then parsed as a float. The progress below is the used share of that max, worked out
            // on bytes, so it is in the max's unit whatever unit formatSize picks for used RAM.
            if (ramTotalSpace.contains("GB")) {
                ramMaxValue = ramTotalSpace.replace("GB", "");
            } else if (ramTotalSpace.contains("MB")) {
                ramMaxValue = ramTotalSpace.replace("MB", "");
            } else if (ramTotalSpace.contains("KB")) {
                ramMaxValue = ramTotalSpace.replace("KB", "");
            }

            float ramMax = Float.parseFloat(ramMaxValue);

            ramProgress.setMax(ramMax);

            // ramMax is a float, so the whole expression is evaluated in float and keeps
            // fractions. With ramMax 4.0, total 4,000 and available 1,000 bytes, progress is 4.0 ×
            // 3,000 / 4,000 = 3.0.
            float ramProgressSpace = ramMax * (getTotalRam() - getAvailableRam()) / getTotalRam();

            ramProgress.setProgress(ramProgressSpace);

            // For example, 3 GB used out of 4 gives 3 / 4 * 100 = 75, which reaches the red
            // threshold.
            float ramPercentSpace = ramProgressSpace / ramMax * 100;

            // The cast truncates, so 74.9 percent becomes 74 and stays orange; red starts at a
            // full 75.
            if ((int) ramPercentSpace >= 75) {
                ramProgress.setProgressColor(getResources().getColor(R.color.red));
            } else {
                ramProgress.setProgressColor(getResources().getColor(R.color.status_orange_progress));
            }
        } catch (NumberFormatException | Resources.NotFoundException e) {
            e.printStackTrace();
        }


        String internalTotalSpace;

        // Starts at 0 and is only set if the block below parses. If it stays 0, the used value
        // below is 0 too, and 0 / 0 gives NaN, which casts to 0 and stays green.
        float totalSpace = 0;

        try {
            // All three labels format the same byte values, used as total minus available, and the
            // total, so the small text and the top summary always agree.
            internalText.setText("Internal " + PrimeDetails.formatSize(getTotalInternalBytes() - getAvailableInternalBytes())
                    + " / " + PrimeDetails.formatSize(getTotalInternalBytes()));
            topUsedText.setText(PrimeDetails.formatSize(getTotalInternalBytes() - getAvailableInternalBytes()) + " used");
            topTotalText.setText(PrimeDetails.formatSize(getTotalInternalBytes()) + " Total Internal Storage");

            internalTotalSpace = PrimeDetails.formatSize(getTotalInternalBytes());
            String totalSpaceValue = null;

            if (internalTotalSpace.contains("GB")) {
                totalSpaceValue = internalTotalSpace.replace("GB", "");
            } else if (internalTotalSpace.contains("MB")) {
                totalSpaceValue = internalTotalSpace.replace("MB", "");
            } else if (internalTotalSpace.contains("KB")) {
                totalSpaceValue = internalTotalSpace.replace("KB", "");
            }

            totalSpace = Float.parseFloat(totalSpaceValue);

            // Both storage bars share the parsed max, so the progress computed below fills them to
            // the same fraction.
            storageProgress.setMax(totalSpace);
            topProgress.setMax(totalSpace);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        try {
            // The used share of the total, worked out on bytes, so it is in the total's unit.
            float internalSpaceReal = totalSpace * (getTotalInternalBytes() - getAvailableInternalBytes()) / getTotalInternalBytes();

            storageProgress.setProgress(internalSpaceReal);
            topProgress.setProgress(internalSpaceReal);

            // The used share as a percentage, for example 48 of a total parsed as 64 gives 75,
            // which turns both bars red.
            float internalPercent = internalSpaceReal / totalSpace * 100;

            // Red applies to both bars at 75 percent or more. Below that, the storage bar is green
            // and the top bar is white.
            if ((int) internalPercent >= 75) {
                storageProgress.setProgressColor(getResources().getColor(R.color.red));
                topProgress.setProgressColor(getResources().getColor(R.color.red));
            } else {
                storageProgress.setProgressColor(getResources().getColor(R.color.status_green_progress));
                topProgress.setProgressColor(getResources().getColor(R.color.white));
            }
        } catch (NumberFormatException | Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Free memory as reported by ActivityManager. If the service is unavailable, the MemoryInfo is
     * returned unfilled, so availMem keeps its default of 0.
     */
    long getAvailableRam() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
        }
        return mi.availMem;
    }

    /**
     * Total device memory from the same query. If the service is unavailable, totalMem stays 0, so
     * the callers' used values and ratios are built on 0.
     */
    long getTotalRam() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
        }
        return mi.totalMem;
    }

    /**
     * Unregisters any views bound earlier before binding again, shows the ad container, its
     * separator views and the animated ad area, and inflates the ad layout without attaching it so
     * it can be added once with addView. AdChoices is inserted at index 0 of its container, ahead
     * of other children.
     */
    private void showNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        adContainer = findViewById(R.id.native_facebook);
        adContainer.setVisibility(View.VISIBLE);
        topView = findViewById(R.id.topView);
        bottomView = findViewById(R.id.bottomView);
        topView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);

        TranslateAnimation moveAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.prime_move_animation);
        onlineAdLayout.setVisibility(View.VISIBLE);
        onlineAdLayout.setAnimation(moveAnim);

        // Inflate the Ad view.
        adView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.prim_native_ad_layout, adContainer, false);
        adContainer.addView(adView);

        // Add the AdChoicesView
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
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and call-to-action are passed as clickable; the media and icon views are
        // passed for rendering in the registration below.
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
     * Computed in float and truncated toward zero: 38 gives 38 × 9 / 5 + 32 = 100.4, shown as 100,
     * and 40 gives exactly 104.
     */
    private int toFahrenheit(float celsius) {
        return (int) (celsius * 9 / 5 + 32);
    }

}
