/*
 * Robolectric tests for the junk cleaner screen. The screen lists each installed app's cache size
 * and then deletes those caches without further input. Each test installs apps through RamHost,
 * writes files into their cache folders and opens the screen. It then polls with RamHost.waitFor
 * until background work reaches the list or the success card. tearDown resets the static refusal
 * flag and removes both test packages' cache folders, so no test sees another's files.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.studio.apps.battery.saver.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import app.cleaner.CacheCleaner;

/**
 * The shadow takes over the package manager calls it shadows. The 1000dp height gives a tall
 * screen, so the list's rows can be counted as laid-out children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RamHost.PackageManagerShadow.class, qualifiers = "h1000dp")
public class JunkCleanerTest {

    private static File cacheOf(String pkg) {
        // The host keeps each app's external cache directory beside this app's, named by package.
        return new File(RuntimeEnvironment.getApplication().getExternalCacheDir().getParentFile(), pkg + "-cache");
    }

    /**
     * Missing parent folders are created first, so nested names such as img/b.tmp work. The file
     * is then filled with the given number of zero bytes.
     */
    private static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @After
    public void tearDown() {
        // refuses is static, so a value set by one test would otherwise carry into the next.
        RamHost.PackageManagerShadow.refuses = false;
        for (String pkg : new String[] {"com.example.alpha", "com.example.beta"}) {
            if (cacheOf(pkg).exists()) {
                // Removes folders left by a test that failed before the cleaner ran, or by the
                // first test's final write.
                CacheCleaner.deleteRecursively(cacheOf(pkg));
            }
        }
    }

    /** Opens the junk cleaner as the cache card does below API 23. */
    private static PrimeJunkCleanA open() {
        return Robolectric.buildActivity(PrimeJunkCleanA.class,
                new Intent(RuntimeEnvironment.getApplication(), PrimeJunkCleanA.class)).setup().get();
    }

    private static String text(PrimeJunkCleanA junk, int id) {
        return ((TextView) junk.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachAppsCacheJunkThenCleansIt() throws Exception {
        RamHost.install("com.example.alpha", "Alpha");
        RamHost.install("com.example.beta", "Beta");
        // Alpha holds 3000 + 1500 = 4500 bytes, shown as 4500 / 1024 = 4.39 KB. Beta's 700 bytes
        // are under 1 KB and are shown as 700 B.
        write(new File(cacheOf("com.example.alpha"), "a.tmp"), 3000);
        write(new File(cacheOf("com.example.alpha"), "img/b.tmp"), 1500);
        write(new File(cacheOf("com.example.beta"), "c.tmp"), 700);

        PrimeJunkCleanA junk = open();
        RecyclerView list = junk.findViewById(R.id.junk_list);
        // Rows arrive from background work, so the test polls for both instead of idling once.
        RamHost.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Alpha", ((TextView) list.getChildAt(0).findViewById(R.id.junk_type)).getText().toString());
        assertEquals("4.39 KB", ((TextView) list.getChildAt(0).findViewById(R.id.junk_size)).getText().toString());
        assertEquals("700 B", ((TextView) list.getChildAt(1).findViewById(R.id.junk_size)).getText().toString());
        // The heading sums both apps: 5200 bytes / 1024 = 5.08 KB.
        assertEquals("5.08 KB junk cleaned", text(junk, R.id.tv_junkfound));

        RamHost.waitFor(() -> junk.findViewById(R.id.successCard).isShown());
        assertEquals("5.08 KB junk cleaned", text(junk, R.id.successText));
        assertEquals("5.08 KB junk cleaned", text(junk, R.id.tv_ram_cleaned));
        assertFalse(cacheOf("com.example.alpha").exists());
        assertFalse(cacheOf("com.example.beta").exists());

        // The result stays: the result screen's own clean starts no further round.
        write(new File(cacheOf("com.example.alpha"), "d.tmp"), 100);
        // 150 rounds move the main looper's clock 7.5 seconds. The 20 ms sleeps give other threads
        // about 3 real seconds, so a second clean round would have had time to delete d.tmp.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(cacheOf("com.example.alpha").exists());
        assertTrue(junk.findViewById(R.id.successCard).isShown());
    }

    @Test
    public void noJunkAndRefusedCacheFreeingStillReachTheResult() throws Exception {
        // With cache freeing refused and an empty cache folder, the screen must still reach the
        // success card, with no rows and a zero size.
        RamHost.PackageManagerShadow.refuses = true;
        RamHost.install("com.example.alpha", "Alpha");
        cacheOf("com.example.alpha").mkdirs();
        PrimeJunkCleanA junk = open();
        RamHost.waitFor(() -> junk.findViewById(R.id.successCard).isShown());
        assertEquals(0, ((RecyclerView) junk.findViewById(R.id.junk_list)).getAdapter().getItemCount());
        assertEquals("0.00 B junk cleaned", text(junk, R.id.successText));
    }
}
