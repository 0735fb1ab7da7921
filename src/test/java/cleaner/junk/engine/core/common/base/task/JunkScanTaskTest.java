/*
 * Runs JunkScanTask under Robolectric against packages installed into the shadow package manager,
 * with cache files written where the task will look, and records each callback as a string in call
 * order. scan executes the task and pumps the main looper until onFinish has stored its list, so
 * the tests can check both the callback sequence and the found items. tearDown deletes the created
 * cache directories so one test's files do not reach the next.
 */
package cleaner.junk.engine.core.common.base.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.cleaner.AppContext;
import app.cleaner.CacheCleaner;
import cleaner.junk.engine.core.common.base.listener.JunkScanListener;
import cleaner.junk.engine.core.common.base.model.JunkItem;

@RunWith(RobolectricTestRunner.class)
public class JunkScanTaskTest {

    private final List<String> calls = new ArrayList<>();
    private ArrayList<JunkItem> found;

    @Before
    public void setUp() {
        // The screens set this before they scan.
        AppContext.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (String pkg : new String[] {"com.example.alpha", "com.example.beta", "com.example.gamma"}) {
            if (cacheOf(pkg).exists()) {
                CacheCleaner.deleteRecursively(cacheOf(pkg));
            }
        }
    }

    /**
     * The first test asserts that alpha.path equals this path, so this helper and the task's
     * package-name substitution must produce the same string.
     */
    private static File cacheOf(String pkg) {
        // The host keeps each app's external cache directory beside this app's, named by package.
        return new File(RuntimeEnvironment.getApplication().getExternalCacheDir().getParentFile(), pkg + "-cache");
    }

    private static void install(String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // getApplicationLabel returns this label, which becomes the item title the first test
        // checks.
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    private static void write(File file, int bytes) throws IOException {
        // Creating missing parents lets "img/b.tmp" land in a subdirectory, so the recursive size
        // sum is exercised.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    private void scan() throws InterruptedException {
        new JunkScanTask(new JunkScanListener() {
            @Override
            public void onBegin() {
                calls.add("begin");
            }

            @Override
            public void onProgress(JunkItem item) {
                calls.add("progress " + item.packageName);
            }

            @Override
            public void onFinish(ArrayList<JunkItem> items) {
                // Recording the thread checks that onFinish runs on the main looper, as the task
                // requires.
                calls.add(Looper.myLooper() == Looper.getMainLooper() ? "finish on main" : "finish elsewhere");
                found = items;
            }
        }).execute();
        // The background work runs off the main thread, so each round idles the main looper to
        // deliver posted callbacks, then sleeps briefly; after 200 rounds found may still be null
        // and the assertions then fail.
        for (int i = 0; i < 200 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // A last idle runs anything posted after onFinish stored the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsOneItemPerAppWithCacheWithItsRealSizeInOrder() throws Exception {
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        install("com.example.gamma", "Gamma");
        write(new File(cacheOf("com.example.alpha"), "a.tmp"), 3000);
        write(new File(cacheOf("com.example.alpha"), "img/b.tmp"), 1500);
        write(new File(cacheOf("com.example.beta"), "c.tmp"), 700);
        cacheOf("com.example.gamma").mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // Counted after the installs because the task reports every installed app, including any
        // Robolectric installs itself.
        int installed = app.getPackageManager().getInstalledApplications(0).size();

        scan();
        assertEquals("begin", calls.get(0));
        assertEquals("finish on main", calls.get(calls.size() - 1));
        // One begin, one progress per installed app and one finish: n apps give n + 2 entries.
        assertEquals(installed + 2, calls.size());
        // gamma's cache directory exists but is empty, so it is reported yet left out of found.
        assertTrue(calls.contains("progress com.example.gamma"));
        assertEquals(2, found.size());
        // The order of found follows the package manager's list, which the test does not fix, so
        // alpha and beta are picked by package name.
        JunkItem alpha = found.get(0).packageName.equals("com.example.alpha") ? found.get(0) : found.get(1);
        JunkItem beta = found.get(0) == alpha ? found.get(1) : found.get(0);
        // 3000 bytes plus 1500 in the subdirectory give 4500.
        assertEquals(4500, alpha.size);
        assertEquals("Alpha", alpha.title);
        assertEquals(cacheOf("com.example.alpha").getAbsolutePath(), alpha.path);
        assertEquals("com.example.beta", beta.packageName);
        assertEquals(700, beta.size);
    }

    @Test
    public void emptyListWhenNoCacheHoldsAnything() throws Exception {
        install("com.example.alpha", "Alpha");
        cacheOf("com.example.alpha").mkdirs();

        scan();
        assertEquals("begin", calls.get(0));
        assertEquals("finish on main", calls.get(calls.size() - 1));
        // An empty directory sums to 0 and the size check drops it, so found is an empty list, not
        // null.
        assertEquals(0, found.size());
    }
}
