/*
 * Builds and refreshes one custom status notification from battery broadcasts. Each broadcast with
 * an action yields a battery level, a remaining-time estimate stored in the battery helper, and a
 * restart of a self-repeating updater. The updater reposts one second later and then every 15
 * minutes. The app's own broadcast also carries three cleaning counts, which are kept in fields
 * for the updater and posted at once. postBatteryNotification sets the percentage text, the
 * low-battery and cleaning badges and five click targets, then posts or cancels the notification
 * according to the notification setting.
 */
package com.garrilia.studio.apps.battery.saver.PrimeReceivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeCpuCool;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeMainActivit;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeMemryBoost;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeNotiCleanerActivity;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.BatteryLevelHelper;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.Prime_Battery;
import com.garrilia.studio.apps.battery.saver.primeService.BatteryServiceSettings;
import com.garrilia.studio.apps.battery.saver.primeService.PrimeNewBackNotiSer;

/**
 * Builds the custom status notification (id 11). It is driven by battery broadcasts and by the
 * app's own "com.garrilia.studio.apps.battery" broadcast, which carries cleaning counts.
 */
public class BatteryNotiReceiver extends BroadcastReceiver {
    /**
     * Latest context from onReceive. postBatteryNotification and the updater both use it, so
     * onReceive must run before either.
     */
    Context context;
    NotificationManager notificationManager;
    Notification notification;
    RemoteViews remoteViews;
    NotificationCompat.Builder notificationBuilder;

    /**
     * Recreated on every broadcast. The level, status, charging text and remaining time all go
     * through it.
     */
    private BatteryLevelHelper batteryHelper;
    BatteryServiceSettings settings;
    /**
     * Level from the last parsed broadcast; the updater turns it back into a string for
     * postBatteryNotification.
     */
    int batteryLevel;
    // The counts of the service's last scan (mode 2 once one arrived), shown again on each refresh
    int notiCount, memoryCount, backCount, badgeMode = 1;

