/*
 * Checks the security screen (PrimeSecurityP) reached from the dashboard's security row. It shows
 * a not-secure text and icon while the app-lock package is missing, and a secure pair once that
 * package is installed. Its link opens the package's store page. The first test expects a market:
 * URL. The second registers only a browser for the https store page and turns on activity
 * checking, so the unresolved market: intent must give way to the https one.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static com.garrilia.studio.apps.battery.saver.primeActivities.SettingsHost.app;
import static com.garrilia.studio.apps.battery.saver.primeActivities.SettingsHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilia.studio.apps.battery.saver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RamHost.ProcessesShadow.class, RamHost.DashboardTop.class},
        instrumentedPackages = {RamHost.PROCESSES_LIB, RamHost.DASHBOARD})
public class SecurityScreenTest {

    // The package whose presence the screen reports and whose store page the link opens.
    private static final String APP_LOCK = "com.appt.security.protector.applocker.free";

    @Before
    public void setUp() {
        // Resets RamHost and sets memory, storage and a sticky battery broadcast, so the dashboard
        // has figures to show when it opens.
        SettingsHost.deviceFigures();
    }

    private ActivityController<PrimeSecurityP> securityFromDashboardRow() {
        PrimeMainActivit main = SettingsHost.dashboard();
        main.findViewById(R.id.security_layout).performClick();
        Intent intent = nextStarted(main);
        assertEquals(PrimeSecurityP.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrimeSecurityP.class, intent).setup();
    }

    private static void assertShows(PrimeSecurityP screen, int text, int icon) {
        assertEquals(app().getString(text), ((TextView) screen.findViewById(R.id.txtsecure)).getText().toString());
        // Drawables loaded from one resource share a ConstantState, so comparing those identifies
        // the icon even though each getDrawable call returns a new object.
        assertSame(app().getDrawable(icon).getConstantState(),
                ((ImageView) screen.findViewById(R.id.securityimg)).getDrawable().getConstantState());
    }

    /** Not secure without the app-lock app, its store page on the link, and secure once it is installed. */
    @Test
    public void securityScreenShowsAppLockStateAndOpensStorePage() {
        ActivityController<PrimeSecurityP> controller = securityFromDashboardRow();
        PrimeSecurityP security = controller.get();
        assertShows(security, R.string.notsecure, R.drawable.prim_ic_not_security);

        security.findViewById(R.id.applocklink).performClick();
        Intent store = nextStarted(security);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + APP_LOCK, store.getDataString());

        PackageInfo appLock = new PackageInfo();
        appLock.packageName = APP_LOCK;
        appLock.applicationInfo = new ApplicationInfo();
        appLock.applicationInfo.packageName = APP_LOCK;
        shadowOf(app().getPackageManager()).installPackage(appLock);
        // After the install the screen is stopped and restarted; the test expects it to show
        // secure after this cycle.
        controller.pause().stop().restart().start().resume();
        assertShows(security, R.string.secure, R.drawable.prim_ic_security);
    }

    /** With no app for market: links, the link falls back to the store's https page. */
    @Test
    public void storeLinkFallsBackToHttpsWithoutStoreApp() {
        Intent https = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + APP_LOCK));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "test.browser";
        browser.activityInfo.name = "test.browser.Main";
        // Only the https form resolves; no activity is registered for market: links.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(https, browser);
        PrimeSecurityP security = securityFromDashboardRow().get();
        // Set after the screens are built, so from here on starting an intent with no matching
        // activity throws instead of being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        security.findViewById(R.id.applocklink).performClick();
        Intent store = nextStarted(security);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(https.getDataString(), store.getDataString());
    }
}
