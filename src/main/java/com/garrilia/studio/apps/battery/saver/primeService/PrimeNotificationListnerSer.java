/*
 * Watches the status bar and answers the commands sent by the background scan and other parts of
 * this app. Commands arrive on the NOTIFICATION_LISTENER_SERVICE_EXAMPLE action through a receiver
 * registered in onCreate. Every reply, and the package of each removed notification, goes back out
 * on NOTIFICATION_LISTENER_EXAMPLE, limited to this app's package. A running flag in
 * BatteryServiceSettings is set in onCreate and cleared in onDestroy.
 */
package com.garrilia.studio.apps.battery.saver.primeService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class PrimeNotificationListnerSer extends NotificationListenerService {
    private String logTag = PrimeNotificationListnerSer.class.getSimpleName();
    private CommandReceiver commandReceiver;
    BatteryServiceSettings settings;

    public PrimeNotificationListnerSer() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new BatteryServiceSettings(this);
        settings.setListenerRunning(true);
        commandReceiver = new CommandReceiver();
        IntentFilter filter = new IntentFilter();
        // Android 13 and later register with RECEIVER_NOT_EXPORTED. Older versions use a
        // permission named after this app's package to restrict which senders can deliver.
        filter.addAction("com.example.nlsexample.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
        // Not exported: only this app's own commands reach it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(commandReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }

    @Override
    public void onDestroy() {
        if (commandReceiver != null)
            unregisterReceiver(commandReceiver);
        if(settings!=null)
        settings.setListenerRunning(false);
        super.onDestroy();

    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        Log.i(logTag, "**********  onNotificationPosted");
        Log.i(logTag, "ID getttt :" + sbn.getPackageName());
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i(logTag, "********** onNOtificationRemoved");
        Log.i(logTag, "ID :" + sbn.getId() + "t" + sbn.getNotification().tickerText + "t" + sbn.getPackageName());

        // Reports each removal by package name; the background scan's NameDataReceiver does not
        // read this extra.
        Intent i = new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
        i.putExtra("notification_removed", sbn.getPackageName());
        i.setPackage(getPackageName());
        sendBroadcast(i);
    }

    class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The command extra drives clearall and clearAllRam, while listData is read from the
            // separate comand extra. The three checks are independent ifs, so one intent could
            // trigger more than one branch.
            String command = intent.getStringExtra("command");
            if (command != null) {
                if (intent.getStringExtra("command").equals("clearall")) {
                    // For clearall, only notifications whose package equals the indiviPackage
                    // extra are cancelled. A notification_removed_done reply is sent for each one,
                    // so three notifications from one app produce three replies.
                    for (StatusBarNotification sbn : getActiveNotifications()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (intent.getStringExtra("indiviPackage").equals(sbn.getPackageName())) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // StatusBarNotification.getKey exists only from API 21, hence
                                    // the version checks.
                                    cancelNotification(sbn.getKey());
                                }
                                Intent i = new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
                                i.putExtra("notification_removed_done", sbn.getPackageName());
                                i.setPackage(getPackageName());
                                sendBroadcast(i);
                            }
                        }
                    }
                }
            }
            if (intent.getStringExtra("command") != null) {
                if (intent.getStringExtra("command").equals("clearAllRam")) {
                    // Cancels every clearable notification, then sends a single reply whose value
                    // is cleared.
                    cancelAllNotifications();
                    Intent i = new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
                    i.putExtra("notification_removed_done", "cleared");
                    i.setPackage(getPackageName());
                    sendBroadcast(i);
                }
            }
            if (intent.getStringExtra("comand") != null) {
                if (intent.getStringExtra("comand").equals("listData")) {
                    try {
                        // Sends one getNameData broadcast per active notification, so a package is
                        // reported once for each of its notifications. An exception stops the
                        // loop, and the remaining replies are not sent.
                        for (StatusBarNotification sbn : getActiveNotifications()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Log.i("notiAll", "onCreate: eeeeeeeeee" + sbn.getPackageName());
                                Intent i = new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
                                i.putExtra("getNameData", sbn.getPackageName());
                                i.setPackage(getPackageName());
                                sendBroadcast(i);
                            }
                        }
                    } catch (Exception e) {
                        Log.i("error", "onReceive: notiiii" + e.toString());
                    }
                }
            }

        }
    }

}
