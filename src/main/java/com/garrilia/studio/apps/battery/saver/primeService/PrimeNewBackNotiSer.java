/*
 * Runs a scan every 30 minutes that counts three sets of apps and broadcasts the counts with the
 * battery level. Notification counts arrive asynchronously: the service broadcasts a listData
 * request, the notification listener answers with one getNameData broadcast per active
 * notification, and NameDataReceiver appends each package to notiApps. ScanTask fills optimizeApps
 * from per-process memory data and backApps from launcher apps on a worker thread. Its
 * onPostExecute then sends the sizes of all three lists on the com.garrilia.studio.apps.battery
 * action, which the service's own battery receiver also listens for. The lists live as long as the
 * service and are cleared at the start of each periodic run.
 */
package com.garrilia.studio.apps.battery.saver.primeService;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.garrilia.studio.apps.battery.saver.PrimeReceivers.BatteryNotiReceiver;
import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.BatteryLevelHelper;

import com.garrilia.studio.apps.battery.saver.model.AppInfo;
import cleaner.core.scan.data.model.entity.items.RunningAppItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PrimeNewBackNotiSer extends Service {

    /**
     * Set only on Android 8 and later, where it becomes the foreground notification passed to
     * startForeground.
     */
    Notification notification;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;

    /**
     * One entry per reported notification rather than per package, so a package showing two
     * notifications is counted twice.
     */
    ArrayList<AppInfo> notiApps;
    /**
     * Each scan replaces the whole list with the result of getBackgroundApps instead of filling it
     * in place.
     */
    ArrayList<AppInfo> backApps;
    /**
     * Created in onCreate on the main thread, so periodicTask runs there even when it is posted
     * from another thread.
     */
    private Handler handler;
    /**
     * Holds processes whose name resolves to an installed package, together with their total PSS,
     * as filled by collectMemoryInfo.
     */
    ArrayList<RunningAppItem> optimizeApps;


    private NameDataReceiver listDataReceiver;
    private BatteryNotiReceiver batteryReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Below Android 8 the service is not moved to the foreground and no notification is
        // posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_ID");
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            // On an IMPORTANCE_NONE channel the foreground notification is not shown to the user.
            NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_NONE);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setOngoing(false);
            notificationBuilder.setSmallIcon(R.drawable.prim_ic_launcherap);
            notificationBuilder.setContentTitle("Notification");
            notificationBuilder.setAutoCancel(true);
            // Android 12 and later reject a PendingIntent that states neither FLAG_IMMUTABLE nor
            // FLAG_MUTABLE.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            notificationBuilder.setOnlyAlertOnce(true);
            notification = notificationBuilder.build();
            // Must come after the channel is created, because the notification names CHANNEL_ID.
            startForeground(1, notification);
        }
        Log.i("backService", "onCreate: BackSer Started.......");
        batteryReceiver = new BatteryNotiReceiver();
        listDataReceiver = new NameDataReceiver();
        optimizeApps = new ArrayList<>();
        backApps = new ArrayList<>();
        notiApps = new ArrayList<>();
        handler = new Handler();
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With this action added, the receiver also gets the count broadcasts that
        // ScanTask.onPostExecute sends.
        batteryFilter.addAction("com.garrilia.studio.apps.battery");
        registerReceiver(batteryReceiver, batteryFilter);
        IntentFilter listDataFilter = new IntentFilter();
        // Replies from the notification listener arrive on this action, including getNameData
        // package names and notification_removed events.
        listDataFilter.addAction("com.example.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
        registerReceiver(listDataReceiver, listDataFilter);
        // Ask the notification listener to report the packages of its active notifications
        Intent intent = new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
        // The listener reads this request from the extra named comand, not command.
        intent.putExtra("comand", "listData");
        // setPackage keeps the request inside this app, which matches the listener's not-exported
        // receiver.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Stop the scan's and the receiver's pending callbacks before unregistering it
        handler.removeCallbacks(periodicTask);
        // Guarded because the battery receiver's handler field may be null.
        if (batteryReceiver.handler != null) {
            batteryReceiver.handler.removeCallbacks(batteryReceiver.periodicUpdater);
        }
        // Both receivers were registered in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(listDataReceiver);
        Log.i("backService", "onDestroy: destroyeddddd");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("backService", "onStartCommand: start command...............");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Removing before posting makes a repeated start command restart the 30-minute
                // countdown instead of queueing extra runs. The first scan therefore runs 30
                // minutes after the latest start, on the main-thread handler.
                handler.removeCallbacks(periodicTask);
                handler.postDelayed(periodicTask, 1000 * 60 * 30);
            }
        }).start();
        // The base implementation returns START_STICKY for current target SDKs, so the system may
        // recreate the service after killing it.
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Each run resets the three lists, asks the listener for notification packages again, starts a
     * scan and then reschedules itself.
     */
    private Runnable periodicTask = new Runnable() {
        public void run() {
            Log.i("backService", "run: Hello Its Recursive Running...");
            notiApps.clear();
            optimizeApps.clear();
            backApps.clear();
            // Ask the listener again, since the list was just cleared
            Intent intent = new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
            intent.putExtra("comand", "listData");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            // AsyncTask.execute runs tasks one after another on a single background thread, so a
            // slow scan delays the next one instead of overlapping it.
            new ScanTask().execute();
            // This repost keeps the loop going until onDestroy removes the callback.
            handler.postDelayed(this, 1000 * 60 * 30);
        }
    };

    public class ScanTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Makes one getProcessMemoryInfo call per running process, which is why it runs off
            // the main thread.
            collectMemoryInfo();
            backApps = getBackgroundApps();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread; notiApps holds only the getNameData replies that
            // NameDataReceiver has handled by this point.
            Log.i("backService", "onPostExecute: YESSSSSS FOUNDDDDDD" + notiApps.size() + " Optimizeeee" + optimizeApps.size() + "BackApps" + backApps.size());
            String notiCount = String.valueOf(notiApps.size());
            String optimizeCount = String.valueOf(optimizeApps.size());
            String backAppsCount = String.valueOf(backApps.size());
            String batLevel = String.valueOf(new BatteryLevelHelper(PrimeNewBackNotiSer.this).getLevel());
            Intent intent = new Intent();
            intent.setAction("com.garrilia.studio.apps.battery");
            intent.putExtra("getNoti", notiCount);
            intent.putExtra("getOptimize", optimizeCount);
            intent.putExtra("getBackApps", backAppsCount);
            intent.putExtra("getBatteryLev", batLevel);
            // The explicit package keeps the counts inside this app, and the service's own
            // batteryReceiver is among the receivers for this action.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }

    /**
     * Only broadcasts that carry getNameData change state, so notification_removed and
     * notification_removed_done messages on the same action are ignored.
     */
    class NameDataReceiver extends BroadcastReceiver {
        String pendingName = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getStringExtra("getNameData") != null) {
                    pendingName = intent.getStringExtra("getNameData");
                    // The system package "android" is left out of the notification count.
                    if (pendingName != null && !pendingName.equals("android")) {
                        AppInfo info = new AppInfo();
                        info.setPackageName(pendingName);
                        info.setState("off");
                        notiApps.add(info);
                    }
                }
            } catch (Exception e) {
                // A failure is logged so that a malformed broadcast does not crash the service's
                // receiver.
                Log.i("error", "onReceive: error=" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns one RunningAppProcessInfo per process. On Android 5.1 and later the data comes from
     * the AndroidProcesses library, and each entry is built with a null package list and the uid
     * copied over. Older versions ask ActivityManager directly.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            List<ActivityManager.RunningAppProcessInfo> appProcesses = new ArrayList<>();
            for (AndroidAppProcess process : processes) {
                ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo(process.name, process.pid, null);
                processInfo.uid = process.uid;
                appProcesses.add(processInfo);
            }
            return appProcesses;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getRunningAppProcesses();
    }

    /**
     * Logs device memory, then maps pid to process name, sorted by pid in a TreeMap. For each pid
     * it queries memory and adds a RunningAppItem when the name resolves to an installed package.
     * Names such as com.example:remote, or non-app processes, throw NameNotFoundException and are
     * skipped. For example, pid 1234 named com.example.app with a total PSS of 45000 kB yields an
     * item whose memory string is "45000".
     */
    public void collectMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        Log.i("backService", " memoryInfo.availMem " + memoryInfo.availMem + "\n");
        Log.i("backService", " memoryInfo.lowMemory " + memoryInfo.lowMemory + "\n");
        Log.i("backService", " memoryInfo.threshold " + memoryInfo.threshold + "\n");
        List<ActivityManager.RunningAppProcessInfo> pids = getRunningProcesses(this.getApplicationContext());
        // If two entries share a pid, the name put last wins.
        Map<Integer, String> pidMap = new TreeMap<>();
        for (ActivityManager.RunningAppProcessInfo info : pids) {
            pidMap.put(info.pid, info.processName);
        }
        Collection<Integer> keys = pidMap.keySet();
        Log.i("iaminmg", "keys.size  = " + keys.size());
        for (int key : keys) {
            // A one-element pid array makes each returned MemoryInfo belong to exactly that pid,
            // so pidMap.get(pidArray[0]) names it correctly.
            int[] pidArray = new int[1];
            pidArray[0] = key;
            android.os.Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pidArray);
            for (android.os.Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
                Log.i("backService", String.format("** MEMINFO in pid %d [%s] **\n", pidArray[0], pidMap.get(pidArray[0])));
                Log.i("backService", " pidMemoryInfo.getTotalPrivateDirty(): " + pidMemoryInfo.getTotalPrivateDirty() + "\n");
                Log.i("iaminmg", " pidMemoryInfo.getTotalPss(): PrimeRams Usage =  " + pidMemoryInfo.getTotalPss() + "\n");
                Log.i("iaminmg", " pidMemoryInfo.getTotalSharedDirty(): " + pidMemoryInfo.getTotalSharedDirty() + "\n");
                PackageManager pm = getPackageManager();
                ApplicationInfo info;
                try {
                    info = getPackageManager().getApplicationInfo(pidMap.get(pidArray[0]), 0);
                    Drawable icon = pm.getApplicationIcon(info);
                    String name = pm.getApplicationLabel(info).toString();
                    optimizeApps.add(new RunningAppItem(icon, name, String.valueOf(pidMemoryInfo.getTotalPss()), pidMap.get(pidArray[0])));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Builds the list of launcher apps installed under /data/app that are not stopped and not
     * excluded. Excluded are the listed packages, any name starting with com.google, and this
     * app's own package from R.string.package_name. queryIntentActivities returns one ResolveInfo
     * per launcher activity, so an app with two launcher activities is added twice.
     */
    public ArrayList<AppInfo> getBackgroundApps() {
        ArrayList<AppInfo> infos = new ArrayList<>();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> availableActivities = getPackageManager().queryIntentActivities(i, 0);
        for (ResolveInfo ri : availableActivities) {
            final PackageManager packageManager = getBaseContext().getPackageManager();
            Drawable icon = packageManager.getApplicationIcon(ri.activityInfo.applicationInfo);
            String fileName = ri.activityInfo.applicationInfo.publicSourceDir;
            String packageName = ri.activityInfo.applicationInfo.packageName;
            // A publicSourceDir under /data/app marks a user-installed package; preinstalled apps
            // live elsewhere and are skipped here.
            if (fileName.startsWith("/data/app/")) {
                try {
                    // Looked up again to read the package's current flags; if it can no longer be
                    // found, only that entry is skipped.
                    ApplicationInfo appInfo = getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
                    // Skip apps that are in the stopped state
                    if ((appInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0) {
                        Log.i("iamin", "Package : " + packageName);
                        if (!packageName.equals("com.google.android.gms") && !packageName.equals("com.android.vending")
                                && !packageName.equals("com.google.android.apps.plus") && !packageName.equals("com.skyfire.browser.toolbar")
                                && !packageName.equals("com.android.chrome") && !packageName.equals("com.whatsapp") && !packageName.equals("com.facebook.orca")
                                && !packageName.equals("com.facebook.katana") && !packageName.equals("com.linkedin.android") && !packageName.equals("com.google.android.gm") && !packageName.startsWith("com.google")
                                && !packageName.equals(getString(R.string.package_name))) {
                            // Its a user app
                            AppInfo app = new AppInfo();
                            app.setPackageName(packageName);
                            app.setIcon(icon);
                            infos.add(app);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return infos;
    }

}
