package com.garrilia.studio.apps.battery.saver.filesServices;

import static com.garrilia.studio.apps.battery.saver.primeActivities.FilesHost.await;
import static com.garrilia.studio.apps.battery.saver.primeActivities.FilesHost.freshApp;
import static com.garrilia.studio.apps.battery.saver.primeActivities.FilesHost.settle;
import static com.garrilia.studio.apps.battery.saver.primeActivities.FilesHost.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.garrilia.studio.apps.battery.saver.customRoomDatabase.DuplicateEntity;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.ImageEntity;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.LargeFileEntity;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.RoomViewModel;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.TimedRecord;
import com.garrilia.studio.apps.battery.saver.primeActivities.PrimeSplash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileScannerTest {

    Application app;
    String image, video, docA, docB, big;

    @Before
    public void files() throws Exception {
        app = freshApp();
        // Host artefact: the scan roots are read once per process, and on a device the external
        // storage folder never changes in a process; under Robolectric each test has a new one.
        WhatsDataService.duplicateScanRoot = Environment.getExternalStorageDirectory();
        WhatsDataService.largeFileScanRoot = Environment.getExternalStorageDirectory();
        // The done flags are reset in onDestroy, which a test elsewhere may never have reached.
        WhatsDataService.imagesDone = WhatsDataService.videosDone = false;
        WhatsDataService.duplicatesDone = WhatsDataService.largeFilesDone = false;
        image = write("WhatsApp/Media/WhatsApp Images/IMG-1.jpg", 2048, 1);
        video = write("WhatsApp/Media/WhatsApp Video/VID-1.mp4", 5120, 2);
        docA = write("Download/report.doc", 3072, 3);
        docB = write("Documents/report copy.doc", 3072, 3);
        write("Documents/other.doc", 3072, 4);
        big = write("Movies/big.doc", 11 * 1024 * 1024, 5);
        write("Movies/ten.zip", 10 * 1024 * 1024, 6);
    }

    /** The splash starts the scanner, which fills the four tables and stops itself. */
    private ServiceController<WhatsDataService> scanFromSplash() {
        Robolectric.buildActivity(PrimeSplash.class).setup().destroy();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WhatsDataService.class.getName(), started.getComponent().getClassName());
        ServiceController<WhatsDataService> sc =
                Robolectric.buildService(WhatsDataService.class, started).create().startCommand(0, 1);
        assertTrue("the scanner stops itself", settle(() -> shadowOf(sc.get()).isStoppedBySelf()));
        return sc;
    }

    @Test
    public void scannerFillsRoomWithWhatsAppMediaDuplicatesAndLargeFiles() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);

        ServiceController<WhatsDataService> sc = scanFromSplash();

        RoomViewModel db = new RoomViewModel(app);
        List<ImageEntity> images = await(db.getImages(), l -> !l.isEmpty());
        assertEquals(1, images.size());
        assertEquals(image, images.get(0).getImagesPath());
        List<TimedRecord> videos = await(db.getVideos(), l -> !l.isEmpty());
        assertEquals(1, videos.size());
        assertEquals(video, videos.get(0).getName());
        // Same bytes make one group of both copies; other.doc has other bytes.
        List<DuplicateEntity> groups = await(db.getDuplicates(), l -> !l.isEmpty());
        assertEquals(1, groups.size());
        assertEquals(new HashSet<>(Arrays.asList(docA, docB)), new HashSet<>(groups.get(0).getImagesPaths()));
        assertTrue(Arrays.asList("report.doc", "report copy.doc").contains(groups.get(0).getImageName()));
        // Only files above 10 MB are large.
        List<LargeFileEntity> large = await(db.getLargeFiles(), l -> !l.isEmpty());
        assertEquals(1, large.size());
        assertEquals(big, large.get(0).getImagesPath());
        sc.destroy();
    }

    @Test
    public void withoutWhatsAppOnlyDuplicatesAndLargeFilesAreScannedAndTheServiceStillStops() {
        ServiceController<WhatsDataService> sc = scanFromSplash();

        RoomViewModel db = new RoomViewModel(app);
        assertEquals(1, await(db.getDuplicates(), l -> !l.isEmpty()).size());
        assertEquals(1, await(db.getLargeFiles(), l -> !l.isEmpty()).size());
        assertTrue(await(db.getImages(), l -> true).isEmpty());
        assertTrue(await(db.getVideos(), l -> true).isEmpty());
        sc.destroy();
    }

    /**
     * The splash starts a scan on every start of the app: a file found again replaces its row
     * (a new key) instead of being listed twice.
     */
    @Test
    public void aSecondScanListsEachFileOnce() {
        scanFromSplash().destroy();
        RoomViewModel db = new RoomViewModel(app);
        int large = await(db.getLargeFiles(), l -> !l.isEmpty()).get(0).getSmartId();
        int group = await(db.getDuplicates(), l -> !l.isEmpty()).get(0).getSmartId();
        scanFromSplash().destroy();
        List<LargeFileEntity> again = await(db.getLargeFiles(), l -> l.stream().anyMatch(e -> e.getSmartId() != large));
        assertEquals(1, again.size());
        assertEquals(big, again.get(0).getImagesPath());
        assertEquals(11L << 20, again.get(0).getAllDataSize());
        assertEquals(1, await(db.getDuplicates(), l -> l.stream().anyMatch(e -> e.getSmartId() != group)).size());
    }

    /** The device stats start the scanner again while the splash's scan still runs. */
    @Test
    public void aStartDuringTheScanAddsNoSecondScan() throws InterruptedException {
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ServiceController<WhatsDataService> sc = Robolectric.buildService(WhatsDataService.class).create().startCommand(0, 1).startCommand(0, 2);
        // Then the queued scans run one after another, off the main thread as Room requires.
        Thread worker = new Thread(() -> {
            for (int i = 0; i < tasks.size(); i++)
                tasks.get(i).run();
        });
        worker.start();
        worker.join();
        assertTrue(settle(() -> shadowOf(sc.get()).isStoppedBySelf()));
        assertEquals(11L << 20, await(new RoomViewModel(app).getLargeFiles(), l -> !l.isEmpty()).get(0).getAllDataSize());
        sc.destroy();
    }
}
