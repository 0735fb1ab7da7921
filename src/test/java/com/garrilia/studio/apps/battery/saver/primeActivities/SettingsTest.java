/*
 * Checks the Settings screen opened from the dashboard's settings tab against
 * BatteryServiceSettings, which both the test and the screen read and write. The switches start
 * from the stored values, and each click stores the flipped value. The notification switch also
 * starts or stops PrimeNewBackNotiSer, and switching it off takes down notification 11. The
 * temperature dialog stores "f" or "c" and relabels the row, and both back and the drawer icon
 * return to the dashboard with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static com.garrilia.studio.apps.battery.saver.primeActivities.SettingsHost.app;
import static com.garrilia.studio.apps.battery.saver.primeActivities.SettingsHost.follow;
import static com.garrilia.studio.apps.battery.saver.primeActivities.SettingsHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeService.BatteryServiceSettings;
import com.garrilia.studio.apps.battery.saver.primeService.PrimeNewBackNotiSer;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RamHost.ProcessesShadow.class, RamHost.DashboardTop.class},
        instrumentedPackages = {RamHost.PROCESSES_LIB, RamHost.DASHBOARD})
public class SettingsTest {

    private BatteryServiceSettings store;
    private ShadowApplication host;

    @Before
    public void setUp() {
        SettingsHost.deviceFigures();
        // A separate settings object over the application context; the assertions rely on it
        // seeing what the screen stores.
        store = new BatteryServiceSettings(app());
        // The application shadow records the services started and stopped, which is how the
        // notification switch is checked.
        host = shadowOf(RuntimeEnvironment.getApplication());
    }

    private PrimeSettings settingsFromDashboardTab() {
        PrimeMainActivit main = SettingsHost.dashboard();
        main.findViewById(R.id.settingLin).performClick();
        return follow(main, PrimeSettings.class);
    }

    @Test
    public void settingsShowStoredSwitchesStoreChangesAndReturnToDashboard() {
        // Mixed values, so each switch shows that it reads its own key.
        store.setNotificationEnabled(false);
        store.setJunkReminderEnabled(false);
        store.setMemoryReminderEnabled(true);
        store.setTempReminderEnabled(false);
        PrimeSettings settings = settingsFromDashboardTab();
        SwitchButton noti = settings.findViewById(R.id.noti_Rem);
        SwitchButton junk = settings.findViewById(R.id.junk_Rem);
        SwitchButton memory = settings.findViewById(R.id.memory_Rem);
        SwitchButton temp = settings.findViewById(R.id.temp_Rem);
        assertFalse(noti.isChecked());
        assertFalse(junk.isChecked());
        assertTrue(memory.isChecked());
        assertFalse(temp.isChecked());
        // Drops services started while the dashboard and Settings opened, so the next one read
        // comes from the click.
        while (host.getNextStartedService() != null) {
        }

        // Switching on stores true and starts the status notification service.
        noti.performClick();
        assertTrue(store.isNotificationEnabled());
        Intent service = host.getNextStartedService();
        assertEquals(PrimeNewBackNotiSer.class.getName(), service.getComponent().getClassName());
        junk.performClick();
        // Each click flips the stored value: false to true for junk and temperature, true to false
        // for memory.
        memory.performClick();
        temp.performClick();
        assertTrue(store.isJunkReminderEnabled());
        assertFalse(store.isMemoryReminderEnabled());
        assertTrue(store.isTempReminderEnabled());

        // Back does not just finish: it starts the dashboard with CLEAR_TOP set.
        settings.onBackPressed();
        Intent back = nextStarted(settings);
        assertEquals(PrimeMainActivit.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        settings.findViewById(R.id.iv_drawer).performClick();
        Intent drawer = nextStarted(settings);
        assertEquals(PrimeMainActivit.class.getName(), drawer.getComponent().getClassName());
        assertTrue((drawer.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** The unit picked in the dialog is stored and labelled, and Settings opened again shows it. */
    @Test
    public void temperatureUnitFromDialogIsStoredAndShown() {
        PrimeSettings settings = settingsFromDashboardTab();
        TextView unit = settings.findViewById(R.id.tempText);

        settings.findViewById(R.id.tempUnits).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Picking Fahrenheit closes the dialog, relabels the row and stores "f".
        dialog.findViewById(R.id.fahrenButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Fahrenheit", unit.getText().toString());
        assertEquals("f", store.getTempUnit());
        // A new Settings built without an intent reads the stored unit, so the choice outlasts the
        // screen that made it.
        PrimeSettings again = Robolectric.buildActivity(PrimeSettings.class).setup().get();
        assertEquals("Fahrenheit", ((TextView) again.findViewById(R.id.tempText)).getText().toString());

        settings.findViewById(R.id.tempUnits).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.celcuisButton).performClick();
        assertEquals("Celsius", unit.getText().toString());
        assertEquals("c", store.getTempUnit());
    }

    /** Turning the status notification off stores it, stops the service and takes down notification 11. */
    @Test
    public void notificationSwitchOffStopsServiceAndCancelsNotification() {
        store.setNotificationEnabled(true);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification under id 11 on a newly created channel, so the test can see the
        // switch take it down.
        nm.createNotificationChannel(new NotificationChannel("CHANNEL_ID", "status", NotificationManager.IMPORTANCE_LOW));
        Notification status = new NotificationCompat.Builder(app(), "CHANNEL_ID")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("64%").build();
        nm.notify(11, status);
        PrimeSettings settings = settingsFromDashboardTab();
        SwitchButton noti = settings.findViewById(R.id.noti_Rem);
        assertTrue(noti.isChecked());

        noti.performClick();
        assertFalse(store.isNotificationEnabled());
        // Switching off must stop the service and cancel id 11, besides storing false.
        assertEquals(PrimeNewBackNotiSer.class.getName(), host.getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(nm).getNotification(11));
    }
}