    /**
     * Created on the first broadcast this instance receives and then reused, so removeCallbacks
     * finds the runnable posted earlier. Handler() binds to the calling thread's looper.
     */
    public Handler handler;
    /**
     * Reposts with the counts of the last scan; before any scan in mode 1, where badges are only
     * hidden where their setting is off. The text uses the level from the last broadcast.
     */
    public Runnable periodicUpdater = new Runnable() {
        @Override
        public void run() {
            // Refresh the battery notification, then repeat every 15 minutes

            postBatteryNotification(String.valueOf(batteryLevel), notiCount, memoryCount, backCount, badgeMode);

            Log.i("newRec", "onReceive: levellllllllll"+batteryHelper.getLevel());
            // The updater reschedules itself. Each broadcast with an action moves its next run
            // to 1 second later, on the same Handler.
            handler.postDelayed(this, 15 * 60 * 1000L);
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        batteryHelper = new BatteryLevelHelper(this.context);
        settings = new BatteryServiceSettings(this.context);
        if (handler == null)
            handler = new Handler();
        notificationManager=(NotificationManager) this.context
                .getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // A broadcast without an action is ignored entirely: no level, no estimate and no repost.
        if (intent.getAction() != null) {

            // battery life + info update
            try {
                // The system broadcast carries the int "level", the app's own one the String
                // "getBatteryLev".
                batteryLevel = intent.hasExtra("getBatteryLev") ? Integer.parseInt(intent.getStringExtra("getBatteryLev")) : intent.getIntExtra("level", 0);
                // The estimate is stored before the level. If parsing the string extra throws, the
                // catch skips the estimate, the helper update and the rescheduling. A broadcast
                // with neither extra counts as level 0, which lands in the lowest estimate band.
                updateEstimatedLife(batteryLevel);
                batteryHelper.updateLevel(batteryLevel);
                // Removing before posting keeps a single pending run, so a burst of broadcasts
                // collapses into one repost a second after the last.
                handler.removeCallbacks(periodicUpdater);
                handler.postDelayed(periodicUpdater, 1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Counts are stored only for the app's own action. Other actions keep whatever counts
            // and mode an earlier broadcast on this instance left.
            if (intent.getAction().equals("com.garrilia.studio.apps.battery")) {
                Log.i("newRec", "onReceive: value is" + batteryHelper.getStatus());
                String data = intent.getStringExtra("getNoti");
                String mem = intent.getStringExtra("getOptimize");
                String back = intent.getStringExtra("getBackApps");
                String battery = intent.getStringExtra("getBatteryLev");

                // Each extra must be a numeric string. These parses are outside the try, so a
                // missing or non-numeric count makes parseInt throw out of onReceive.
                int noti = Integer.parseInt(data);
                int memory = Integer.parseInt(mem);
                int backApps = Integer.parseInt(back);
                notiCount = noti;
                memoryCount = memory;
                backCount = backApps;
                // From now on the updater reposts in mode 2 with these counts.
                badgeMode = 2;

                Log.i("newRec", "onReceive: dataaaaaaaaaaa====" + noti + "  mem===" + memory + "  backkk===" + backApps + "batteryLev===" + battery);
                // Posts at once with the raw string level; the updater queued above posts again a
                // second later with the same values.
                postBatteryNotification(battery,noti,memory,backApps,2);

            }
        }
    }

    private void postBatteryNotification(String battery,int noti,int memory,int back,int mode) {
        // A fresh builder each call, so nothing from an earlier post carries over.
        notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "BATTERY_CHANNEL_ID");
    notificationManager=(NotificationManager) this.context
            .getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel is required on Android Oreo and above
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Re-creating a channel with an existing id leaves the importance it was first given.
            NotificationChannel notificationChannel=new NotificationChannel("BATTERY_CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The string must hold an integer. The updater passes String.valueOf of an int, while the
        // app broadcast passes its raw extra.
        int batteryLevel=Integer.parseInt(battery);

        // Auto-cancel is on only while the notification setting is off, which is also the case
        // where the notification is cancelled below instead of posted.
        if (!settings.isNotificationEnabled()) {
            notificationBuilder.setAutoCancel(true);
        } else {
            notificationBuilder.setAutoCancel(false);
        }
        Log.i("noyiGet", "showNotification: asasasas" + settings.isNotificationEnabled());
        // Ongoing keeps the posted notification from being swiped away.
        notificationBuilder.setOngoing(true);
       notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
    notificationBuilder.setSmallIcon(R.drawable.prim_ic_launcherap);
        notificationBuilder.setContentTitle("Notification");



        remoteViews = new RemoteViews(context.getPackageName(),R.layout.prim_newcustom_notification);
        // The text is the level, a percent sign and the helper's charging text, e.g. "45% "
        // followed by that text.
        remoteViews.setTextViewText(R.id.batteryPercentText,battery+"% "+batteryHelper.getChargingText());

        // show the low battery badge below 20%
        if (batteryLevel<20) {
            // The badge shows for levels below 20; 20 and above hide it.
            remoteViews.setViewVisibility(R.id.batteryBadge,View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.batteryBadge,View.GONE);
        }

        // if modes selected show badges after cleaning
        if(mode==2){
            // notification badge
            if(noti > 0) {
                // In mode 2 a badge shows only when its count is above zero and its setting is
                // enabled; every other combination hides it. For example, a memory count of 3 with
                // the memory badge setting off stays hidden.
                if (settings.isNotiBadgeEnabled()) {
                    remoteViews.setViewVisibility(R.id.notiBadge,View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.notiBadge,View.GONE);
                }
            }
            else{
                remoteViews.setViewVisibility(R.id.notiBadge,View.GONE);
            }
            // memory badge
            if(memory > 0) {
                if (settings.isMemoryBadgeEnabled()) {
                    remoteViews.setViewVisibility(R.id.memoryBadge,View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.memoryBadge,View.GONE);
                }
            }
            else{
                remoteViews.setViewVisibility(R.id.memoryBadge,View.GONE);
            }
            // cpu badge
            if(back > 0) {
                if (settings.isCpuBadgeEnabled()) {
                    remoteViews.setViewVisibility(R.id.cpuBadge,View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.cpuBadge,View.GONE);
                }
            }
            else{
                remoteViews.setViewVisibility(R.id.cpuBadge,View.GONE);
            }
        }else if(mode==1){
            //If modes not selected before clean hide badges.
            if (!settings.isNotiBadgeEnabled()) {
                // Mode 1 only hides badges whose setting is off. Enabled ones keep the visibility
                // the layout gives them.
                remoteViews.setViewVisibility(R.id.notiBadge,View.GONE);
            }
            if (!settings.isMemoryBadgeEnabled()) {
                remoteViews.setViewVisibility(R.id.memoryBadge,View.GONE);
            }
            if (!settings.isCpuBadgeEnabled()) {
                remoteViews.setViewVisibility(R.id.cpuBadge,View.GONE);
            }
        }


        //Now put the remote view to notification.
        notificationBuilder.setContent(remoteViews);

        //---Set click pending intent for each section of custom notification
        //Battery
        Intent batteryIntent=new Intent(context, Prime_Battery.class);
           batteryIntent.setAction("batteryClean");
        // All five pending intents share request code 12345 but stay distinct, because their
        // intents differ in target class and action. FLAG_UPDATE_CURRENT reuses the existing one
        // for the same intent.
        PendingIntent batteryPendingIntent=PendingIntent.getActivity(context.getApplicationContext(),12345,batteryIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.addAction(R.drawable.prim_ic_launcherap,"batteryClean",batteryPendingIntent);
        // Each target is attached twice: as an action button and as a click area inside the custom
        // view.
        remoteViews.setOnClickPendingIntent(R.id.batteryInfo,batteryPendingIntent);
        //CPU cooler
        Intent cpuCoolerIntent=new Intent(context, PrimeCpuCool.class);
        cpuCoolerIntent.setAction("cpuClean");
        PendingIntent cpuCoolerPendingIntent=PendingIntent.getActivity(context.getApplicationContext(),12345,cpuCoolerIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.addAction(R.drawable.prim_ic_launcherap,"cpuClean",cpuCoolerPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.cpuInfo,cpuCoolerPendingIntent);
        //Memory Boost
        Intent memoryBoostIntent=new Intent(context, PrimeMemryBoost.class);
        memoryBoostIntent.setAction("memoryClean");
        PendingIntent memoryBoostPendingIntent=PendingIntent.getActivity(context.getApplicationContext(),12345,memoryBoostIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.addAction(R.drawable.prim_ic_launcherap,"memoryClean",memoryBoostPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.memoryInfo,memoryBoostPendingIntent);
        //Notification Cleaner
        Intent notiCleanIntent=new Intent(context, PrimeNotiCleanerActivity.class);
        notiCleanIntent.setAction("notiClean");
        PendingIntent notiCleanPendingIntent=PendingIntent.getActivity(context.getApplicationContext(),12345,notiCleanIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.addAction(R.drawable.prim_ic_launcherap,"notiClean",notiCleanPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.notiInfo,notiCleanPendingIntent);
        //Boost
        Intent boostIntent=new Intent(context, PrimeMainActivit.class);
        boostIntent.setAction("boost");
        PendingIntent boostPendingIntent=PendingIntent.getActivity(context.getApplicationContext(),12345,boostIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.addAction(R.drawable.prim_ic_launcherap,"boost",boostPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.boostNow,boostPendingIntent);

        // Later reposts under the same id update quietly instead of alerting again.
        notificationBuilder.setOnlyAlertOnce(true);

        notification = notificationBuilder.build();

        // Post the notification if enabled, otherwise cancel it and stop the service.

        if(settings.isNotificationEnabled()){
            // Id 11 is fixed, so each post replaces the previous one.
            notificationManager.notify(11,notification);

        }
        else{
            // With the setting off, the notification is removed and the background service is
            // stopped.
            notificationManager.cancel(11);
           context.stopService(new Intent(context, PrimeNewBackNotiSer.class));

        }

    }

    private void updateEstimatedLife(int level) {
        // Maps the level to a fixed estimate in 10-point bands. For example, 75 falls in 70–79 and
        // stores "24h 56m"; anything under 10, including 0, stores "3h 38m".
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
}
