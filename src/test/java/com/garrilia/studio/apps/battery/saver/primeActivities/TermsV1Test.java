/*
 * Exercises the first terms screen. Its text is loaded from the privacy asset, and the checkbox is
 * ticked only once the scroll view reaches its end. The start button either stores acceptance with
 * notifications on and moves to the splash or, without the tick, only shows a toast. Once
 * acceptance is stored, the screen finishes during setup and the splash follows.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static com.garrilia.studio.apps.battery.saver.primeActivities.SettingsHost.app;
import static com.garrilia.studio.apps.battery.saver.primeActivities.SettingsHost.follow;
import static com.garrilia.studio.apps.battery.saver.primeActivities.SettingsHost.idle;
import static com.garrilia.studio.apps.battery.saver.primeActivities.SettingsHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import app.cleaner.AdMobInterstitial;

import com.garrilia.studio.apps.battery.saver.R;
import com.garrilia.studio.apps.battery.saver.primeService.BatteryServiceSettings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RamHost.ProcessesShadow.class, RamHost.DashboardTop.class},
        instrumentedPackages = {RamHost.PROCESSES_LIB, RamHost.DASHBOARD})
public class TermsV1Test {

    // Settings store that the tests pre-set and read back, built on the same app context as the
    // screens.
    private BatteryServiceSettings store;

    @Before
    public void setUp() throws Exception {
        SettingsHost.deviceFigures();
        store = new BatteryServiceSettings(app());
        // No screen before v1 has loaded the shared interstitial in this process.
        Field interstitial = AdMobInterstitial.class.getDeclaredField("interstitial");
        // The field is private and static, so it is opened by reflection and set with a null
        // owner.
        interstitial.setAccessible(true);
        interstitial.set(null, null);
    }

    // The text arrives after setup, so the looper is advanced in 100 ms steps, up to 50 times or 5
    // s, until tv_info has any text. The screen is returned whether or not that happens.
    private static PrimeTermsConditions termsWithText() {
        PrimeTermsConditions terms = Robolectric.buildActivity(PrimeTermsConditions.class).setup().get();
        TextView info = terms.findViewById(R.id.tv_info);
        for (int i = 0; i < 50 && info.getText().length() == 0; i++) {
            idle(100);
        }
        return terms;
    }

    /** Shows the privacy text; scrolling to its end ticks the box; start stores the defaults and the splash goes on. */
    @Test
    public void scrollToEndThenStartStoresDefaultsAndSplashGoesOn() throws Exception {
        PrimeTermsConditions terms = termsWithText();
        StringBuilder asset = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(app().getAssets().open("privacy_prime.txt")))) {
            // readLine drops line breaks, so the lines are joined with no separator, and the
            // assertion holds only if the screen renders the same joined text.
            for (String line; (line = reader.readLine()) != null; ) {
                asset.append(line);
            }
        }
        assertEquals(Html.fromHtml(asset.toString().trim()).toString(),
                ((TextView) terms.findViewById(R.id.tv_info)).getText().toString());

        CheckBox box = terms.findViewById(R.id.checkbox);
        assertFalse(box.isChecked());
        ScrollView scroll = terms.findViewById(R.id.scrollEnd);
        // The host draws no frames, so the scroll-changed dispatch the framework makes on the next frame is made here.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // A dispatch before any scroll must not tick the box, which shows that the tick depends on
        // the scroll position and not on the event alone.
        assertFalse("not at the end yet", box.isChecked());
        scroll.fullScroll(View.FOCUS_DOWN);
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertTrue(box.isChecked());

        terms.findViewById(R.id.btn_start).performClick();
        assertTrue(store.isTermsAccepted());
        assertTrue(store.isNotificationEnabled());
        assertTrue(terms.isFinishing());
        PrimeSplash splash = follow(terms, PrimeSplash.class);
        // 4600 ms is past the splash's delay, so the dashboard start is due.
        idle(4600);
        follow(splash, PrimeMainActivit.class);
    }

    /** Without the tick the start button only asks for it; once accepted, v1 goes straight to the splash. */
    @Test
    public void startWithoutTickAsksForAcceptanceAndAcceptedTermsGoStraightOn() {
        PrimeTermsConditions terms = termsWithText();
        terms.findViewById(R.id.btn_start).performClick();
        assertEquals("Please accept terms and conditions", ShadowToast.getTextOfLatestToast());
        assertFalse(store.isTermsAccepted());
        // No start is queued and nothing is stored while the box is unticked.
        assertNull(nextStarted(terms));

        store.setTermsAccepted(true);
        PrimeTermsConditions again = Robolectric.buildActivity(PrimeTermsConditions.class).setup().get();
        // A new screen built after acceptance finishes during setup.
        assertTrue(again.isFinishing());
        follow(again, PrimeSplash.class);
    }
}
