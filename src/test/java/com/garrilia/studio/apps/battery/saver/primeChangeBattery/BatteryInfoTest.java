/*
 * Opens the battery info screen from the Advance tab with a faked sticky battery broadcast. It
 * then sends a second broadcast and checks that the already open screen redraws from it.
 * sendBattery fixes scale, temperature, voltage and technology, so only level and plug state
 * differ between the two broadcasts. The remaining-time strings are the app's own estimates for
 * levels 76 and 15.
 */
package com.garrilia.studio.apps.battery.saver.primeChangeBattery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeAdvanceActivity;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeBatteryInfActivit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Battery info (PrimeBatteryInfActivit) as the Advance tab opens it, fed by the battery broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryInfoTest {

    /**
     * Application context used both to send the broadcasts and to build the BatteryLevelHelper
     * compared at the end.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void advanceTabOpensInfoShowingEachBroadcastsFigures() {
        sendBattery(76, BatteryManager.BATTERY_PLUGGED_AC);
        PrimeAdvanceActivity advance = Robolectric.buildActivity(PrimeAdvanceActivity.class).setup().get();
        advance.findViewById(R.id.linBatteryInfo).performClick();
        Intent intent = shadowOf(advance).getNextStartedActivity();
        assertEquals(PrimeBatteryInfActivit.class.getName(), intent.getComponent().getClassName());

        PrimeBatteryInfActivit info = Robolectric.buildActivity(PrimeBatteryInfActivit.class, intent).setup().get();
        // Flushes main-looper work so the broadcast-driven text updates are on screen before any
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("76%\n24h 56m", text(info, R.id.batteryLevel));
        // The temperature extra is in tenths of a degree Celsius, so 312 shows as 31C.
        assertEquals("31C/87F", text(info, R.id.temperature));
        assertEquals("Li-ion", text(info, R.id.batteryType));
        // The voltage extra is in millivolts, so 4123 shows as 4.1.
        assertEquals("4.1 VOLT", text(info, R.id.voltText));
        assertEquals("Charging", text(info, R.id.chargeText));
        // The host's power profile gives the design capacity.
        assertTrue(text(info, R.id.capacity), text(info, R.id.capacity).matches("\\d+\\.\\d+ MAH"));

        // Unplugged and low: the screen follows the next broadcast.
        sendBattery(15, 0);
        // The second broadcast, at 15 % and unplugged, reaches the screen's receiver only after
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15%\n6h 20m", text(info, R.id.batteryLevel));
        assertEquals("Not\nCharging", text(info, R.id.chargeText));
        // A fresh helper gives the same 15 % estimate as the screen, so the screen's text and the
        // helper agree.
        assertEquals("6h 20m", new BatteryLevelHelper(app).getRemainingTime());
    }

    /**
     * Sends the battery state as a sticky broadcast, which is also delivered to receivers that
     * register later, such as the screen opened after this call.
     */
    private void sendBattery(int level, int plugged) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4123);
        battery.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        // A plugged value of 0 means no power source, which the screen shows as Not Charging.
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        app.sendStickyBroadcast(battery);
    }

    /**
     * Reads the displayed text of a TextView on the info screen by id.
     */
    private static String text(PrimeBatteryInfActivit act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }
}
