/*
 * Drives the RAM booster screen (PrimeRams) under Robolectric against RamHost's fake device, which
 * has 4 GB of memory with 1 GB available, installed apps with processes and PSS, and a record of
 * kills. Each test seeds running apps and opens the screen from the dashboard's RAM card, from the
 * Status tab's button or directly. It then uses RamHost.waitFor until the scan has filled the
 * list, and checks the header figures, the rows and what ending apps does, including ending around
 * a leave-and-return of the screen. setUp clears RamHost's static state, so no test sees another's
 * processes or kills.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.studio.apps.battery.saver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RamHost.ActivityManagerShadow.class, RamHost.ProcessesShadow.class, RamHost.DashboardTop.class},
        instrumentedPackages = {RamHost.PROCESSES_LIB, RamHost.DASHBOARD}, qualifiers = "h1000dp")
public class RamBoosterTest {

    @Before
    public void setUp() {
        RamHost.reset();
        // 4L << 30 is 4 GB total and 1L << 30 is 1 GB available, so 3 GB counts as used, giving
        // the 75 and "3 GB/4 GB" expected below.
        RamHost.setMemory(4L << 30, 1L << 30);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String row(RecyclerView list, int index, int id) {
        return ((TextView) list.getChildAt(index).findViewById(id)).getText().toString();
    }

    /** Opens the RAM booster as the Status tab's "RAM booster" does, and waits for its scan. */
    private static PrimeRams openFromStatusTab(int rows) throws Exception {
        // The Status screen reads the data partition; 1 << 20 blocks with 1 << 19 free and
        // available give it a half-full disk to show.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        PrimeDeviceStats status = Robolectric.buildActivity(PrimeDeviceStats.class).setup().get();
        status.findViewById(R.id.ramBooster).performClick();
        Intent intent = shadowOf(status).getNextStartedActivity();
        assertEquals(PrimeRams.class.getName(), intent.getComponent().getClassName());
        PrimeRams rams = Robolectric.buildActivity(PrimeRams.class, intent).setup().get();
        RecyclerView list = rams.findViewById(R.id.junk_list);
        // The list counts as ready only once it has an adapter and exactly rows children; waitFor
        // keeps idling the main looper until then, or fails after about 600 rounds.
        RamHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() == rows);
        return rams;
    }

    @Test
    public void ramCardListsRunningAppsAndEndAllFreesThem() throws Exception {
        // PSS is in KB: 20480 KB is the 20 MB and 10240 KB the 10 MB shown per row, together the
        // 30 MB total.
        RamHost.run("com.example.alpha", "Alpha", 101, 20480);
        RamHost.run("com.example.beta", "Beta", 102, 10240);
        PrimeMainActivit main = Robolectric.buildActivity(PrimeMainActivit.class).setup().get();
        main.findViewById(R.id.ramCard).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PrimeRams.class.getName(), intent.getComponent().getClassName());

        PrimeRams rams = Robolectric.buildActivity(PrimeRams.class, intent).setup().get();
        RecyclerView list = rams.findViewById(R.id.junk_list);
        RamHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("75", text(rams, R.id.tv_rampercent));
        assertEquals("3 GB/4 GB", text(rams, R.id.tv_ramused));
        assertEquals("30 MB", text(rams, R.id.tv_runingapps));
        assertEquals("Alpha", row(list, 0, R.id.appname));
        assertEquals("RAM:20 MB", row(list, 0, R.id.ramusage));
        assertEquals("RAM:10 MB", row(list, 1, R.id.ramusage));
        // RamHeaderView's header TextViews are static fields, so they are read from the class
        // rather than found in the screen.
        assertEquals("Background applications 2", RamHeaderView.totalAppsText.getText().toString());
        assertEquals("1 GB Free", RamHeaderView.freeRamText.getText().toString());
        assertEquals("System and apps 3 GB", RamHeaderView.sysAppsText.getText().toString());

        rams.findViewById(R.id.btn_end_allApps).performClick();
        // Kills are recorded in list order, one per package; the fake memory figures never change,
        // so the result still reports 1 GB available.
        assertEquals(Arrays.asList("com.example.alpha", "com.example.beta"), RamHost.killed());
        RamHost.waitFor(() -> rams.findViewById(R.id.successCard).isShown());
        assertEquals("Available Ram: 1 GB", text(rams, R.id.tv_ram_cleaned));
        assertEquals("30 MB Memory Cleaned", text(rams, R.id.ramSuccessText));
    }

    @Test
    public void endOnOneRowEndsThatAppOnly() throws Exception {
        RamHost.run("com.example.alpha", "Alpha", 101, 20480);
        RamHost.run("com.example.beta", "Beta", 102, 10240);
        PrimeRams rams = openFromStatusTab(2);
        RecyclerView list = rams.findViewById(R.id.junk_list);

        list.getChildAt(1).findViewById(R.id.btnend).performClick();
        RamHost.waitFor(() -> list.getChildCount() == 1);
        assertEquals(Collections.singletonList("com.example.beta"), RamHost.killed());
        assertEquals("Alpha", row(list, 0, R.id.appname));
        // After a single row is ended the header uses another wording: the count as "Background
        // Applications: 1" and free memory in MB, 1 GB being 1024 MB.
        assertEquals("Background Applications: 1", RamHeaderView.totalAppsText.getText().toString());
        assertEquals("1024 MB free", RamHeaderView.freeRamText.getText().toString());
    }

    @Test
    public void nothingRunningGoesStraightToTheResult() throws Exception {
        // With no process seeded the scan settles at zero rows, and ending all must still reach
        // the result card without any kill.
        PrimeRams rams = openFromStatusTab(0);
        assertEquals("Background applications 0", RamHeaderView.totalAppsText.getText().toString());

        rams.findViewById(R.id.btn_end_allApps).performClick();
        RamHost.waitFor(() -> rams.findViewById(R.id.successCard).isShown());
        assertEquals(Collections.emptyList(), RamHost.killed());
        assertEquals("Available Ram: 1 GB", text(rams, R.id.tv_ram_cleaned));
    }

    /** Opens the booster with one running app listed, keeping the controller to leave and return. */
    private static ActivityController<PrimeRams> openWithOneApp() throws Exception {
        RamHost.run("com.example.alpha", "Alpha", 101, 20480);
        // Built without an intent, unlike the paths that open it from another screen; the
        // controller is returned so tests can drive its lifecycle.
        ActivityController<PrimeRams> screen = Robolectric.buildActivity(PrimeRams.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.junk_list);
        RamHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        return screen;
    }

    @Test
    public void endAllAfterLeavingTheScreenAndComingBackShowsTheResult() throws Exception {
        ActivityController<PrimeRams> screen = openWithOneApp();
        PrimeRams rams = screen.get();

        // A full leave-and-return cycle before ending all, so the button must still work on a
        // restarted screen.
        screen.pause().stop().restart().start().resume();
        rams.findViewById(R.id.btn_end_allApps).performClick();
        RamHost.waitFor(() -> rams.findViewById(R.id.successCard).isShown());
        assertEquals("20 MB Memory Cleaned", text(rams, R.id.ramSuccessText));
    }

    @Test
    public void leavingWhileEndAllRunsShowsTheResultOnReturn() throws Exception {
        ActivityController<PrimeRams> screen = openWithOneApp();
        PrimeRams rams = screen.get();

        rams.findViewById(R.id.btn_end_allApps).performClick();
        // The screen is stopped right after the click, while removal is still under way.
        screen.pause().stop();
        // The removal worker's last pass reaches the screen while it is away.
        RamHost.waitFor(() -> rams.animationStopped);
        // The sleep and the idle let work posted from the app's threads run while the screen is
        // stopped, before it comes back.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        screen.restart().start().resume();
        RamHost.waitFor(() -> rams.findViewById(R.id.successCard).isShown());
    }

    @Test
    public void appWithAStyledLabelIsListed() throws Exception {
        RamHost.run("com.example.alpha", "Alpha", 101, 20480);
        // The label becomes a bold SpannableString, yet the row must still show its plain text.
        RamHost.styleLabel("com.example.alpha");
        PrimeRams rams = openFromStatusTab(1);
        assertEquals("Alpha", row(rams.findViewById(R.id.junk_list), 0, R.id.appname));
    }
}
