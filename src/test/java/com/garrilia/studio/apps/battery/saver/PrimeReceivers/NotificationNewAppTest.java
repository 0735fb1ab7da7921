/*
 * Checks the path from a package install to the app's new-app screen. A fake package is installed,
 * and PACKAGE_ADDED is delivered to the receiver the manifest registers for it. The test then
 * reads notification 2 through its channel and its inflated layout. It follows both the
 * notification's tap intent and its checkdetail button, and builds PrimeNewInstalAppInfo from the
 * button's intent to check the name, package and icon it shows.
 */
package com.garrilia.studio.apps.battery.saver.PrimeReceivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeNewInstalAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The new-app notification of PrimePackageAddReceiver and its two ways to PrimeNewInstalAppInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationNewAppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void installedAppIsAnnouncedAndItsTapAndButtonShowIt() throws Exception {
        // nonLocalizedLabel is the label the package manager reports, so "New App" is expected
        // both in the notification text and on the info screen.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.new.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.new.app";
        info.applicationInfo.nonLocalizedLabel = "New App";
        shadowOf(app.getPackageManager()).installPackage(info);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.new.app"));
        // The system hands PACKAGE_ADDED to the receiver the manifest names for it.
        String receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name;
        // Fails if the manifest stops routing PACKAGE_ADDED to PrimePackageAddReceiver, or lists
        // another matching receiver first.
        assertEquals(PrimePackageAddReceiver.class.getName(), receiver);
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, added);
        // Runs whatever the receiver posted to the main looper before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(nm).getNotification(2);
        // Since Android 8 a notification needs an existing channel to be shown, so the channel it
        // names must have been created.
        assertNotNull(nm.getNotificationChannel(notification.getChannelId()));
        // contentView is a RemoteViews; applying it inflates a real view tree whose ids can be
        // queried.
        View view = notification.contentView.apply(app, null);
        assertEquals("New App is Safe", text(view, R.id.alert));
        assertNotNull(((ImageView) view.findViewById(R.id.notifiation_image)).getDrawable());

        // Sending the content intent starts the activity through the application, so it is read
        // from the application shadow and not from an activity.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(PrimeNewInstalAppInfo.class.getName(), tap.getComponent().getClassName());
        assertEquals("com.new.app", tap.getStringExtra("pkgname"));

        // Clicking the applied view fires the button's own pending intent, which is a second route
        // to the same screen.
        view.findViewById(R.id.checkdetail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent button = shadowOf(app).getNextStartedActivity();
        assertEquals(PrimeNewInstalAppInfo.class.getName(), button.getComponent().getClassName());
        // After the button path, notification 2 has been cancelled.
        assertNull(shadowOf(nm).getNotification(2));

        // Built from the button's intent, so the name, package and icon checked next must come
        // from what that intent carries.
        PrimeNewInstalAppInfo screen = Robolectric.buildActivity(PrimeNewInstalAppInfo.class, button).setup().get();
        assertEquals("New App", text(screen.getWindow().getDecorView(), R.id.newAppName));
        assertEquals("com.new.app", text(screen.getWindow().getDecorView(), R.id.newAppPackage));
        assertNotNull(((ImageView) screen.findViewById(R.id.newAppIcon)).getDrawable());
    }
}
