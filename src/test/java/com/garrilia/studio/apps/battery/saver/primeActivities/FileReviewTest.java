/*
 * Tests the file review screen reached from the Status tab. A test writes real files under
 * external storage with FilesHost.write, inserts matching rows through RoomViewModel, and opens
 * the review list through review. It then selects rows and confirms deletion, and checks the files
 * left on disk. freshApp in host gives each test a new database and the storage permissions, and
 * settle polls the main looper while background work fills lists or deletes files.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static com.garrilia.studio.apps.battery.saver.primeActivities.FilesHost.batteryTemperature;
import static com.garrilia.studio.apps.battery.saver.primeActivities.FilesHost.deviceFigures;
import static com.garrilia.studio.apps.battery.saver.primeActivities.FilesHost.freshApp;
import static com.garrilia.studio.apps.battery.saver.primeActivities.FilesHost.openStatusTab;
import static com.garrilia.studio.apps.battery.saver.primeActivities.FilesHost.settle;
import static com.garrilia.studio.apps.battery.saver.primeActivities.FilesHost.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.DuplicateEntity;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.ImageEntity;
import com.garrilia.studio.apps.battery.saver.customRoomDatabase.RoomViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileReviewTest {

    Application app;
    /**
     * The rows inserted here are what the Status tab's sections and the review lists show.
     */
    RoomViewModel db;

    @Before
    public void host() {
        app = freshApp();
        deviceFigures(app);
        // 300 tenths of a degree is 30.0 °C.
        batteryTemperature(app, 300);
        db = new RoomViewModel(app);
    }

    /** Taps a Status-tab section and opens the review screen with the intent it starts. */
    private ActivityController<PrimeGalleryImageSel> review(ActivityController<PrimeDeviceStats> status, int section, String fileType) {
        PrimeDeviceStats a = status.get();
        // A section becomes visible only after the tab has read the database, so the test polls
        // before tapping it.
        assertTrue(settle(() -> a.findViewById(section).getVisibility() == View.VISIBLE));
        a.findViewById(section).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // fileType tells the review screen which list to show.
        assertEquals(fileType, next.getStringExtra("fileType"));
        ActivityController<PrimeGalleryImageSel> g = Robolectric.buildActivity(PrimeGalleryImageSel.class, next).setup();
        RecyclerView list = g.get().findViewById(R.id.recyclerview_gallery);
        // The list fills in asynchronously; the test needs at least one bound row before it
        // returns.
        assertTrue(settle(() -> list.getChildCount() > 0));
        return g;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** DELETE ITEMS, the confirm dialog's delete, and the screen closes when the files are gone. */
    private static void deleteConfirmed(ActivityController<PrimeGalleryImageSel> review, String dialogText) {
        PrimeGalleryImageSel g = review.get();
        g.findViewById(R.id.add_photos_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog states how many files are selected.
        assertEquals(dialogText, ((TextView) confirm.findViewById(R.id.d_text2)).getText().toString());
        confirm.findViewById(R.id.delete_btn).performClick();
        // The screen finishes only once the deletion work is done, so the test polls for it.
        assertTrue(settle(g::isFinishing));
        // The system destroys a finished activity; Robolectric leaves that to the test.
        review.destroy();
    }

    @Test
    public void imageGridSelectOneAndDeleteIt() throws Exception {
        // Each file gets its own fill byte, so the two files differ in content.
        String one = write("WhatsApp/Media/WhatsApp Images/IMG-1.jpg", 2048, 1);
        String two = write("WhatsApp/Media/WhatsApp Images/IMG-2.jpg", 2048, 2);
        db.insertImage(new ImageEntity(one, false, 2048));
        db.insertImage(new ImageEntity(two, false, 4096));
        ActivityController<PrimeGalleryImageSel> review = review(openStatusTab(), R.id.whatsImagesLin, "fileImage");
        PrimeGalleryImageSel g = review.get();

        assertEquals("WhatsApp Images", text(g.getWindow().getDecorView(), R.id.titleToolbar));
        assertEquals("2", text(g.getWindow().getDecorView(), R.id.totalCountData));
        RecyclerView grid = g.findViewById(R.id.recyclerview_gallery);
        View cell = grid.getChildAt(0);
        assertEquals("WhatsApp Image", text(cell, R.id.itemFolder));
        assertEquals("2 KB", text(cell, R.id.itemSize));
        assertNotNull(((ImageView) cell.findViewById(R.id.gallery_image_view)).getDrawable());

        // Nothing selected: a toast, no dialog.
        g.findViewById(R.id.add_photos_btn).performClick();
        assertEquals("Please select a file", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        cell.findViewById(R.id.whatsPathRel).performClick();
        // One 2048-byte file selected gives 2048 / 1024 = 2 KB in the label.
        assertEquals("DELETE ITEMS (2 KB)", text(g.getWindow().getDecorView(), R.id.add_photos_btn));
        // Scrolled off and back, the cell is bound again: a tap there deselects it.
        grid.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.getChildAt(0).findViewById(R.id.whatsPathRel).performClick();
        // The rebound cell is still selected, so this tap deselects it and the size goes away; the
        // next tap selects it again.
        assertEquals("DELETE ITEMS", text(g.getWindow().getDecorView(), R.id.add_photos_btn));
        grid.getChildAt(0).findViewById(R.id.whatsPathRel).performClick();
        assertEquals("DELETE ITEMS (2 KB)", text(g.getWindow().getDecorView(), R.id.add_photos_btn));
        deleteConfirmed(review, "Delete the 1 files");
        // Exactly one of the two files remains; which one depends on which row was first.
        assertEquals(1, (new File(one).exists() ? 1 : 0) + (new File(two).exists() ? 1 : 0));
    }

    @Test
    public void aFileThatFailsToDeleteIsReportedAndTheOthersAreDeleted() throws Exception {
        // IMG-0.jpg can't be deleted (here it is a folder that holds a file).
        String stuck = new File(write("WhatsApp/Media/WhatsApp Images/IMG-0.jpg/x", 10, 0)).getParent();
        String two = write("WhatsApp/Media/WhatsApp Images/IMG-2.jpg", 2048, 2);
        db.insertImage(new ImageEntity(stuck, false, 10));
        db.insertImage(new ImageEntity(two, false, 2048));
        ActivityController<PrimeGalleryImageSel> review = review(openStatusTab(), R.id.whatsImagesLin, "fileImage");
        PrimeGalleryImageSel g = review.get();
        g.findViewById(R.id.allSelectImg).performClick();
        // Selecting all updates the label after a delay, so the test polls for the size suffix.
        assertTrue(settle(() -> text(g.getWindow().getDecorView(), R.id.add_photos_btn).startsWith("DELETE ITEMS (")));
        deleteConfirmed(review, "Delete the 2 files");
        assertTrue(new File(stuck).exists());
        assertFalse(new File(two).exists());
        // The file that could be deleted is gone, and the failure is reported in one toast.
        assertEquals("Error deleting some file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void duplicateGroupsSelectAllAndDeleteThem() throws Exception {
        String first = write("Download/a.jpg", 3072, 3);
        String copy = write("Pictures/a.jpg", 3072, 3);
        // One duplicate group of two same-sized copies, recorded as 2 × 3072 = 6144 bytes.
        db.insertDuplicate(new DuplicateEntity(new ArrayList<>(Arrays.asList(first, copy)), false, 6144, "a.jpg"));
        ActivityController<PrimeDeviceStats> status = openStatusTab();
        ActivityController<PrimeGalleryImageSel> review = review(status, R.id.whatsDupLin, "fileDupli");
        PrimeGalleryImageSel g = review.get();

        assertEquals("Duplicate Files", text(g.getWindow().getDecorView(), R.id.titleToolbar));
        View group = ((RecyclerView) g.findViewById(R.id.recyclerview_gallery)).getChildAt(0);
        assertEquals("a.jpg", text(group, R.id.listHead));
        RecyclerView copies = group.findViewById(R.id.duplicateImageRecycler);
        assertEquals(2, copies.getChildCount());
        assertEquals("Download", text(copies.getChildAt(0), R.id.itemFolder));
        // Only the first copy in the group is marked as the original.
        assertEquals(View.VISIBLE, copies.getChildAt(0).findViewById(R.id.originalImage).getVisibility());
        assertEquals(View.GONE, copies.getChildAt(1).findViewById(R.id.originalImage).getVisibility());

        g.findViewById(R.id.allSelectImg).performClick();
        // Both copies selected: 6144 / 1024 = 6 KB.
        assertTrue(settle(() -> text(g.getWindow().getDecorView(), R.id.add_photos_btn).equals("DELETE ITEMS (6 KB)")));
        deleteConfirmed(review, "Delete the 2 files");
        assertTrue(!new File(first).exists() && !new File(copy).exists());

        // Back on the Status tab the group has no live copy left.
        status.pause().resume();
        assertTrue(settle(() -> status.get().findViewById(R.id.whatsDupLin).getVisibility() == View.GONE));
    }
}
