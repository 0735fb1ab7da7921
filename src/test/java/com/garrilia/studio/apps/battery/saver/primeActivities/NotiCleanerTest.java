/*
 * Robolectric tests for the notification cleaner screen and the permission steps before it. With
 * access granted, a test builds the listener service, gives its shadow active notifications and
 * opens the screen. The screen shows one row per notification and removes them all on Clean All.
 * It then shows a count and, after timed animations, a success card. Without access, the screen
 * first opens overlay permission settings, then notification listener settings, and starts itself
 * again once both are granted, but not after it has been destroyed. idleFor moves the main
 * looper's clock so these timed steps run.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeService.PrimeNotificationListnerSer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * The notification cleaner with its listener. Robolectric binds no notification listener, so the
 * test builds PrimeNotificationListnerSer itself and gives it the active notifications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RamHost.ActivityManagerShadow.class)
public class NotiCleanerTest {

    /**
     * The application whose content resolver, package manager and recorded starts the helpers and
     * tests use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the main looper tasks that fall due within the given time, advancing its clock, so
     * posted delays and animations progress.
     */
    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Records access the way the secure setting lists listeners: this package name, a slash, then
     * the listener class name.
     */
    private void grantAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + PrimeNotificationListnerSer.class.getName());
    }

    /**
     * Registers an app with a plain label, so rows can show its name.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachNotificationAndCleanAllClearsThem() {
        grantAccess();
        install("com.chat.app", "Chat");
        install("com.mail.app", "Mail");
        PrimeNotificationListnerSer listener = Robolectric.buildService(PrimeNotificationListnerSer.class).create().get();
        ShadowNotificationListenerService active = Shadow.extract(listener);
        // Two notifications from Chat and one from Mail give three rows, in the order they were
        // added.
        active.addActiveNotification("com.chat.app", 1, new Notification());
        active.addActiveNotification("com.chat.app", 2, new Notification());
        active.addActiveNotification("com.mail.app", 3, new Notification());

        PrimeNotiCleanerActivity cleaner = Robolectric.buildActivity(PrimeNotiCleanerActivity.class).setup().get();
        idleFor(100);
        RecyclerView rows = cleaner.findViewById(R.id.junk_list_acce);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, cleaner.findViewById(R.id.noNoti).getVisibility());
        assertEquals(3, rows.getChildCount());
        assertEquals("Chat", text(rows.getChildAt(0), R.id.appname));
        assertEquals("Mail", text(rows.getChildAt(2), R.id.appname));

        // Each of the three removals is confirmed on its own; the cooled check mark plays once.
        int[] cooled = {0};
        ((LottieAnimationView) cleaner.findViewById(R.id.checkMarkDoneCooled)).addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // An array holds the count because the anonymous listener can capture only
                // effectively final locals. Each start of the animation adds one.
                cooled[0]++;
            }
        });
        // Clean All works in timed steps. After 1 s the listener holds no notifications, after 2 s
        // the list is empty and the count is shown, and by 7 s the success card is visible.
        cleaner.findViewById(R.id.cleanAll).performClick();
        idleFor(1000);
        assertEquals(0, listener.getActiveNotifications().length);
        idleFor(1000);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals("3 Notifications cleaned", text(cleaner.findViewById(R.id.appsCooled), R.id.notiClosedAll));
        idleFor(5000);
        assertEquals(View.VISIBLE, cleaner.findViewById(R.id.successCard).getVisibility());
        assertEquals("3 Notifications cleaned", text(cleaner.findViewById(R.id.successCard), R.id.successText));
        // The check mark played exactly once for all three removals.
        assertEquals(1, cooled[0]);
    }

    @Test
    public void returningToTheScreenListsEachNotificationOnce() {
        grantAccess();
        install("com.chat.app", "Chat");
        PrimeNotificationListnerSer listener = Robolectric.buildService(PrimeNotificationListnerSer.class).create().get();
        ((ShadowNotificationListenerService) Shadow.extract(listener)).addActiveNotification("com.chat.app", 1, new Notification());

        // Left for the settings or an ad, then back: the list is asked for again.
        PrimeNotiCleanerActivity cleaner = Robolectric.buildActivity(PrimeNotiCleanerActivity.class).setup().pause().resume().get();
        // After setup, pause and resume, the single notification must still give one row, not two.
        idleFor(100);
        assertEquals(1, ((RecyclerView) cleaner.findViewById(R.id.junk_list_acce)).getAdapter().getItemCount());
    }

    @Test
    public void appWithAStyledLabelIsListed() {
        grantAccess();
        install("com.chat.app", "Chat");
        // A styled label for Chat must still show as plain text in the row.
        RamHost.styleLabel("com.chat.app");
        PrimeNotificationListnerSer listener = Robolectric.buildService(PrimeNotificationListnerSer.class).create().get();
        ((ShadowNotificationListenerService) Shadow.extract(listener)).addActiveNotification("com.chat.app", 1, new Notification());

        PrimeNotiCleanerActivity cleaner = Robolectric.buildActivity(PrimeNotiCleanerActivity.class).setup().get();
        idleFor(100);
        RecyclerView rows = cleaner.findViewById(R.id.junk_list_acce);
        assertEquals("Chat", text(rows.getChildAt(0), R.id.appname));
    }

    @Test
    public void withoutAccessItAsksForOverlayThenListenerSettingsAndReturnsOnceGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        Robolectric.buildActivity(PrimeNotiCleanerActivity.class).setup();
        // Without overlay permission, the first start is the overlay settings screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // Once overlay is granted, the screen moves on to listener settings within 500 ms of
        // looper time, with no further call from the test.
        idleFor(500);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        grantAccess();
        idleFor(500);
        // Once listener access is also granted, the screen starts itself again.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(PrimeNotiCleanerActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void leftBeforeGrantingItOpensNothingMore() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<PrimeNotiCleanerActivity> screen = Robolectric.buildActivity(PrimeNotiCleanerActivity.class).setup();
        // Drains the overlay settings start, so only later starts are checked.
        shadowOf(app).getNextStartedActivity();
        // Destroying the screen before either grant must stop the follow-up starts.
        screen.pause().stop().destroy();

        ShadowSettings.setCanDrawOverlays(true);
        grantAccess();
        idleFor(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
