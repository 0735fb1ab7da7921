/*
 * Checks the status tab against a fresh app with fixed device figures, a battery reading of 357,
 * and a Room database that the tests fill with scanned-file rows. It covers the temperature, RAM
 * and storage texts, the four file sections and their previews, and where each button and tab
 * leads. It also covers the storage-permission dialog that starts the file scanner and the removal
 * of rows whose files no longer exist. Screen updates that arrive asynchronously are waited for
 * with settle and await before anything is asserted.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static com.garrilia.studio.apps.battery.saver.primeActivities.FilesHost.await;
import static com.garrilia.studio.apps.battery.saver.primeActivities.FilesHost.batteryTemperature;
import static com.garrilia.studio.apps.battery.saver.primeActivities.FilesHost.deviceFigures;
import static com.garrilia.studio.apps.battery.saver.primeActivities.FilesHost.freshApp;
import static com.garrilia.studio.apps.battery.saver.primeActivities.FilesHost.openStatusTab;
import static com.garrilia.studio.apps.battery.saver.primeActivities.FilesHost.settle;
import static com.garrilia.studio.apps.battery.saver.primeActivities.FilesHost.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.DuplicateEntity;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.ImageEntity;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.LargeFileEntity;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.RoomViewModel;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.TimedRecord;
import com.garrilia.studio.apps.battery.saver.filesServices.WhatsDataService;
import com.garrilia.studio.apps.battery.saver.primeChangeBattery.PrimeCheckAccessibilityServic;
import com.garrilia.studio.apps.battery.saver.primeService.BatteryServiceSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StatusTabTest {

    Application app;
    /**
     * Database handle used to seed rows before a screen opens and to read the tables back after it
     * has run.
     */
    RoomViewModel db;

    @Before
    public void host() {
        app = freshApp();
        deviceFigures(app);
        batteryTemperature(app, 357);
        db = new RoomViewModel(app);
    }

    /** One row of each kind, as the file scanner stores them, with their files on disk. */
    private void scannedFiles() throws Exception {
        // Sizes are chosen so each subtitle shows one round unit: 2048 bytes is 2 KB and 5120
        // bytes is 5 KB.
        db.insertImage(new ImageEntity(write("WhatsApp/Media/WhatsApp Images/IMG-1.jpg", 2048, 1), false, 2048));
        db.insertVideo(new TimedRecord(write("WhatsApp/Media/WhatsApp Video/VID-1.mp4", 5120, 2), false, 5120));
        // The duplicate row lists two 3072-byte copies and records their sum, 6144, which the
        // section shows as 6 KB.
        db.insertDuplicate(new DuplicateEntity(new ArrayList<>(Arrays.asList(
                write("Download/a.jpg", 3072, 3), write("Pictures/a.jpg", 3072, 3))), false, 6144, "a.jpg"));
        // 11 << 20 equals 11 * 1024 * 1024, so the stored size matches the file's size and reads
        // as 11 MB.
        db.insertLargeFile(new LargeFileEntity(write("Movies/big.mp4", 11 * 1024 * 1024, 4), false, 11 << 20));
    }

    /**
     * Works only for ids whose view is a TextView; any other view type fails the cast.
     */
    private static String text(PrimeDeviceStats a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void statusTabShowsTemperatureRamStorageAndTheFourFileSections() throws Exception {
        scannedFiles();
        new BatteryServiceSettings(app).setTempUnit("c");
        PrimeDeviceStats a = openStatusTab().get();
        int[] sections = {R.id.whatsImagesLin, R.id.whatsVideosLin, R.id.whatsDupLin, R.id.whatsLargeLin};
        // The four sections appear only after the rows load, so settle waits until every one is
        // visible before any text is read.
        assertTrue(settle(() -> Arrays.stream(sections).allMatch(id -> a.findViewById(id).getVisibility() == View.VISIBLE)));

        // The reading set in host shows as a whole 35 in Celsius.
        assertEquals("Battery:35\u00B0C", text(a, R.id.tempId));
        new BatteryServiceSettings(app).setTempUnit("f");
        // The same reading is sent again after the unit change, and settle waits until the text
        // ends in F before it is checked.
        batteryTemperature(app, 357);
        settle(() -> text(a, R.id.tempId).endsWith("F"));
        // 95 is 35 × 9 / 5 + 32, that is, the whole Celsius figure converted.
        assertEquals("Battery:95\u00B0F", text(a, R.id.tempId));

        assertEquals("3 GB / 4 GB", text(a, R.id.ramData));
        RoundCornerProgressBar ram = a.findViewById(R.id.ramProgress);
        // Progress and maximum are in gigabytes, 3 against 4, matching the text.
        assertEquals(3f, ram.getProgress(), 0.001f);
        assertEquals(4f, ram.getMax(), 0.001f);
        assertEquals("2.29 GB used", text(a, R.id.topUsedData));
        assertEquals("3.81 GB Total Internal Storage", text(a, R.id.topTotalData));
        assertEquals("Internal 2.29 GB / 3.81 GB", text(a, R.id.internalData));
        // The storage bar's progress, 2.286, is the used figure in gigabytes before rounding; the
        // texts above round it to 2.29.
        assertEquals(2.286f, ((RoundCornerProgressBar) a.findViewById(R.id.storageProgress)).getProgress(), 0.001f);

        assertEquals("Tap on clean & free upto 2 KB", text(a, R.id.whatImgSub));
        assertEquals("Tap on clean & free upto 5 KB", text(a, R.id.whatVidSub));
        assertEquals("Tap on clean & free upto 6 KB", text(a, R.id.whatDupliSub));
        assertEquals("Tap on clean & free upto 11 MB", text(a, R.id.whatLargeSub));
        // Each preview: the file's thumbnail (requested through the app's Glide manager, which
        // puts its placeholder in at once), then the counter cell.
        for (int id : new int[]{R.id.whatsImgRecycler, R.id.whatsVidRecycler, R.id.whatsDupliRecycler, R.id.whatsLargeRecycler}) {
            RecyclerView preview = a.findViewById(id);
            // Each preview list is asserted to hold four children, but only the first two, the
            // thumbnail and the counter, are inspected.
            assertEquals(4, preview.getChildCount());
            assertNotNull(((ImageView) preview.getChildAt(0).findViewById(R.id.whatsImg)).getDrawable());
            TextView rest = preview.getChildAt(1).findViewById(R.id.restSize);
            assertEquals(View.VISIBLE, rest.getVisibility());
            assertEquals("0", rest.getText().toString());
        }
    }

    /**
     * Every start is read with getNextStartedActivity, which removes it from the queue, so each
     * assertion sees only the intent made by its own click.
     */
    @Test
    public void buttonsAndTabsLeadOn() {
        PrimeDeviceStats a = openStatusTab().get();
        ShadowActivity s = shadowOf(a);
        a.findViewById(R.id.ramBooster).performClick();
        assertEquals(PrimeRams.class.getName(), s.getNextStartedActivity().getComponent().getClassName());

        // Storage clean: the guide dialog first, its button opens the system's app list.
        a.findViewById(R.id.storageClean).performClick();
        // The storage-clean click shows a dialog instead of starting anything, and getLatestDialog
        // picks that dialog up.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.cachePermisButton).performClick();
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, s.getNextStartedActivity().getAction());

        // Cool down without the accessibility service: its dialog, then the overlay permission.
        a.findViewById(R.id.coolDown).performClick();
        Dialog access = ShadowDialog.getLatestDialog();
        assertTrue(access.isShowing());
        access.findViewById(R.id.accessPermisButton).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, s.getNextStartedActivity().getAction());

        a.findViewById(R.id.advanceLin).performClick();
        assertEquals(PrimeAdvanceActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.settingLin).performClick();
        assertEquals(PrimeSettings.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.homeLin).performClick();
        Intent home = s.getNextStartedActivity();
        assertEquals(PrimeMainActivit.class.getName(), home.getComponent().getClassName());
        // Masking the flags checks that CLEAR_TOP is set without requiring that no other flag is
        // set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Checks that used RAM under 1 GB is written in MB while the total stays in GB.
     */
    @Test
    public void ramBarUnderAGigabyteUsedIsInTheTotalsUnit() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 4 << 30 bytes is 4 GB and 7 << 29 is 3.5 GB free, so 0.5 GB, or 512 MB, is used.
        mi.totalMem = 4L << 30;
        mi.availMem = 7L << 29;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        PrimeDeviceStats a = openStatusTab().get();
        assertEquals("512 MB / 4 GB", text(a, R.id.ramData));
        // The bar still counts in gigabytes, so 512 MB is a progress of 0.5.
        assertEquals(0.5f, ((RoundCornerProgressBar) a.findViewById(R.id.ramProgress)).getProgress(), 0.001f);
    }

    /**
     * Checks that the cool-down path's polling stops when the screen is destroyed: enabling the
     * service afterwards must start nothing.
     */
    @Test
    public void coolDownPollsEndWithTheScreen() {
        ActivityController<PrimeDeviceStats> screen = openStatusTab();
        PrimeDeviceStats a = screen.get();
        a.findViewById(R.id.coolDown).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accessPermisButton).performClick();
        // Drains the overlay-permission intent so the final null check sees only starts made after
        // the screen was destroyed.
        shadowOf(a).getNextStartedActivity();
        // The overlay permission declined, the user leaves; the service is enabled later on.
        screen.pause().stop().destroy();
        // These two secure settings mark this app's accessibility service as enabled, which is the
        // state the cool-down path is left waiting for.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + PrimeCheckAccessibilityServic.class.getName());
        // One second of looper time gives any remaining poll the chance to fire; none of them may
        // start an activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void rowsWhoseFilesAreGoneAreDeletedAndADuplicateWithOneLiveCopyIsHidden() throws Exception {
        // Only kept exists on disk. Every path built from gone shares its directory but is never
        // written.
        String kept = write("Download/b.jpg", 3072, 5);
        String gone = new File(kept).getParent() + "/gone";
        db.insertImage(new ImageEntity(gone + ".jpg", false, 10));
        db.insertVideo(new TimedRecord(gone + ".mp4", false, 10));
        db.insertLargeFile(new LargeFileEntity(gone + ".zip", false, 10));
        // The duplicate row pairs the live file with a missing copy, so it has only one live copy.
        db.insertDuplicate(new DuplicateEntity(new ArrayList<>(Arrays.asList(kept, gone + "-copy.jpg")), false, 10, "b.jpg"));
        // Waits until the inserts are visible through the duplicates query, so the screen opens on
        // a filled database.
        await(db.getDuplicates(), l -> !l.isEmpty());

        PrimeDeviceStats a = Robolectric.buildActivity(PrimeDeviceStats.class).setup().get();

        // Each table is read until it is empty. Every row referred to a missing file, and the
        // duplicate with one live copy is removed as well.
        assertTrue(await(db.getImages(), l -> l.isEmpty()).isEmpty());
        assertTrue(await(db.getVideos(), l -> l.isEmpty()).isEmpty());
        assertTrue(await(db.getLargeFiles(), l -> l.isEmpty()).isEmpty());
        assertTrue(await(db.getDuplicates(), l -> l.isEmpty()).isEmpty());
        for (int id : new int[]{R.id.whatsImagesLin, R.id.whatsVideosLin, R.id.whatsDupLin, R.id.whatsLargeLin})
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        // Removing the duplicate row leaves the live file on disk.
        assertTrue(new File(kept).exists());
    }

    @Test
    public void withoutStoragePermissionTheDialogAsksForItAndThenStartsTheScanner() {
        // Storage access is explicitly denied, so the screen must show its permission dialog
        // during setup.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrimeDeviceStats a = Robolectric.buildActivity(PrimeDeviceStats.class).setup().get();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.allowRead).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // The permission result must come back with this request code, and the result call below
        // reuses it.
        assertEquals(453, request.requestCode);
        // Nothing is scanned until the user grants access.
        assertEquals(null, shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Robolectric does not deliver permission results by itself, so the test grants the
        // permissions and calls the callback with the same code and two grant results.
        a.onRequestPermissionsResult(453, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(WhatsDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
