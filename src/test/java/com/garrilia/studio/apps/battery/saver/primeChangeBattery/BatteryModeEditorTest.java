/*
 * Tests the mode editor as reached from the battery screen's ultra-saving row. setUp puts the
 * device in an everything-on state (brightness 200, haptics, Wi-Fi, Bluetooth, auto-sync, normal
 * ringer), so applying the preset shows up as each of these settings flipping. The first test
 * grants all access and checks that one save writes the whole preset and records mode 3. The
 * second test withholds access and checks that each save stops at the first missing step, in the
 * order sync permission, write-settings access, notification access, then the system battery
 * saver. fromUltraRow builds the real starting intent, and grantAll and resolvable supply the
 * grants and the resolvable settings page these paths need.
 */
package com.garrilia.studio.apps.battery.saver.primeChangeBattery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.garrilia.studio.apps.battery.saver.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The mode editor (PrimeUpdateModActivity) as the battery screen's ultra-saving row opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryModeEditorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Resolver through which the tests read and write Settings.System values.
     */
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void setUp() {
        // A sticky battery broadcast at 76 of 100 is in place before the battery screen that
        // builds the editor's intent registers for it.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 76);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        app.sendStickyBroadcast(battery);
        // The device as the user left it: everything on.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        ContentResolver.setMasterSyncAutomatically(true);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    @Test
    public void ultraRowOpensItsPresetAndSaveAppliesItToTheDevice() {
        ActivityController<PrimeUpdateModActivity> editor = Robolectric.buildActivity(PrimeUpdateModActivity.class, fromUltraRow());
        PrimeUpdateModActivity act = editor.setup().get();
        // The ultra preset as loaded into the editor: brightness shown as 15 %, a 15 second
        // timeout, and every toggle off.
        assertEquals("15 %", ((TextView) act.findViewById(R.id.txt_screenupd_brightness)).getText().toString());
        assertEquals("15 sec", ((TextView) act.findViewById(R.id.txt_screenupd_timeout)).getText().toString());
        for (int id : new int[]{R.id.img_screenupd_vibrate, R.id.img_screenupd_wifi, R.id.img_screenupd_bluetooth, R.id.img_screenupd_sync, R.id.img_screenupd_feedback})
            assertFalse(((SwitchButton) act.findViewById(id)).isChecked());

        // Saving applies the preset only once every grant is present; the second test covers what
        // each missing grant does instead.
        grantAll();
        act.findViewById(R.id.btn_modeupd_save).performClick();

        // The preset's brightness is written as 40, replacing the 200 from setUp, and its timeout
        // is written as 15000 ms.
        assertEquals(40, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(15000, Settings.System.getLong(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, -1));
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        // Saving also runs the vibrator once for 200 ms.
        assertEquals(200, ((ShadowVibrator) shadowOf(app.getSystemService(android.os.Vibrator.class))).getMilliseconds());
        // The stored mode is 3, the same value the ultra row sets on the battery screen.
        assertEquals(3, new BatteryLevelHelper(app).getMode());
        // A completed save finishes the editor.
        assertTrue(act.isFinishing());
    }

    @Test
    public void saveFirstWalksSyncWriteSettingsNotificationAccessAndSystemSaver() {
        ActivityController<PrimeUpdateModActivity> editor = Robolectric.buildActivity(PrimeUpdateModActivity.class, fromUltraRow());
        PrimeUpdateModActivity act = editor.setup().get();
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // Sets the write-settings app-op to errored so that write-settings access reads as denied
        // for this package.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);

        // The first save only asks for the sync-settings runtime permission, using request code
        // 121, and goes no further.
        act.findViewById(R.id.btn_modeupd_save).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(act).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_SYNC_SETTINGS}, asked.requestedPermissions);
        assertEquals(121, asked.requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SYNC_SETTINGS);
        // With sync granted, the next save moves on to the system write-settings page for this
        // package's URI.
        act.findViewById(R.id.btn_modeupd_save).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, next.getAction());
        assertEquals("package:" + app.getPackageName(), next.getDataString());

        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // With write access allowed, the missing step becomes notification-listener access, opened
        // by its settings action string.
        act.findViewById(R.id.btn_modeupd_save).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(act).getNextStartedActivity().getAction());

        // With the system saver on, the mode waits until the user comes back with it off.
        grantAll();
        // The battery-saver settings intent needs a resolvable activity for this path to start it.
        resolvable(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS));
        PowerManager power = app.getSystemService(PowerManager.class);
        shadowOf(power).setIsPowerSaveMode(true);
        act.findViewById(R.id.btn_modeupd_save).performClick();
        // With the system saver on, the save opens the saver settings for result with request code
        // 123 and applies nothing yet: brightness stays 200 and the editor stays open.
        ShadowActivity.IntentForResult saver = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, saver.intent.getAction());
        assertEquals(123, saver.requestCode);
        assertEquals(200, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertFalse(act.isFinishing());

        // Pausing, turning the saver off and resuming completes the pending save in onResume:
        // brightness becomes 40 and the editor finishes.
        editor.pause();
        shadowOf(power).setIsPowerSaveMode(false);
        editor.resume();
        assertEquals(40, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertTrue(act.isFinishing());
    }

    /** The intent the battery screen's ultra-saving row starts (system saver off). */
    private Intent fromUltraRow() {
        // Builds the battery screen against setUp's sticky broadcast and returns the intent its
        // ultra row starts, so the editor gets the same extras a user's tap would give. The system
        // saver is off by default, which selects the editor rather than the saver page.
        Prime_Battery screen = Robolectric.buildActivity(Prime_Battery.class).setup().get();
        screen.findViewById(R.id.ultrapowersavingmode).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrimeUpdateModActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Sync-settings permission and notification access; write-settings access is the host's default. */
    private void grantAll() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SYNC_SETTINGS);
        // Notification access is granted by listing the app's listener component, as
        // package/class, in the secure setting of enabled listeners.
        Settings.Secure.putString(resolver, "enabled_notification_listeners",
                app.getPackageName() + "/" + app.getPackageName() + ".primeService.PrimeNotificationListnerSer");
    }

    /**
     * Adds a settings activity to the package manager for this intent so that it resolves.
     */
    private void resolvable(Intent intent) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.android.settings";
        ri.activityInfo.name = "com.android.settings.Screen";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, ri);
    }
}
