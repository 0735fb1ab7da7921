/*
 * Starts the guide overlay service and follows its windows through the shadow window manager.
 * First comes the full guide, then, after the skip button, a single arrow window, and finally
 * nothing once the service has stopped itself and been destroyed. windows() reads the live list on
 * every call, so each assertion sees the state left by the action just before it.
 */
package com.garrilia.studio.apps.battery.saver.primeChangeBattery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.garrilia.studio.apps.battery.saver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/**
 * The guide overlay (PrimeGuideService) that callers start beside the accessibility settings.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryGuideOverlayTest {

    @Test
    public void guideCoversTheSettingsPageAndSkipSwapsItForTheArrowUntilTheServiceStops() {
        ServiceController<PrimeGuideService> guide = Robolectric.buildService(PrimeGuideService.class).create().startCommand(0, 1);
        List<View> windows = windows();
        assertEquals(1, windows.size());
        View overlay = windows.get(0);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.allowTextSecond).getVisibility());

        // After this click the original guide view must be gone from the window list and exactly
        // one window, the arrow, must remain.
        overlay.findViewById(R.id.button3).performClick();
        assertFalse(windows().contains(overlay));
        assertEquals(1, windows().size());
        View arrow = windows().get(0);
        assertNotNull(arrow.findViewById(R.id.arrowGuider));

        // The arrow climbs, then the service stops itself and its window goes with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of main-looper time let the arrow's climb run its course before the
        // self-stop is checked.
        assertTrue(shadowOf(guide.get()).isStoppedBySelf());
        // Robolectric only records stopSelf and does not run onDestroy, so the controller destroys
        // the service to let it remove the arrow window.
        guide.destroy();
        assertEquals(List.of(), windows());
    }

    /**
     * Returns the views currently held by Robolectric's window manager for the application
     * context, read fresh on every call.
     */
    private static List<View> windows() {
        Context app = RuntimeEnvironment.getApplication();
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }
}
