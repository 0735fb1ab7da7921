/*
 * Main-thread step that renders the loaded terms text as HTML into the activity's infoText.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.text.Html;
import android.util.Log;

class TermsTextUpdater implements Runnable {

    final TermsLoader loader;

    TermsTextUpdater(TermsLoader termsLoader) {
        this.loader = termsLoader;
    }

    @Override
    public void run() {
        Log.i("lengthL", "run: asdaca" + loader.builder.length());

        // This runs after the loader has finished appending, so the builder is read in full; the
        // text is trimmed before HTML parsing.
        loader.activity.infoText.setText(Html.fromHtml(loader.builder.toString().trim()));
    }
}
