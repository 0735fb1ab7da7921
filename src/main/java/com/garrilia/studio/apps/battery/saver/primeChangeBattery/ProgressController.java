package com.garrilia.studio.apps.battery.saver.primeChangeBattery;

import android.content.Context;

/**
 * Tracks the progress run of the force-stop overlay. A run never completes on its own: the
 * overlay is closed by the service's own end of the kill loop, so nothing here may close it
 * earlier. Starting a new run while one is going cancels the earlier one.
 */
public class ProgressController {

    private ProgressListener listener;
    private boolean running;

    /**
     * The context is the service that owns the overlay; a run needs nothing from it.
     */
    public ProgressController(Context context) {
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void startProgress() {
        if (running && listener != null) {
            listener.onProgressCancelled();
        }
        running = true;
    }
}
