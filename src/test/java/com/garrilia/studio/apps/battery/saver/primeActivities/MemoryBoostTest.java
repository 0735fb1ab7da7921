/*
 * Robolectric tests for the memory boost screen, which lists running apps with their RAM use and
 * ends them one at a time or all at once. RamHost's shadows stand in for the activity manager and
 * the processes library. That library's package is instrumented so it can be shadowed. setUp
 * clears RamHost's static state and sets its memory figures before each test. Tests start apps
 * with RamHost.run, poll with RamHost.waitFor while the list fills from background work, and read
 * the ended packages from RamHost.killed.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.studio.apps.battery.saver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RamHost.ActivityManagerShadow.class, RamHost.ProcessesShadow.class},
        instrumentedPackages = "com.jaredrummler.android.processes", qualifiers = "h1000dp")
public class MemoryBoostTest {

    @Before
    public void setUp() {
        // RamHost keeps static state, so it must be reset before every test.
        RamHost.reset();
        RamHost.setMemory(4L << 30, 1L << 30);
    }

    private static String text(PrimeMemryBoost boost, int id) {
        return ((TextView) boost.findViewById(id)).getText().toString();
    }

    @Test
    public void advanceTabOpensBoostThatEndsEveryApp() throws Exception {
        // The assertions read the last argument as KB: 20480 + 10240 = 30720 KB shows as 30 MB,
        // and Beta's 10240 KB as RAM:10 MB.
        RamHost.run("com.example.alpha", "Alpha", 101, 20480);
        RamHost.run("com.example.beta", "Beta", 102, 10240);
        PrimeAdvanceActivity advance = Robolectric.buildActivity(PrimeAdvanceActivity.class).setup().get();
        advance.findViewById(R.id.linMemoryBoost).performClick();
        Intent intent = shadowOf(advance).getNextStartedActivity();
        // The memory boost tile on the advance tab must start PrimeMemryBoost. Its recorded intent
        // then builds that screen.
        assertEquals(PrimeMemryBoost.class.getName(), intent.getComponent().getClassName());

        PrimeMemryBoost boost = Robolectric.buildActivity(PrimeMemryBoost.class, intent).setup().get();
        RecyclerView list = boost.findViewById(R.id.junk_list);
        // The adapter is set only once loading ends, so the poll checks for it before counting
        // rows.
        RamHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("2 Running Apps", text(boost, R.id.runningApps));
        assertEquals("30", text(boost, R.id.totalTrash));
        assertEquals("Boost 30 MB", text(boost, R.id.boostText));
        assertEquals("RAM:10 MB", ((TextView) list.getChildAt(1).findViewById(R.id.ramusage)).getText().toString());

        boost.findViewById(R.id.boostClick).performClick();
        // Boost ends every listed app, in list order, before the success card shows.
        assertEquals(Arrays.asList("com.example.alpha", "com.example.beta"), RamHost.killed());
        RamHost.waitFor(() -> boost.findViewById(R.id.successCard).isShown());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("0 Running Apps", text(boost, R.id.runningApps));
        assertEquals("Boost 0 MB", text(boost, R.id.boostText));
        // The cleaned total is the 30 MB listed before the boost, while the live counters drop to
        // zero.
        assertEquals("30MB Memory Cleaned", text(boost, R.id.appsMemClean));
        assertEquals("30MB Memory\nCleaned", text(boost, R.id.successMemClean));
    }

    @Test
    public void nothingRunningIsAlreadyCleaned() throws Exception {
        PrimeMemryBoost boost = Robolectric.buildActivity(PrimeMemryBoost.class).setup().get();
        RamHost.waitFor(() -> boost.findViewById(R.id.successCard).isShown());
        // With no running apps the screen goes straight to the success card, ending nothing.
        assertEquals("Already Cleaned", text(boost, R.id.successMemClean));
        assertEquals("Boost 0 MB", text(boost, R.id.boostText));
        assertEquals(Collections.emptyList(), RamHost.killed());
    }

    @Test
    public void endOnOneRowWithoutTheRamScreenOpenedFirst() throws Exception {
        // A fresh process: the RAM screen's header has never been built.
        RamHeaderView.totalAppsText = null;
        RamHost.run("com.example.alpha", "Alpha", 101, 20480);
        RamHost.run("com.example.beta", "Beta", 102, 10240);
        PrimeMemryBoost boost = Robolectric.buildActivity(PrimeMemryBoost.class).setup().get();
        RecyclerView list = boost.findViewById(R.id.junk_list);
        RamHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);

        // Ending row 0 ends only Alpha and removes its row, even though the static header text is
        // null.
        list.getChildAt(0).findViewById(R.id.btnend).performClick();
        RamHost.waitFor(() -> list.getChildCount() == 1);
        assertEquals(Collections.singletonList("com.example.alpha"), RamHost.killed());
        assertEquals("Beta", ((TextView) list.getChildAt(0).findViewById(R.id.appname)).getText().toString());
    }

    @Test
    public void appWithAStyledLabelIsListed() throws Exception {
        RamHost.run("com.example.alpha", "Alpha", 101, 20480);
        // The label is styled rather than plain, yet the row shows its plain text.
        RamHost.styleLabel("com.example.alpha");
        PrimeMemryBoost boost = Robolectric.buildActivity(PrimeMemryBoost.class).setup().get();
        RecyclerView list = boost.findViewById(R.id.junk_list);
        RamHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("Alpha", ((TextView) list.getChildAt(0).findViewById(R.id.appname)).getText().toString());
    }
}
