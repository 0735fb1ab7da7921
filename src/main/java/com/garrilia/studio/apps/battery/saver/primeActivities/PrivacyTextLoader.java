/*
 * Reads the privacy text asset line by line into a shared StringBuilder, then posts a
 * PrivacyTextUpdater to the main looper to display it. It is meant to run off the main thread, and
 * even after an IOException it posts whatever text was read.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.os.Handler;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class PrivacyTextLoader implements Runnable {

    final PrimeMainActivit activity;
    final StringBuilder builder;
    final TextView view;

    PrivacyTextLoader(PrimeMainActivit activity, StringBuilder builder, TextView view) {
        this.activity = activity;
        this.builder = builder;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(activity.getAssets().open("privacy_prime.txt")));
            String line;
            // readLine drops line breaks, so the lines are joined with no separator and any layout
            // must come from HTML markup.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        new Handler(activity.getMainLooper()).post(new PrivacyTextUpdater(this));
    }
}
