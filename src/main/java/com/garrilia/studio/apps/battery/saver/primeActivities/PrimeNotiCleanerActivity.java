/*
 * Shows which apps have posted notifications and lets the user clear them, exchanging broadcasts
 * with a notification listener inside the same app. With notification access, onCreate builds the
 * list screen, onResume registers NotiReceiver and asks for the list, and each package name that
 * comes back becomes a row. The clean button sends one clear command per row, and each removal
 * confirmation schedules a row removal and the cooled-then-success sequence, which ends with a
 * native ad card and an interstitial. Without access, onCreate asks for the overlay permission on
 * Android M and later, opens the notification listener settings, and posts two watcher runnables
 * that poll every 500 ms and relaunch the screen once access is on. The state shared across these
 * steps is the notiItems rows, the static cleanedCount and the pending flags that stop the
 * watchers.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cleaner.FacebookAds;
import com.garrilia.studio.apps.battery.saver.model.AppInfo;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.RamUsageAdapter;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.PrimeGuideService;
import com.garrilia.studio.apps.battery.saver.primeService.BatteryServiceSettings;

import java.util.ArrayList;
import java.util.List;

public class PrimeNotiCleanerActivity extends AppCompatActivity {

    RecyclerView notiList;
    TextView cleanAllButton;
    TextView notiClosedText, successText, successDoneButton, noNotiText;
    /**
     * Overwritten by every event, removal confirmation and list entry the receiver handles, so it
     * only means something within a single onReceive call.
     */
    String lastPackage = null;
    /**
     * Counts "allData" removal broadcasts; it starts at -1, and onDestroy sets it to 0 when access
     * is enabled.
     */
    int removedCount = -1;
    RamUsageAdapter adapter;
    /**
     * Static, so every instance of the screen shares it. The clean button adds one per row it
     * clears, and onDestroy resets it only when access is enabled.
     */
    static int cleanedCount;
    /**
     * Rows for the list, one AppInfo per reported package. Created only on the access path of
     * onCreate and emptied on each onResume before the list is requested again.
     */
    ArrayList<AppInfo> notiItems;
    TextView toolbarHeading;
    BatteryServiceSettings notifAccessHelper;
    LinearLayout restLayout, cooledLayout, successCardLayout, testingLayout;
    ScrollView scrollView;
    LottieAnimationView successAnim, checkMarkAnim;
    LinearLayout adLayout;
    LinearLayout nativeAdContainer;
    NativeAd nativeAd;
    private NotiReceiver notiReceiver;
    View topView, bottomView;
    //    Handlers
    Handler cooledHandler, successHandler, restartHandler, overlayHandler;
    int overlayRequestCode = 2525;
    /**
     * Both are set true on the no-access path. Each watcher re-posts itself only while its flag is
     * true and clears the flag after acting, so the settings screen and the relaunch each happen
     * once.
     */
    boolean relaunchPending = false, overlayPending = false;
    ImageView drawerIcon;

    private Runnable showCooledTask = new Runnable() {
        @Override
        public void run() {
            // Each removal confirmation posts this task; only the first of a cleaning, while the
            // list is still shown, runs the cooled and success sequence.
            if (restLayout.getVisibility() != View.VISIBLE)
                return;
            restLayout.setVisibility(View.GONE);
            cooledLayout.setVisibility(View.VISIBLE);
            // The cooled layout fades in over 2000 ms while the check mark plays; the end of the
            // check-mark animation is what leads on to the success card.
            ObjectAnimator cooledLayoutAnimation = ObjectAnimator.ofFloat(cooledLayout, "alpha", 0f, 1f);
            cooledLayoutAnimation.setDuration(2000);
            cooledLayoutAnimation.start();
            checkMarkAnim.playAnimation();

        }

    };

    /**
     * Runs 2000 ms after the check-mark animation ends. The ad slot slides in only if the native
     * ad has finished loading by then; otherwise it is hidden, so no empty card appears.
     */
    private Runnable showSuccessTask = new Runnable() {
        @Override
        public void run() {
            cooledLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            successCardLayout.setVisibility(View.VISIBLE);
            successAnim.playAnimation();
            if (nativeAd != null && nativeAd.isAdLoaded()) {

                TranslateAnimation movingAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.prime_move_animation);
                testingLayout.setVisibility(View.VISIBLE);
                testingLayout.setAnimation(movingAnim);
            } else {
                testingLayout.setVisibility(View.GONE);
            }
            // The interstitial helper is called each time the success card is shown.
            FacebookAds.showInterstitial();

        }
    };

    /**
     * Called once from onCreate on the access path, well before showSuccessTask reads isAdLoaded.
     * Most callbacks only log; onAdLoaded is the only one that changes the screen.
     */
    private void loadNativeAd() {

        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(this, getString(R.string.facebook_nativeNew_id));
        // Set a listener to get notified on changes or when the user interact
        // with the ad.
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
                // Binds only when the callback is for the object held in nativeAd, so a callback
                // for any other NativeAd does not fill the container.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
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

        // Request an ad
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Does nothing when overlays are already allowed; otherwise it opens the overlay settings page
     * for this package. FLAG_ACTIVITY_NO_HISTORY keeps that page out of the back stack once the
     * user leaves it. canDrawOverlays needs API 23, which is why onCreate calls this only on M and
     * later.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            Intent intent=new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            startActivityForResult(intent,overlayRequestCode);
        }
    }

    @Override
    public void onBackPressed() {
        if (notifAccessHelper!=null&&!notifAccessHelper.isNotificationAccessEnabled()){

            Log.i("finish", "onBackPressed: goneeee");
            finish();
        }
        else
            super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        notifAccessHelper = new BatteryServiceSettings(this);
        // The activity takes one of two paths here: with access it builds the cleaner screen;
        // without it, it runs the permission flow and never calls setContentView.
        if (notifAccessHelper.isNotificationAccessEnabled()) {



            setContentView(R.layout.prim_activity_noti_cleaner);
            cooledHandler = new Handler();
            successHandler = new Handler();
            // Loaded once here and applied to both the toolbar heading and the clean button.
            Typeface type = Typeface.createFromAsset(getAssets(), "font/primjosefinsans_bold.ttf");
            notiReceiver = new NotiReceiver();
            notiItems = new ArrayList<>();
            notiList = findViewById(R.id.junk_list_acce);
            notiClosedText = findViewById(R.id.notiClosedAll);
            successText = findViewById(R.id.successText);
            successDoneButton = findViewById(R.id.successDone);
            restLayout = findViewById(R.id.restLayout);
            cooledLayout = findViewById(R.id.appsCooled);
            successCardLayout = findViewById(R.id.successCard);
            testingLayout = findViewById(R.id.testingLayout);
            scrollView = findViewById(R.id.scrollActive);
            successAnim = findViewById(R.id.successLottie);
            checkMarkAnim = findViewById(R.id.checkMarkDoneCooled);
            toolbarHeading = findViewById(R.id.toolbar_heading);
            toolbarHeading.setTypeface(type);
            loadNativeAd();

            noNotiText = findViewById(R.id.noNoti);
            drawerIcon = findViewById(R.id.iv_drawer);
            drawerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PrimeNotiCleanerActivity.this.finish();
                }
            });
            checkMarkAnim.addAnimatorListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {

                    super.onAnimationEnd(animation);
                    successHandler.postDelayed(showSuccessTask, 2000);
                }

            });



            successDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrimeNotiCleanerActivity.this.finish();
                }
            });
            notiList.setItemAnimator(new jp.wasabeef.recyclerview.animators.SlideInLeftAnimator());
            notiList.setLayoutManager(new LinearLayoutManager(this));
            adapter = new RamUsageAdapter(this, notiItems);
            notiList.setAdapter(adapter);
            cleanAllButton = findViewById(R.id.cleanAll);
            cleanAllButton.setTypeface(type);
            cleanAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Access is checked again on each tap because it can be turned off while
                        // the screen is open. With no access or no rows, the tap opens the
                        // notification listener settings instead of cleaning.
                        if (notifAccessHelper.isNotificationAccessEnabled() && notiItems != null && notiItems.size() > 0) {
                            // Nothing in this class enables the button again, so a second tap
                            // cannot send the commands or add to the count a second time.
                            cleanAllButton.setEnabled(false);


                            for (int i = 0; i < notiItems.size(); i++) {

                                // Every row added by NotiReceiver has state "on", so each row is
                                // counted and cleared. For example, three rows add 3 to
                                // cleanedCount and queue three broadcasts, all sent about 1000 ms
                                // after the tap.
                                if (notiItems.get(i).getState().equals("on")) {
                                    // The delayed runnable captures this final copy and reads
                                    // notiItems at that index when it runs, 1000 ms later, not at
                                    // the moment of the tap.
                                    final int index = i;
                                    cleanedCount++;
                                    final Handler clearHandler = new Handler();
                                    clearHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // setPackage limits delivery to this app. Each
                                            // broadcast carries the "clearall" command and the
                                            // name of a single package whose notifications are to
                                            // be cleared.
                                            Intent sendClearAll = new Intent(
                                                    "com.example.nlsexample.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
                                            sendClearAll.putExtra("command", "clearall");
                                            sendClearAll.putExtra("indiviPackage", notiItems.get(index).getPackageName());
                                            sendClearAll.setPackage(getPackageName());
                                            sendBroadcast(sendClearAll);
                                        }
                                    }, 1000);

                                }

                            }
                        } else {
                            Intent gotoNotiSettings = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                            startActivity(gotoNotiSettings);
                        }
                    } catch (Exception sendBroadcastException) {
                        // Any failure while sending is only printed; the tap has no other effect.
                        sendBroadcastException.printStackTrace();

                    }
                }
            });
        }
        else {
            // Path taken when notification access is off: the handlers and pending flags created
            // here exist only on this path, which is why onDestroy null-checks them.
            restartHandler = new Handler();
            overlayHandler=new Handler();
            relaunchPending = true;
            overlayPending=true;

            // Access is queried again; if it is on by now, the screen relaunches at once and
            // neither watcher is posted.
            if (notifAccessHelper.isNotificationAccessEnabled()) {
                Intent relaunch = new Intent(this, PrimeNotiCleanerActivity.class);
                startActivity(relaunch);
                relaunchPending = false;
            }
            else {
                // On M and later the overlay permission is requested first, and overlayWatcher
                // opens the notification listener settings only after it is granted. Earlier
                // versions open those settings straight away and start PrimeGuideService with
                // them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    requestOverlayPermission();
                    // Both watchers first run after 500 ms and then poll side by side, each on its
                    // own handler.
                    overlayHandler.postDelayed(overlayWatcher, 500);
                    restartHandler.postDelayed(accessWatcher,500);
                } else {
                    Intent gotoNotiSettings = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    gotoNotiSettings.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(gotoNotiSettings);
                    startService(new Intent(this, PrimeGuideService.class));
                    restartHandler.postDelayed(accessWatcher,500);
                }
            }
        }

    }

    /**
     * Polls every 500 ms until overlays are allowed, then opens the notification listener settings
     * once and clears overlayPending. Below Android O it also starts PrimeGuideService. If
     * overlays are allowed but overlayPending is already false, it stops without doing anything.
     */
    private Runnable overlayWatcher=new Runnable() {
        @Override
        public void run() {
            if (Settings.canDrawOverlays(PrimeNotiCleanerActivity.this)){
               if (overlayPending) {
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                       Intent gotoNotiSettings = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                       gotoNotiSettings.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                       startActivity(gotoNotiSettings);

                   } else {
                       Intent gotoNotiSettings = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                       gotoNotiSettings.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                       startActivity(gotoNotiSettings);
                       startService(new Intent(PrimeNotiCleanerActivity.this, PrimeGuideService.class));
                   }
                   overlayPending=false;
               }
            }
            else {
                if (overlayPending)
                    overlayHandler.postDelayed(this,500);
            }
        }
    };

    /**
     * Polls every 500 ms until notification access is enabled, then starts this activity with
     * FLAG_ACTIVITY_CLEAR_TOP so the screen is rebuilt through the access path of onCreate.
     * Clearing relaunchPending ends the polling.
     */
    private Runnable accessWatcher =new Runnable() {
        @Override
        public void run() {
            Log.i("running", "run: runnn NLService");
            if (notifAccessHelper.isNotificationAccessEnabled()&&relaunchPending) {

                Intent relaunch = new Intent(PrimeNotiCleanerActivity.this, PrimeNotiCleanerActivity.class);
                relaunch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(relaunch);
                relaunchPending=false;

            }
            else {
                if (relaunchPending)
                restartHandler.postDelayed(this,500);
            }
        }
    };
    Handler overlayReturnHandler, reopenHandler;

    public PrimeNotiCleanerActivity() {
        // These watchers are created but never scheduled
        new Runnable() {
            @Override
            public void run() {
                if (Settings.canDrawOverlays(PrimeNotiCleanerActivity.this)){
                    if (overlayReturnPending) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            Intent gotoNotiSettings = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                            gotoNotiSettings.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(gotoNotiSettings);

                        } else {
                            Intent gotoNotiSettings = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                            gotoNotiSettings.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(gotoNotiSettings);
                            startService(new Intent(PrimeNotiCleanerActivity.this, PrimeGuideService.class));
                        }
                        overlayReturnPending=false;
                    }
                }
                else {
                    if (overlayReturnPending)
                        overlayReturnHandler.postDelayed(this,500);
                }
            }
        };
        new Runnable() {
            @Override
            public void run() {
                Log.i("running", "run: runnn NLService");
                if (notifAccessHelper.isNotificationAccessEnabled()&&reopenPending) {
                    startActivity(new Intent(PrimeNotiCleanerActivity.this, PrimeNotiCleanerActivity.class));
                    reopenPending=false;
                    finish();
                    return;
                }
                if (reopenPending)
                    reopenHandler.postDelayed(this,500);
            }
        };
    }

    boolean overlayReturnPending=false;
    boolean reopenPending=false;


    @Override
    protected void onDestroy() {
        // Cleanup runs under the same access check as onResume; the receiver is unregistered in
        // onPause. The null checks cover handlers never created on this instance's path.
        if (notifAccessHelper!=null&&notifAccessHelper.isNotificationAccessEnabled()) {
            // Resetting the static count here keeps the next screen from starting out with this
            // one's total.
            removedCount = 0;
            cleanedCount = 0;
            if (cooledHandler != null)
                cooledHandler.removeCallbacks(showCooledTask);
            if (successHandler != null)
                successHandler.removeCallbacks(showSuccessTask);

        }
        // The watchers run on the path without access, so they are removed whatever access is.
        if (restartHandler!=null)
            restartHandler.removeCallbacks(accessWatcher);
        if (overlayHandler!=null)
            overlayHandler.removeCallbacks(overlayWatcher);
        // nativeAd exists only on the access path, so on the other path this check skips it.
        if (nativeAd != null)
            nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, under the same access check, so a return to
        // the screen never leaves the receiver registered twice.
        if (notifAccessHelper!=null&&notifAccessHelper.isNotificationAccessEnabled()&&notiReceiver!=null)
            unregisterReceiver(notiReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the list is rebuilt from scratch: old rows are
        // cleared, and the listener is asked to send its package names again, which NotiReceiver
        // adds from getNameData extras. Without access the activity finishes here.
        if(notifAccessHelper!=null&&notifAccessHelper.isNotificationAccessEnabled()){
            //Noti Items list clearing and service calling
            notiItems.clear();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.example.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");

            // The receiver must be registered before the listData request goes out, or replies
            // sent straight back would be missed.
            registerReceiver(notiReceiver, filter);

            Intent i = new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
            i.putExtra("comand", "listData");
            i.setPackage(getPackageName());
            sendBroadcast(i);
        }
        else
            finish();
        super.onResume();
    }


    /**
     * One intent may carry several of the four extras, and each one present is handled in turn.
     * Any exception is logged and swallowed inside onReceive.
     */
    class NotiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // An event only records the package name; it adds no row.
                if (intent.getStringExtra("notification_event") != null) {
                    lastPackage = intent.getStringExtra("notification_event");
                    Log.i("ReceiveData", "onReceive: received==" + lastPackage);
                }
                if (intent.getStringExtra("notification_removed_done") != null) {
                    lastPackage = intent.getStringExtra("notification_removed_done");


                    // The listener confirms each cancelled notification, and each one has its row:
                    // the first entry matching the removed package schedules the removal of one
                    // row and the success sequence. The list is not modified structurally inside
                    // this loop.
                    for (AppInfo item : notiItems) {
                        if (item.getPackageName().equals(lastPackage)) {

                        // The matched row is marked "on" again and the adapter is refreshed; the
                        // row itself is not removed at this point.
                        try{   int index = notiItems.indexOf(item);

                            if (index != -1) {

                                Log.i("index", "onReceive: indexxxx" + index);
                                AppInfo removeItem = notiItems.get(index);

                                removeItem.setPackageName(lastPackage);
                                removeItem.setState("on");
                                Log.i("index", "onReceive: sdfsdfsd" + index);
                            }}catch (Exception e){e.printStackTrace();}
                            adapter.notifyDataSetChanged();
                            Handler removeNoti = new Handler();
                            // One second later the adapter is asked to remove position 0, which
                            // need not be the matched row. Each confirmation asks for one such
                            // removal, so three confirmations ask for three removals from the top.
                            removeNoti.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.removeItem(0);
                                }
                            }, 1000);


                            Handler doneClosing = new Handler();
                            doneClosing.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notiClosedText.setText(cleanedCount + " Notifications cleaned");
                                    successText.setText(cleanedCount + " Notifications cleaned");
                                    // The first of these starts the chain: removal done, then
                                    // 1000 ms, then 100 ms to the cooled layout. When the check-mark animation ends,
                                    // the success card follows 2000 ms later.
                                    cooledHandler.postDelayed(showCooledTask, 100);


                                }
                            }, 1000);
                            // Stops at the first match, so a single confirmation handles one row
                            // even when several rows share the package name.
                            break;
                        }
                    }

                }
                if (intent.getStringExtra("getNameData") != null) {
                    lastPackage = intent.getStringExtra("getNameData");
                    // Entries equal to this app's own package_name string are skipped, so the
                    // cleaner never lists itself.
                    if (lastPackage != null && !lastPackage.equals(getString(R.string.package_name))) {
                        AppInfo item = new AppInfo();

                        item.setPackageName(lastPackage);
                        item.setState("on");
                        // There is no duplicate check: a package reported twice gets two rows.
                        notiItems.add(item);

                        adapter.notifyDataSetChanged();

                        // Just after an add the list always has at least one row, so this branch
                        // shows the list and the gradient button style.
                        if (notiItems.size() > 0) {
                            noNotiText.setVisibility(View.GONE);
                            notiList.setVisibility(View.VISIBLE);
                            cleanAllButton.setBackgroundResource(R.drawable.primterms_button_gradient);
                        } else {
                            cleanAllButton.setBackgroundResource(R.drawable.prim_font_back_rounded);
                            noNotiText.setVisibility(View.VISIBLE);
                            notiList.setVisibility(View.GONE);
                        }
                        Log.i("sizeNoti", "onReceive: sizeee" + notiItems.size());
                    }
                }
                if (intent.getStringExtra("notification_removed_all") != null) {
                    // Only the exact value "allData" counts toward removedCount.
                    if (intent.getStringExtra("notification_removed_all").equals("allData")) {
                        removedCount++;
                        Log.i("sizeNoti", "onReceive:f dfgdfvbxcb");
                    }
                }

            }catch (Exception e){ Log.i("error", "onReceive: error="+e.toString());e.printStackTrace();}


        }

    }
    /**
     * Builds the ad card in native_facebook from the loaded ad. unregisterView comes first, so any
     * earlier registration of this ad is dropped before registerViewForInteraction at the end ties
     * the new layout to it.
     */
    private void bindNativeAd(NativeAd nativeAd) {

        nativeAd.unregisterView();

        // Inflate Native Ad into Container
        nativeAdContainer = findViewById(R.id.native_facebook);
        nativeAdContainer.setVisibility(View.VISIBLE);
        topView = findViewById(R.id.topView);
        bottomView = findViewById(R.id.bottomView);
        topView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        // Inflating with attachToRoot false and then calling addView gives the card the
        // container's layout params without attaching it twice.
        adLayout = (LinearLayout) LayoutInflater.from(PrimeNotiCleanerActivity.this).inflate
                (R.layout.prim_native_ad_layout, nativeAdContainer, false);
        nativeAdContainer.addView(adLayout);
        // Add the AdChoices view
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(PrimeNotiCleanerActivity.this, nativeAd, true);
        // Index 0 places the AdChoices view before any other children of its container.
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
        // INVISIBLE rather than GONE keeps the button's space, so the card keeps its shape when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button take clicks; the media and icon views are
        // passed to registerViewForInteraction separately.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adLayout,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }
}
