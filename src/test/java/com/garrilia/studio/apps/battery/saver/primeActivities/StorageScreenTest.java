/*
 * Runs the storage screen under Robolectric with fixed data-partition and memory figures, reached
 * from the dashboard's storage card. The tests check the used-percentage ring, the partition texts
 * and the junk summary from the background scan. They also check the guide dialog shown before the
 * app settings, the tiles and tabs the screen leads to, and the permission request a tile makes
 * without storage access. Finally they check what the screen shows while the scan is held back and
 * after it completes.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.garrilia.studio.apps.battery.saver.R;

import app.cleaner.AdMobInterstitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RamHost.ProcessesShadow.class, RamHost.DashboardTop.class},
        instrumentedPackages = {RamHost.PROCESSES_LIB, RamHost.DASHBOARD})
public class StorageScreenTest {

    @Before
    public void nothingRunning() {
        RamHost.reset();
    }

    @Test
    public void storageCardOpensScreenWithPartitionFiguresJunkSummaryAndButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StorageHost.dataPartition(65536, 16384); // 256 MB, 64 MB free
        StorageHost.memory4GbWith1GbFree();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One installed app holds 3000 bytes in its external cache dir: the junk scan's find.
        PackageInfo junky = new PackageInfo();
        // A second installed package whose cache the junk scan can find; it is given an
        // ApplicationInfo carrying the same package name.
        junky.packageName = "com.example.junky";
        junky.applicationInfo = new ApplicationInfo();
        junky.applicationInfo.packageName = junky.packageName;
        shadowOf(app.getPackageManager()).installPackage(junky);
        // The other package's external cache path is made by replacing this app's package name in
        // its own path, so the file sits where that package's cache would be.
        StorageHost.write(new File(app.getExternalCacheDir().getAbsolutePath()
                .replace(app.getPackageName(), junky.packageName), "c.bin"), 3000);

        AdMobInterstitial.loadInterstitial(app); // as the launcher screen does
        PrimeMainActivit main = Robolectric.buildActivity(PrimeMainActivit.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The loop above drained every activity the dashboard started on its own, so the next
        // start read here is the one made by the storage card.
        main.findViewById(R.id.storageCard).performClick();
        Intent toStorage = shadowOf(main).getNextStartedActivity();
        assertEquals(PrimeStorages.class.getName(), toStorage.getComponent().getClassName());

        PrimeStorages storages = Robolectric.buildActivity(PrimeStorages.class, toStorage).setup().get();
        View ring = storages.findViewById(R.id.storage_progress);
        // The scan runs on background executors. idleUntil alternates looper time with real sleeps
        // until the info layout is shown and the junk text is set.
        StorageHost.idleUntil(() -> storages.findViewById(R.id.StorageInfoLayout).isShown()
                && ((android.widget.TextView) storages.findViewById(R.id.txtunnecessarydata)).length() > 0);
        // Six more seconds of looper time let the ring's count reach its figure: 192 MB used of
        // 256 MB is 75%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("75%", ReflectionHelpers.getField(ring, "text"));
        // 3000 bytes divided by 1024 is about 2.93, shown in KB, and 256 minus 64 gives the 192 MB
        // of system and user data.
        assertTrue(StorageHost.texts(storages.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Total Space:  256 MB", "Available Space: 64 MB ", "System and user data 192 MB",
                "Unnecessary data 2.93 KB")));

        ShadowActivity shadow = shadowOf(storages);
        storages.findViewById(R.id.btn__userdata).performClick();
        assertEquals(PrimeUsersData.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        storages.findViewById(R.id.storage_detail).performClick();
        assertEquals("android.settings.INTERNAL_STORAGE_SETTINGS", shadow.getNextStartedActivity().getAction());
        // Clean: the guide dialog the first time, its button opens the app settings; then straight there.
        storages.findViewById(R.id.btnunnecessary_delete).performClick();
        // Nothing is started until the dialog's button is pressed.
        assertNull(shadow.getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.cachePermisButton).performClick();
        assertEquals("android.settings.MANAGE_APPLICATIONS_SETTINGS", shadow.getNextStartedActivity().getAction());
        storages.findViewById(R.id.btnunnecessary_delete).performClick();
        assertEquals("android.settings.MANAGE_APPLICATIONS_SETTINGS", shadow.getNextStartedActivity().getAction());

        int[] tiles = {R.id.images_layout, R.id.videos_layout, R.id.audio_layout, R.id.application_layout, R.id.document_layout};
        String[] keys = {"img", "prim_vid", "prime_audio", "app", "prim_doc"};
        // Each of the five tiles opens the details screen with its own key, in the same order as
        // the two arrays above.
        for (int i = 0; i < tiles.length; i++) {
            storages.findViewById(tiles[i]).performClick();
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(PrimeDetails.class.getName(), intent.getComponent().getClassName());
            assertEquals(keys[i], intent.getStringExtra("key"));
        }

        int[] tabs = {R.id.advanceLin, R.id.statusLin, R.id.settingLin, R.id.homeLin};
        Class<?>[] screens = {PrimeAdvanceActivity.class, PrimeDeviceStats.class, PrimeSettings.class, PrimeMainActivit.class};
        for (int i = 0; i < tabs.length; i++) {
            storages.findViewById(tabs[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void slowScanShowsPlaceholderThenTheUsedPercentage() {
        // 25 % used; the scan is held past the 3 s timeout.
        StorageHost.dataPartition(65536, 49152);
        // A paused executor queues the screen's AsyncTask scans and runs none of them until
        // runAll, which holds the scan past its timeout.
        PausedExecutorService scans = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(scans);
        ActivityController<PrimeStorages> screen = Robolectric.buildActivity(PrimeStorages.class).setup();
        PrimeStorages storages = screen.get();
        View ring = storages.findViewById(R.id.storage_progress);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(ring.isShown());
        // Before the scan result arrives, the ring shows 47% rather than the partition's own
        // figure.
        assertEquals("47%", ReflectionHelpers.getField(ring, "text"));

        scans.runAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // After the scan, 16384 used blocks out of 65536 give 25%. No other app's cache holds
        // files here, so the junk total is 0.00 B.
        assertEquals("25%", ReflectionHelpers.getField(ring, "text"));
        assertEquals("Unnecessary data 0.00 B",
                ((android.widget.TextView) storages.findViewById(R.id.txtunnecessarydata)).getText().toString());

        // Leaving the screen stops the count.
        screen.pause().stop().destroy();
        // progressCount is read right after destroy, and a further second of looper time must
        // leave it unchanged.
        int count = storages.progressCount;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(count, storages.progressCount);
    }

    @Test
    public void tileWithoutStoragePermissionAsksForItAndOpensNothing() {
        StorageHost.dataPartition(65536, 16384); // 256 MB, 64 MB free
        PrimeStorages storages = Robolectric.buildActivity(PrimeStorages.class).setup().get();
        storages.findViewById(R.id.images_layout).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(storages).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records a permission request as a started activity with this action. Once it
        // is read nothing else was started, so no tile screen opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(storages).getNextStartedActivity().getAction());
        assertNull(shadowOf(storages).getNextStartedActivity());
    }
}
