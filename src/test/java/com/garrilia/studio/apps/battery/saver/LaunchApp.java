/*
 * Launches the app's launcher activity under Robolectric and follows the chain of screens it opens
 * by itself, up to ten. For each screen it runs the main looper in 500 ms steps until that screen
 * starts another activity or 10 s of simulated time pass. It then prints the visible texts of the
 * window and draws the window into a PNG. Implicit intents are reported but not followed.
 */
package com.garrilia.studio.apps.battery.saver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric: the MAIN/LAUNCHER activity of the manifest, then each screen
 * the app opens by itself while the looper runs. For each screen it prints the visible texts and writes
 * a PNG of the window to target/screens/. Run: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        // Null when the manifest declares no launcher activity, in which case the loop body never
        // runs and nothing is written.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The screens.dir system property overrides the default folder; mkdirs also creates
        // missing parents.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        // The cap of ten ends a chain of screens that keep reopening each other.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // At most 20 × 500 ms = 10 s of simulated time; peek leaves the started intent queued
            // so it can be taken after the screenshot.
            for (int i = 0; i < 20 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            View window = activity.getWindow().getDecorView();
            System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName());
            printTexts(window);
            // A window that was never laid out measures 0 × 0, and Bitmap.createBitmap rejects a
            // zero size, so each side is at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // The screen number prefix keeps files in launch order and apart when the same
            // activity class appears twice.
            try (FileOutputStream out = new FileOutputStream(new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Takes the first activity this screen started; any later ones stay queued and are not
            // followed.
            intent = shadowOf(activity).getNextStartedActivity();
            // An intent with no component, such as one aimed at system settings, names no class to
            // build, so it is printed and the next one is taken.
            while (intent != null && intent.getComponent() == null) {
                System.out.println("   (opens outside the app: " + intent + ")");
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so blank labels print no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
