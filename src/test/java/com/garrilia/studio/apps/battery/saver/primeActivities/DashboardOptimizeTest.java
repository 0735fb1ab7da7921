package com.garrilia.studio.apps.battery.saver.primeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeService.PrimeNotificationListnerSer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3 and 4: "Optimize now" and "Clean all". */
public class DashboardOptimizeTest extends DashboardHostTest {

    @Test
    public void optimizeNowEndsScannedAppsAndHasTheListenerClearNotifications() {
        // The app's notification listener, running as the system runs it once access is granted.
        Robolectric.buildService(PrimeNotificationListnerSer.class).create();
        // Screens return to the dashboard by opening a new one; each one's scan starts afresh.
        startDashboard();
        PrimeMainActivit main = startDashboard();

        main.findViewById(R.id.optimizeNow).performClick();
        waitUntil(() -> text(main, R.id.optimizeCPercent).equals("100/100"));

        assertEquals(Arrays.asList(ALPHA, BETA), RamHost.ActivityManagerShadow.killed);
        // PSS 30 MB + 20 MB, summed in KB.
        assertEquals("50 MB memory cleaned", text(main, R.id.memoryCleanTextView));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "clearAllRam".equals(i.getStringExtra("command"))));
        // The listener took the command and reports its notifications cleared.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "cleared".equals(i.getStringExtra("notification_removed_done"))));
    }

    @Test
    public void cleanAllEndsProcessesThenShowsTheResultDialog() {
        // An app whose label is styled text is scanned and ended like the others.
        RamHost.styleLabel(ALPHA);
        PrimeMainActivit main = startDashboard();

        main.findViewById(R.id.mCleanAll).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        waitUntil(() -> ShadowDialog.getLatestDialog() != progress);

        assertFalse(progress.isShowing());
        assertEquals(Arrays.asList(ALPHA, BETA), RamHost.ActivityManagerShadow.killed);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals(main.getString(R.string.cleanallsuccessfully),
                ((TextView) result.findViewById(android.R.id.message)).getText().toString());
    }
}
