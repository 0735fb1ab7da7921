/*
 * Robolectric tests for the user-data browser. A tile on PrimeUsersData starts PrimeDetails, which
 * shows images in a grid and audio, video, documents or installed apps in a list. It deletes the
 * checked files or asks to uninstall the checked apps. Media files come from MediaStoreRows and
 * StorageHost, and apps from the shadow package manager. Every test runs in UTC, with AsyncTask
 * background work run inline, so list contents and shown dates are settled once the main looper is
 * idled.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garrilia.studio.apps.battery.saver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MediaBrowserTest {
    /** 2023-11-15 12:00 UTC; the tests run in UTC, so the app's dates do not follow the host's zone. */
    private static final long NOV_15_2023 = 1700049600000L;

    /**
     * The default zone is saved before each test and restored after it, because
     * TimeZone.setDefault changes it for the whole JVM.
     */
    private TimeZone hostZone;

    @Before
    public void inUtc() {
        hostZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void backToTheHostZone() {
        TimeZone.setDefault(hostZone);
    }

    @Before
    public void backgroundWorkFinishesAtOnce() {
        // A task's background part runs inside execute(), before the caller's next statement, as a
        // fast background thread may; its result still reaches the screen through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the user-data tile, then the browser with the intent the tile starts. */
    private static ActivityController<PrimeDetails> openTile(int tile) {
        // Each call builds a fresh tile screen, so a second call opens a second browser rather
        // than reusing the first.
        PrimeUsersData tiles = Robolectric.buildActivity(PrimeUsersData.class).setup().get();
        tiles.findViewById(tile).performClick();
        // The browser gets exactly the intent the tile click recorded. Idling the main looper
        // afterwards lets loading results posted to it reach the views.
        ActivityController<PrimeDetails> details = Robolectric.buildActivity(PrimeDetails.class,
                shadowOf(tiles).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    private static ListView listed(Activity details) {
        // The list is passed to StorageHost.layout before being returned; callers then read rows
        // with getChildAt.
        ListView list = details.findViewById(R.id.detail_list);
        StorageHost.layout(list);
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Ticking the check box in the toolbar menu's action view selects every entry on the screen.
     */
    private static void selectAll(Activity details) {
        ((CheckBox) shadowOf(details).getOptionsMenu().findItem(R.id.checkbox).getActionView()).setChecked(true);
    }

    @Test
    public void imagesTileShowsGridThumbnailsAndDeletesTheCheckedImages() throws Exception {
        // Only a.jpg gets a MediaStore row; b.png and c.txt are plain files in the same folder.
        // The grid count of 2 shows that the folder's other image is listed while the text file is
        // not.
        File a = MediaStoreRows.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "a.jpg", "image/jpeg", 100);
        File b = StorageHost.write(new File(a.getParentFile(), "b.png"), 100);
        StorageHost.write(new File(a.getParentFile(), "c.txt"), 100);

        PrimeDetails details = openTile(R.id.images_layout).get();
        openTile(R.id.images_layout); // tapped twice: a second screen opens above the first
        GridView grid = details.findViewById(R.id.gridView);
        assertTrue(grid.isShown());
        assertEquals(2, grid.getAdapter().getCount());
        StorageHost.layout(grid);
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.mypicimage);
        // Thumbnails load after the grid is shown, so the test idles until the first cell's image
        // view has a drawable.
        StorageHost.idleUntil(() -> thumb.getDrawable() != null);

        // Check the cell of a.jpg and delete: a.jpg is gone, the grid is listed again with b.png.
        int posA = details.images.get(0).getPath().equals(a.getPath()) ? 0 : 1;
        // The order of details.images is not fixed, so posA locates a.jpg's cell first. Clicking
        // that cell ticks its check box.
        grid.performItemClick(grid.getChildAt(posA), posA, posA);
        assertTrue(((CheckBox) grid.getChildAt(posA).findViewById(R.id.checkBoxphoto)).isChecked());
        details.findViewById(R.id.deleteAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        // After the delete the grid is refilled, leaving only b.png.
        assertEquals(1, grid.getAdapter().getCount());

        // The menu's check box selects what is left.
        selectAll(details);
        details.findViewById(R.id.deleteAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(b.exists());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void audioLongPressPlaysOrShowsDetails() throws Exception {
        // 2048 bytes show as 2 KB. The retriever's duration of 3723000 ms is 3723 s, which the
        // detail dialog shows as 01:02:03.
        File song = MediaStoreRows.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music", "song.mp3", "audio/mpeg", 2048);
        song.setLastModified(NOV_15_2023);
        // cover.jpg in the same folder is not a listed audio file: the list below has one row.
        StorageHost.write(new File(song.getParentFile(), "cover.jpg"), 10);
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3723000");

        PrimeDetails details = openTile(R.id.audio_layout).get();
        assertEquals("Audio", ((Toolbar) details.findViewById(R.id.toolbar)).getTitle().toString());
        ListView list = listed(details);
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals(song.getName(), text(row, R.id.name));
        // The size text is the file's modified day as month/day/year, two spaces, then the size.
        assertEquals("11/15/2023  2 KB", text(row, R.id.size));

        // A long press on an audio row offers Play and Detail; item 1 opens the detail dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        assertArrayEquals(new CharSequence[]{"Play", "Detail"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The detail fields are read from the root view of the latest dialog.
        View detail = ShadowDialog.getLatestDialog().findViewById(R.id.txtfilename).getRootView();
        assertEquals(song.getName(), text(detail, R.id.txtfilename));
        assertEquals(song.getPath(), text(detail, R.id.txtfilepath));
        assertEquals("2 KB", text(detail, R.id.txtfilesize));
        assertEquals("audio/mpeg", text(detail, R.id.txtfiletype));
        assertTrue(text(detail, R.id.txtfilemodifiedtime).contains("2023"));
        assertEquals("01:02:03", text(detail, R.id.txtfileduration));

        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse("file://" + song.getPath()), play.getData());
        assertEquals("audio/3gpp", play.getType());
    }

    @Test
    public void videoAndDocumentListsShowTheirKindAndDeleteTheChecked() throws Exception {
        // Three documents sit under Documents and Download. photo.png under Documents must not
        // join the document list.
        File clip = MediaStoreRows.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies", "clip.mp4", "video/mp4", 4096);
        File root = Environment.getExternalStorageDirectory();
        List<File> docs = Arrays.asList(StorageHost.write(new File(root, "Documents/report.pdf"), 10),
                StorageHost.write(new File(root, "Documents/notes.txt"), 10),
                StorageHost.write(new File(root, "Download/app.log"), 10));
        StorageHost.write(new File(root, "Documents/photo.png"), 10);

        PrimeDetails videos = openTile(R.id.videos_layout).get();
        ListView list = listed(videos);
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals(clip.getName(), text(row, R.id.name));
        // Only the size part is checked, because the date part follows the file's modified time.
        assertTrue(text(row, R.id.size).endsWith("  4 KB"));
        // Video rows also load a thumbnail after being shown.
        StorageHost.idleUntil(() -> ((ImageView) row.findViewById(R.id.img)).getDrawable() != null);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        // Video rows offer only Detail, so item 0 opens the dialog.
        assertArrayEquals(new CharSequence[]{"Detail"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        View detail = ShadowDialog.getLatestDialog().findViewById(R.id.txtfilename).getRootView();
        assertEquals(clip.getPath(), text(detail, R.id.txtfilepath));
        assertEquals("video/mp4", text(detail, R.id.txtfiletype));

        // The controller is kept so this second browser can be paused and resumed.
        ActivityController<PrimeDetails> controller = openTile(R.id.document_layout);
        controller.pause().resume(); // back from another app: listed again, not appended
        shadowOf(Looper.getMainLooper()).idle();
        PrimeDetails documents = controller.get();
        list = listed(documents);
        Set<String> names = new HashSet<>();
        // Names go into a set because the order of the file listing is not fixed.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.name));
        }
        assertEquals(new HashSet<>(Arrays.asList("report.pdf", "notes.txt", "app.log")), names);
        assertEquals(3, list.getCount());
        assertEquals(1, listed(videos).getCount()); // the video screen keeps its own list

        selectAll(documents);
        documents.findViewById(R.id.deleteAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (File doc : docs) {
            assertFalse(doc.exists());
        }
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) documents.findViewById(R.id.detail_list)).getAdapter().getCount());
    }

    /** Installs a user app (or a system app) whose package file is the build's resources apk. */
    private static void install(String packageName, String label, int flags) throws Exception {
        // The test config on the classpath names the build's resources apk, which serves as a
        // readable package file.
        Properties config = new Properties();
        try (InputStream in = MediaBrowserTest.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        install(packageName, label, flags, config.getProperty("android_resource_apk"));
    }

    /**
     * Builds a PackageInfo with the label, flags and package file path and registers it with the
     * shadow package manager. The label is nonLocalized, so showing it needs no resources.
     */
    private static void install(String packageName, String label, int flags, String sourceDir) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = sourceDir;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void applicationsListUserAppsAndUninstallTheChecked() throws Exception {
        install("com.example.notes", "Notes", 0);
        install("com.example.maps", "Maps", 0);
        // The FLAG_SYSTEM app is left out, so only the two user apps are listed.
        install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);

        PrimeDetails details = openTile(R.id.application_layout).get();
        assertEquals("UNINSTALL", text(details.getWindow().getDecorView(), R.id.deleteAll));
        ListView list = listed(details);
        assertEquals(2, list.getCount());
        // App order is not fixed, so notes holds the index of the Notes row.
        int notes = text(list.getChildAt(0), R.id.name).equals("Notes") ? 0 : 1;
        assertEquals("Maps", text(list.getChildAt(1 - notes), R.id.name));

        list.performItemClick(list.getChildAt(notes), notes, notes);
        details.findViewById(R.id.deleteAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One checked app gives one ACTION_DELETE request with a package: URI. The null that
        // follows shows no second request was made.
        Intent uninstall = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.notes"), uninstall.getData());
        assertNull(shadowOf(details).getNextStartedActivity());

        // Notes is still installed after its request, so select all yields prompts for both apps.
        // They are compared as a set because their order is free.
        selectAll(details);
        details.findViewById(R.id.deleteAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Set<Uri> prompts = new HashSet<>();
        // Started intents are drained until none remain.
        for (Intent prompt; (prompt = shadowOf(details).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_DELETE, prompt.getAction());
            prompts.add(prompt.getData());
        }
        assertEquals(new HashSet<>(Arrays.asList(Uri.parse("package:com.example.notes"),
                Uri.parse("package:com.example.maps"))), prompts);
    }

    @Test
    public void unreadableDurationOrPackageFileStillShowsTheRow() throws Exception {
        // No duration metadata is added for this file, so the dialog's duration field stays empty.
        File voice = MediaStoreRows.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music", "voice.3gp", "audio/3gpp", 10);
        ListView list = listed(openTile(R.id.audio_layout).get());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        View detail = ShadowDialog.getLatestDialog().findViewById(R.id.txtfilename).getRootView();
        assertEquals(voice.getName(), text(detail, R.id.txtfilename));
        assertEquals("", text(detail, R.id.txtfileduration));

        // An update left half written: the package file can't be read.
        String partial = StorageHost.write(new File(voice.getParentFile(), "partial.apk"), 100).getPath();
        install("com.example.partial", "Partial", 0, partial);
        // Null archive info leaves the package file unreadable, yet the row still shows the
        // installed label.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(partial, null);
        list = listed(openTile(R.id.application_layout).get());
        assertEquals("Partial", text(list.getChildAt(0), R.id.name));
    }

    @Test
    public void nothingCheckedDeletesNothing() throws Exception {
        File a = MediaStoreRows.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "a.jpg", "image/jpeg", 100);
        PrimeDetails images = openTile(R.id.images_layout).get();
        // With nothing checked, delete keeps the file and shows a toast instead.
        images.findViewById(R.id.deleteAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.exists());
        assertEquals("Please select a file", ShadowToast.getTextOfLatestToast());

        // The reset keeps the second toast check from passing on the first toast.
        ShadowToast.reset();
        install("com.example.notes", "Notes", 0);
        PrimeDetails apps = openTile(R.id.application_layout).get();
        apps.findViewById(R.id.deleteAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The app screen starts no uninstall request either.
        assertNull(shadowOf(apps).getNextStartedActivity());
        assertEquals("Please select a file", ShadowToast.getTextOfLatestToast());
    }
}
