/*
 * Drives the first run of the app under Robolectric, starting from the launcher intent. The terms
 * screen, the splash and the dashboard are each built from the intent the previous screen started,
 * and each test checks what that screen stores, starts and finishes. The shared interstitial is
 * cleared before every test, so no ad state from an earlier test reaches the terms screen. Splash
 * timing is measured by advancing the paused main looper's clock rather than by waiting in real
 * time.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.filesServices.WhatsDataService;
import com.garrilia.studio.apps.battery.saver.primeService.BatteryServiceSettings;
import com.garrilia.studio.apps.battery.saver.primeService.PrimeNewBackNotiSer;

import app.cleaner.AdMobInterstitial;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 1: the start from the launcher through the terms screen and the splash to the dashboard. */
public class StartFlowTest extends DashboardHostTest {

    /**
     * Launcher intent for this package, resolved afresh before each test and used to build the
     * terms screen as a launcher tap would.
     */
    private Intent launch;

    @Before
    public void fromTheLauncher() {
        // Nothing loaded before the app starts: the launcher screen must load the interstitial itself.
        ReflectionHelpers.setStaticField(AdMobInterstitial.class, "interstitial", null);
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task that falls due, so
     * the splash's delayed start is reached without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void acceptOpensTheSplashWhichOpensTheDashboard() {
        PrimeTermsConditions_V2 terms = Robolectric.buildActivity(PrimeTermsConditions_V2.class, launch).setup().get();
        assertTrue(terms.findViewById(R.id.btn_accept).isShown());

        terms.findViewById(R.id.btn_accept).performClick();
        assertTrue(terms.isFinishing());
        assertTrue(new BatteryServiceSettings(app).isTermsAccepted());
        assertTrue(new BatteryServiceSettings(app).isNotificationEnabled());
        Intent toSplash = shadowOf(terms).getNextStartedActivity();
        assertEquals(PrimeSplash.class.getName(), toSplash.getComponent().getClassName());

        // Storage read and write are granted only in this test. The second test builds the splash
        // without them and asserts that no service starts, so the scanner start depends on this
        // grant.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrimeSplash splash = Robolectric.buildActivity(PrimeSplash.class, toSplash).setup().get();
        assertEquals(WhatsDataService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        // At 4400 ms the dashboard has not been started; 200 ms later, 4600 ms in total, it has.
        // The splash's delay therefore lies between those two times.
        idle(4400);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrimeMainActivit.class.getName(), toMain.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The dashboard opens and, with the notification setting the terms stored, starts the status service.
        PrimeMainActivit main = Robolectric.buildActivity(PrimeMainActivit.class, toMain).setup().get();
        assertFalse(main.isFinishing());
        assertEquals(PrimeNewBackNotiSer.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void acceptedTermsGoStraightOnAndTheSplashWithoutStorageStartsNoService() {
        // With acceptance already stored, the terms screen finishes during setup and starts the
        // splash without ever showing its accept button.
        new BatteryServiceSettings(app).setTermsAccepted(true);
        PrimeTermsConditions_V2 terms = Robolectric.buildActivity(PrimeTermsConditions_V2.class, launch).setup().get();
        assertTrue(terms.isFinishing());
        assertNull(terms.findViewById(R.id.btn_accept));

        PrimeSplash splash = Robolectric.buildActivity(PrimeSplash.class, shadowOf(terms).getNextStartedActivity()).setup().get();
        // Unlike the first test, no service is queued, because storage access was never granted.
        assertNull(shadowOf(splash).getNextStartedService());
        idle(4600);
        assertEquals(PrimeMainActivit.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void policyLinkOpensOnlineAndSaysNoInternetOffline() {
        PrimeTermsConditions_V2 terms = Robolectric.buildActivity(PrimeTermsConditions_V2.class, launch).setup().get();
        terms.findViewById(R.id.txt_privacy_policy).performClick();
        Intent policy = shadowOf(terms).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(terms.getString(R.string.privacy_link), policy.getDataString());

        // With no active network, the same link click shows the no_internet toast instead of
        // starting a viewer, and the screen stays open.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        terms.findViewById(R.id.txt_privacy_policy).performClick();
        assertEquals(terms.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(terms).getNextStartedActivity());
        assertFalse(terms.isFinishing());
    }
}
