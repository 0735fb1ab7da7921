/*
 * Tests the dashboard's navigation drawer, the rate dialog and the privacy dialog, each starting
 * from startDashboard in DashboardHostTest. A test picks a menu item through the drawer's menu,
 * then reads what the activity started from Robolectric's queue of started intents, or what it
 * showed from the latest dialog or toast. getNextStartedActivity removes the intent it returns, so
 * each check uses up one launch and a later null means nothing more was started. The helpers below
 * are shared by every test: select taps an item, idle moves the main looper's clock, goOffline
 * drops the network, and opened checks a launched screen.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garrilia.studio.apps.battery.saver.R;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the drawer's items and the privacy dialog; the rate-dialog labels and the offline branch. */
public class DashboardDrawerTest extends DashboardHostTest {

    /**
     * Runs the menu item's action as a tap would, without opening the drawer, so the dashboard's
     * item handling is reached directly.
     */
    private static void select(PrimeMainActivit main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
    }

    /**
     * Runs only the main-looper work that comes due within ms of fake time; the uninstaller tests
     * give 600 ms to each delayed step.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * With no active network info, a connectivity check finds no network, which sends the drawer
     * items into their offline branch.
     */
    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Takes the next started intent and checks it names screen; building that screen from the same
     * intent then shows that it starts without finishing itself. The intent is returned so that
     * callers can check its extras.
     */
    private static Intent opened(PrimeMainActivit main, Class<? extends Activity> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(screen, intent).setup().get().isFinishing());
        return intent;
    }

    @Test
    public void uninstallerWaitsForStoragePermissionThenListsApps() {
        PrimeMainActivit main = startDashboard();
        select(main, R.id.nav_uninstaller);
        idle(600);
        // The system's permission request, not the screen yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // Granting the permissions on the shadow application lets the next check by the app pass,
        // so the following idle lets it go on to the screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        idle(600);
        // The details screen is opened with the extra "key" set to "app".
        assertEquals("app", opened(main, PrimeDetails.class).getStringExtra("key"));
        idle(1000);
        // A further second starts nothing, so the screen is opened once and not on every check.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void uninstallerStopsAskingOnceStoragePermissionIsRefused() {
        PrimeMainActivit main = startDashboard();
        select(main, R.id.nav_uninstaller);
        idle(600);
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // Feeds back a refusal for the same request code and permissions the activity asked for.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle(1500);
        // The same request object is still the latest after 1.5 s, so no new request was made once
        // permission was refused.
        assertSame(ask, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void rateDialogLabelAndTargetFollowTheRating() {
        PrimeMainActivit main = startDashboard();
        select(main, R.id.nav_rate);
        Dialog rate = ShadowDialog.getLatestDialog();
        RatingBar stars = rate.findViewById(R.id.rateStars);
        Button button = rate.findViewById(R.id.btn_rate_us);

        // At 5 stars the button reads rate_us and opens the app's store page, built from its
        // package name.
        stars.setRating(5);
        assertEquals(main.getString(R.string.rate_us), button.getText().toString());
        button.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());

        // At 3 stars the button switches to feedbacks and opens a chooser around a mailto SENDTO
        // intent, and the dialog stays open.
        stars.setRating(3);
        assertEquals(main.getString(R.string.feedbacks), button.getText().toString());
        button.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(rate.isShowing());

        // At 0 stars the button reads not_now, and a tap closes the dialog without starting
        // anything.
        stars.setRating(0);
        assertEquals(main.getString(R.string.not_now), button.getText().toString());
        button.performClick();
        assertFalse(rate.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareExitPermissionSettingsAndPolicyItems() {
        PrimeMainActivit main = startDashboard();

        // Share wraps an ACTION_SEND in a chooser whose text is the same store link.
        select(main, R.id.nav_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));

        select(main, R.id.nav_permission);
        opened(main, PermissionUsageActivity.class);
        select(main, R.id.nav_settings);
        opened(main, PrimeSettings.class);

        // Online, the policy item opens the privacy_link string in an ACTION_VIEW.
        select(main, R.id.nav_policy);
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(main.getString(R.string.privacy_link), policy.getDataString());

        select(main, R.id.nav_exit);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Confirming exit dismisses the dialog and finishes the dashboard.
        exit.findViewById(R.id.okText).performClick();
        assertFalse(exit.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlinePolicyAndRateSayNoInternet() {
        PrimeMainActivit main = startDashboard();
        goOffline();
        // The dialog shown before going offline is kept so that comparing identity later proves
        // rate opened no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();

        select(main, R.id.nav_policy);
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // Clears the first toast so the next assertion can only pass on a toast shown by rate.
        ShadowToast.reset();
        select(main, R.id.nav_rate);
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void privacyDialogShowsThePrivacyText() {
        PrimeMainActivit main = startDashboard();
        main.findViewById(R.id.privacyIco).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView text = privacy.findViewById(R.id.privacyData);
        // The privacy text is filled in after the dialog shows, so the test waits until it is not
        // empty.
        waitUntil(() -> text.getText().length() > 0);

        assertTrue(text.getText().toString().startsWith("Privacy policy"));
        assertTrue(text.getText().toString().contains("By tapping Accept you agree to these terms"));
        // The dialog's button dismisses it.
        privacy.findViewById(R.id.privacyButton).performClick();
        assertFalse(privacy.isShowing());
    }
}
