/*
 * Checks that each of the five category tiles on the user-data screen starts the details browser
 * with its own "key" extra. It also checks that the browser, once its load settles on the empty
 * view, titles its toolbar for that category. The path is driven as a user would take it: the
 * storages screen is built over a faked data partition, its user-data button is clicked, and the
 * intent it starts is used to build the tile screen.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.garrilia.studio.apps.battery.saver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UserDataTilesTest {

    @Test
    public void eachTileOpensTheBrowserOnItsCategory() {
        StorageHost.dataPartition(65536, 16384);
        // Runs AsyncTask work inline on the calling thread, so background loads finish inside
        // setup and clicks instead of needing separate idling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PrimeStorages storages = Robolectric.buildActivity(PrimeStorages.class).setup().get();
        storages.findViewById(R.id.btn__userdata).performClick();
        PrimeUsersData tiles = Robolectric.buildActivity(PrimeUsersData.class,
                shadowOf(storages).getNextStartedActivity()).setup().get();

        // The three arrays are parallel: index i pairs a tile's view id with the "key" extra and
        // toolbar title that tile must produce.
        int[] ids = {R.id.document_layout, R.id.application_layout, R.id.videos_layout, R.id.audio_layout, R.id.images_layout};
        String[] keys = {"prim_doc", "app", "prim_vid", "prime_audio", "img"};
        String[] titles = {"Documents", "Applications", "Videos", "Audio", "Images"};
        for (int i = 0; i < ids.length; i++) {
            tiles.findViewById(ids[i]).performClick();
            Intent intent = shadowOf(tiles).getNextStartedActivity();
            assertEquals(PrimeDetails.class.getName(), intent.getComponent().getClassName());
            assertEquals(keys[i], intent.getStringExtra("key"));
            PrimeDetails details = Robolectric.buildActivity(PrimeDetails.class, intent).setup().get();
            // Idles until the empty-data view is shown, so the title is read only after the
            // category's load has ended.
            StorageHost.idleUntil(() -> details.findViewById(R.id.emptyData).isShown());
            assertEquals(titles[i], ((Toolbar) details.findViewById(R.id.toolbar)).getTitle().toString());
        }
    }
}
