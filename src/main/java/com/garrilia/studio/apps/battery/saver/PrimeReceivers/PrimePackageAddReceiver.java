/*
 * Posts a notification for each newly installed package. On a package-added broadcast, onReceive
 * takes the package name from the data URI, scans the installed packages for its label and icon,
 * and keeps them in fields. showNotification then draws the icon into a bitmap and posts a custom
 * view under id 2. Tapping the body opens the app-info screen for that package. The details button
 * goes through NotiButtonListener, which opens the same screen, cancels this app's notifications
 * and closes the shade.
 */
package com.garrilia.studio.apps.battery.saver.PrimeReceivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeNewInstalAppInfo;

import java.util.List;

public class PrimePackageAddReceiver extends BroadcastReceiver {
    /**
     * Set by onReceive and read by showNotification. If a package is not found in the scan, these
     * keep what an earlier broadcast set, or stay null.
     */
    String appName, packageName;
    Drawable appIcon;

    /**
     * Broadcast target of the details button; the package name travels in the "pkgname" extra.
     */
    public static class NotiButtonListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i("iaminr", "I am here = ");
            String pkgname = intent.getStringExtra("pkgname");
            Intent i = new Intent(context, PrimeNewInstalAppInfo.class);
            // NEW_TASK is needed because a receiver's context is not an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("pkgname", pkgname);
            context.startActivity(i);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // cancelAll removes every notification this app has posted, not only the install one.
            notificationManager.cancelAll();
            // Collapses the notification shade so the opened screen is visible.
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    /**
     * appIcon and the name arguments must be set by onReceive first. The icon, of any drawable
     * kind (adaptive icons too), is drawn into a bitmap.
     */
    public void showNotification(Context context, String pkgname, String appname) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.prim_batterynotification);
        // Android 8+ drops a notification without a channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel("BATTERY_CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_HIGH));
            builder.setChannelId("BATTERY_CHANNEL_ID");
        }
        Notification notification = builder.build();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.prim_apnotification);
        // The bitmap matches the icon's intrinsic size, and setBounds then makes the drawable fill
        // it exactly.
        Bitmap iconBitmap = Bitmap.createBitmap(appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        appIcon.setBounds(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
        appIcon.draw(new Canvas(iconBitmap));
        remoteViews.setTextViewText(R.id.alert, appname + " is Safe");
        remoteViews.setTextViewText(R.id.txtx_discrp, "click to view details");
        remoteViews.setImageViewBitmap(R.id.notifiation_image, iconBitmap);
        Intent notificationIntent = new Intent(context, PrimeNewInstalAppInfo.class);
        notificationIntent.putExtra("pkgname", pkgname);
        // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent, so the
        // extra names the newest package.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentIntent = pendingIntent;
        notification.contentView = remoteViews;
        // Set directly on the built Notification, so tapping the body dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent notIntent = new Intent(context, NotiButtonListener.class);
        notIntent.putExtra("pkgname", pkgname);
        // Also request code 0, but a broadcast pending intent is kept apart from the activity one,
        // so the two do not clash.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, notIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.checkdetail, contentIntent);

        // On KitKat and older the button stays in the layout but is made invisible.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            remoteViews.setViewVisibility(R.id.checkdetail, View.INVISIBLE);
        }
        Log.i("iamina", "I am here = ");

        // Fixed id 2, so a later install replaces the earlier install's notification.
        nm.notify(2, notification);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("packageintent", String.valueOf(intent));
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // The data looks like "package:org.sample.app"; splitting on ':' and taking the last
            // part yields "org.sample.app".
            String data_string = intent.getData().toString();
            int partCount = data_string.split(":").length;
            String addedPackage = data_string.split(":")[partCount - 1];

            PackageManager pm = context.getPackageManager();
            // Linear scan of all installed packages; a match overwrites the three fields.
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo p = packages.get(i);

                if (p.packageName.equals(addedPackage)) {
                    packageName = addedPackage;
                    appName = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    appIcon = p.applicationInfo.loadIcon(context.getPackageManager());
                }
            }
            // Exceptions from showNotification, such as a null icon when no match was found, are
            // printed and swallowed so the receiver returns normally.
            try {
                showNotification(context, packageName, appName);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
