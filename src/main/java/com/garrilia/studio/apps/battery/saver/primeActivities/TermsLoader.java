/*
 * Background job that reads the privacy_prime.txt asset into a StringBuilder shared with the
 * activity. When done, it posts TermsTextUpdater to the main thread to display it.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class TermsLoader implements Runnable {
    final PrimeTermsConditions activity;
    final StringBuilder builder;

    TermsLoader(PrimeTermsConditions primeTermsConditions, StringBuilder builder) {
        this.activity = primeTermsConditions;
        this.builder = builder;
    }

    @Override
    public void run() {
        try {
            activity.reader = new BufferedReader(new InputStreamReader(activity.getAssets()
                    .open("privacy_prime.txt")));
            String mLine;
            // readLine drops line terminators, so the lines are appended with no separator, and
            // any line breaks must come from HTML tags.
            while ((mLine = activity.reader.readLine()) != null) {
                builder.append(mLine);
            }
            activity.reader.close();
        } catch (IOException e) {
            // On failure, the text read so far, possibly none, is still posted below.
            e.printStackTrace();
        }
        // Views may only be touched on the main thread, hence the post through a Handler on the
        // main looper.
        new Handler(activity.getMainLooper()).post(new TermsTextUpdater(this));
    }
}
