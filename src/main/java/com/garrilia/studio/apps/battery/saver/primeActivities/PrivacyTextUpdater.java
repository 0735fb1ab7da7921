/*
 * Runs on the main thread once PrivacyTextLoader finishes, rendering the loader's collected text
 * as HTML into the loader's TextView.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.text.Html;
import android.util.Log;

class PrivacyTextUpdater implements Runnable {

    final PrivacyTextLoader loader;

    PrivacyTextUpdater(PrivacyTextLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        Log.i("lengthL", "run: asdaca" + loader.builder.length());
        // Trimming removes surrounding whitespace before the HTML is parsed.
        loader.view.setText(Html.fromHtml(loader.builder.toString().trim()));
    }
}
