/*
 * Checks the figures the dashboard shows from the host set up by DashboardHostTest, then changes
 * the host while the activity is paused and checks that resume reads the figures again.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static org.junit.Assert.assertEquals;

import com.garrilia.studio.apps.battery.saver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 2: the dashboard's status, from the host's figures, on every resume. */
public class DashboardStatusTest extends DashboardHostTest {

    @Test
    public void statusShowsHostFiguresOnEveryResume() {
        // Built without the splash's intent and waited on by its rings, unlike startDashboard.
        ActivityController<PrimeMainActivit> controller = Robolectric.buildActivity(PrimeMainActivit.class).setup();
        PrimeMainActivit main = controller.get();
        // Rings are used percentages: RAM 3 of 4 GiB is 75 %, storage 48 of 64 GiB is 75 %.
        waitUntil(() -> ring(main, R.id.battry_progress).equals("85%") && ring(main, R.id.ram_progress).equals("75%")
                && ring(main, R.id.storage_progress).equals("75%") && text(main, R.id.boosterApps).length() > 0);
        assertEquals("Used: 3.0 GB", text(main, R.id.usedRam));
        assertEquals("Free: 1.0 GB", text(main, R.id.freeRam));
        assertEquals("Used: 48 GB", text(main, R.id.usedStorage));
        assertEquals("Free: 16 GB", text(main, R.id.freeStorage));
        assertEquals("16 GB Free", text(main, R.id.free_storage));
        assertEquals("2 Apps", text(main, R.id.boosterApps));
        assertEquals("2 Apps heat", text(main, R.id.coolApps));
        assertEquals(main.getString(R.string.notsecure), text(main, R.id.txtsecure));
        // The scan's score: apps are running, so not all three figures are below 1.
        waitUntil(() -> main.findViewById(R.id.goodLayout).isShown());
        // The score is 85 out of 100, labelled Good.
        assertEquals("85/100\nGood", text(main, R.id.befOptPercent));

        // The host changes while the user is away; the dashboard reads it again on resume.
        controller.pause();
        // 2 of 4 GiB free gives 50 % used; 48 of 64 GiB free leaves 16 used, which is 25 %.
        setMemory(4 * GIB, 2 * GIB);
        setStorage(64 * GIB, 48 * GIB);
        setBattery(40);
        // A PSS of 0 installs the app without a process, yet the count still rises to 4, so the
        // count follows launchable installed apps.
        installApp("com.example.gamma", 0, 0);
        installApp("com.appt.security.protector.applocker.free", 0, 0);
        controller.resume();
        waitUntil(() -> ring(main, R.id.battry_progress).equals("40%") && ring(main, R.id.ram_progress).equals("50%")
                && ring(main, R.id.storage_progress).equals("25%") && text(main, R.id.boosterApps).equals("4 Apps"));
        assertEquals("Used: 2.0 GB", text(main, R.id.usedRam));
        assertEquals("Free: 48 GB", text(main, R.id.freeStorage));
        assertEquals("4 Apps heat", text(main, R.id.coolApps));
        // With these two apps installed, the security label switches to secure.
        assertEquals(main.getString(R.string.secure), text(main, R.id.txtsecure));
    }
}
