package com.garrilia.studio.apps.battery.saver.primeChangeBattery;

/**
 * Told how a ProgressController run ends.
 */
public interface ProgressListener {

    void onProgressComplete();

    void onProgressCancelled();
}
