/*
 * Once started, polls CPU use every minute and posts an alert listing apps that used at least 1
 * percent. onStartCommand schedules a Handler loop; each pass runs the top command and walks the
 * running processes. It keeps installed non-system apps other than this one, reads a percent token
 * from the first top line that matches, and collects flagged apps in highCpuApps. When that list
 * is non-empty and the checkbox preference is true, showAlert replaces notification 12 with one
 * that opens Prime_Battery and carries the list. The prim_settings preferences record whether the
 * service is running, and onDestroy also turns checkbox off.
 */
package com.garrilia.studio.apps.battery.saver.primeService;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.Prime_Battery;
import com.jaredrummler.android.processes.AndroidProcesses;

import com.garrilia.studio.apps.battery.saver.model.AppInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PrimeNotificationService extends Service {

    SharedPreferences settings;
    Notification notification;
    NotificationManager notificationManager;
    /**
     * Incremented for every flagged process across all polls and never reset.
     */
    int cpuAlertCount = 0;
    PackageManager packageManager;
    /**
     * Cleared at the start of each poll and read by showAlert, so an alert carries only the latest
     * pass.
     */
    ArrayList<AppInfo> highCpuApps = new ArrayList<>();
    /**
     * Raw lines from the latest top run, replaced on each poll.
     */
    ArrayList<String> topOutput = new ArrayList<>();
    /**
     * Replaced by scheduleCpuPoll, which first removes the old handler's callbacks, so only one
     * poll loop is active at a time.
     */
    Handler handler;

    public PrimeNotificationService() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        packageManager = getApplicationContext().getPackageManager();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        settings = getSharedPreferences("prim_settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("servicerunning", true);
        editor.apply();
    }

    @Override
    public void onDestroy() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("servicerunning", false);
        // Turning checkbox off here disables alerts until that preference is set to true again.
        editor.putBoolean("checkbox", false);
        editor.apply();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showAlert() {
        Intent intent = new Intent(getBaseContext(), Prime_Battery.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        Bundle args = new Bundle();
        // The alert's tap target receives the flagged apps under the apps key.
        args.putSerializable("apps", highCpuApps);
        intent.putExtras(args);
        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with request code 1, so the
        // extras always hold the current list.
        PendingIntent pending = PendingIntent.getActivity(PrimeNotificationService.this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        builder.setContentInfo("");
        builder.setAutoCancel(true);
        builder.setTicker("Alert!");
        builder.setContentTitle("Application consume power");
        builder.setContentText("Please close app to increase battery life!!!");
        builder.setSmallIcon(R.drawable.prim_batteryalert);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.prim_ic_launcherap));
        builder.setContentIntent(pending);
        builder.setOngoing(false);
        // Android 8+ drops a notification without a channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("BATTERY_CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_HIGH));
            builder.setChannelId("BATTERY_CHANNEL_ID");
        }
        notification = builder.build();
        try {
            // Cancelling before notify reposts the alert fresh under the same id 12, so at most
            // one alert from this service is visible.
            notificationManager.cancel(12);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notificationManager.notify(12, notification);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("nOTIFICATION SERVICE", "ChatHeadService.onStartCommand() -> startId=" + startId);
        scheduleCpuPoll();
        // If the system kills and recreates the service, onStartCommand runs again and restarts
        // the poll loop.
        return START_STICKY;
    }

    private void scheduleCpuPoll() {
        // Clearing the previous loop first keeps repeated start commands from running polls in
        // parallel.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        // The handler binds to the calling thread; onStartCommand runs on the main thread, so each
        // poll, including the blocking read of top's output, runs there.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                highCpuApps.clear();
                topOutput.clear();
                topOutput = readTopOutput();
                // The initial {""} has no percent token, so nothing is flagged when top produced
                // no lines.
                String oldCpuData[] = {""};
                List<ActivityManager.RunningAppProcessInfo> processList = AndroidProcesses.getRunningAppProcessInfo(getBaseContext());
                for (ActivityManager.RunningAppProcessInfo process : processList) {
                    // A process is kept only if it is not system-flagged and platform-signed, and
                    // its name resolves as an installed package, which drops names like
                    // com.example:remote. It must also not be this app, com.android.systemui,
                    // system_server, or any name containing com.google.android.
                    if (!isSystemApp(process.processName) && isPackageInstalled(getBaseContext(), process.processName) && !process.processName.equals(getPackageName()) && !process.processName.equals("com.android.systemui") && !process.processName.equals("system_server") && !process.processName.contains("com.google.android")) {
                        for (int i = 0; i < topOutput.size(); i++) {
                            // This is a substring match, and the first matching line is used.
                            if (topOutput.get(i).contains(process.processName)) {
                                Log.e("Output " + i, topOutput.get(i));
                                oldCpuData = topOutput.get(i).split(" ");
                                break;
                            }
                        }
                        // The column holding a '%' sign is the CPU usage of the process
                        for (int j = 0; j < oldCpuData.length; j++) {
                            // Splitting on single spaces leaves empty tokens where spaces repeat;
                            // these contain no percent sign and are passed over.
                            if (oldCpuData[j].contains("%")) {
                                oldCpuData[j] = oldCpuData[j].replace("%", "").trim();
                                // For example, the token "12%" becomes "12" and parses to 12.0,
                                // which is at least 1, so the process is added with CPU usage
                                // "12". A token of "0%" is not flagged.
                                if (Float.parseFloat(oldCpuData[j]) >= 1) {
                                    cpuAlertCount++;
                                    AppInfo appInfo = new AppInfo();
                                    appInfo.setPackageName(process.processName);
                                    appInfo.setUid(process.uid);
                                    appInfo.setCpuUsage(oldCpuData[j]);
                                    highCpuApps.add(appInfo);
                                }
                                System.out.println("cpu utilization  " + process.processName + oldCpuData[j]);
                            }
                        }
                    }
                }
                // Each pass queues the next one a minute later; the first pass ran a minute after
                // scheduleCpuPoll.
                handler.postDelayed(this, 60 * 1000);
                // The checkbox preference counts as true when it has never been stored.
                if (highCpuApps.size() > 0 && settings.getBoolean("checkbox", true)) {
                    for (int i = 0; i < highCpuApps.size(); i++) {
                        Log.d("notification", highCpuApps.get(i).getCpuUsage());
                    }
                    showAlert();
                }

            }
        }, 60 * 1000);
    }

    /**
     * True only when the package's first signature equals the first signature of the android
     * platform package; an unknown package gives false.
     */
    public boolean isSignedBySystem(String targetPackage) {
        try {
            PackageInfo targetPkgInfo = packageManager.getPackageInfo(targetPackage, PackageManager.GET_SIGNATURES);
            PackageInfo sys = packageManager.getPackageInfo("android", PackageManager.GET_SIGNATURES);
            return targetPkgInfo != null && targetPkgInfo.signatures != null && sys.signatures[0].equals(targetPkgInfo.signatures[0]);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A package counts as system only if it has FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP and is also
     * platform-signed. A preinstalled app signed with another key is therefore treated as
     * non-system and can be flagged.
     */
    public boolean isSystemApp(String packageName) {
        if (packageName == null) {
            throw new IllegalArgumentException("Package name can not be null");
        }
        try {
            PackageManager manager = getApplicationContext().getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(packageName, 0);
            return (info != null && (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) && isSignedBySystem(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private ArrayList<String> readTopOutput() {
        ArrayList<String> output = new ArrayList<>();
        try {
            // Asks top for at most 150 processes in a single iteration with a one-second delay.
            Process p = Runtime.getRuntime().exec("top -m 150  -d 1 -n 1", null, null);
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = in.readLine();
            while (line != null) {
                output.add(line);
                line = in.readLine();
            }
            // Called after standard output reaches its end, so every line is read before the
            // process is awaited.
            p.waitFor();
        } catch (Throwable t) {
            System.out.println("Unable to fetch cpu data ---\n" + t.fillInStackTrace());
        }
        return output;
    }

    /**
     * True exactly when the name resolves to an installed package; a process name with a suffix
     * such as com.example:remote returns false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
