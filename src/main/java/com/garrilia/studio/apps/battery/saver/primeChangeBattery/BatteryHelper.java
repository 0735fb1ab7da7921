package com.garrilia.studio.apps.battery.saver.primeChangeBattery;

import android.content.Context;

/**
 * Remaining-time estimates for the three saver modes. Each one scales the time a full battery
 * lasts in that mode by the level, and stores the result as BatteryLevelHelper's remaining time.
 */
public class BatteryHelper {

    private static final int NORMAL_FULL_MINUTES = 32 * 60;
    private static final int SAVING_FULL_MINUTES = 42 * 60;
    private static final int ULTRA_SAVING_FULL_MINUTES = 64 * 60;

    public static void calculateNormalTime(Context context, int level) {
        store(context, NORMAL_FULL_MINUTES * level / 100);
    }

    public static void calculateSavingTime(Context context, int level) {
        store(context, SAVING_FULL_MINUTES * level / 100);
    }

    public static void calculateUltraSavingTime(Context context, float level) {
        store(context, (int) (ULTRA_SAVING_FULL_MINUTES * level / 100));
    }

    /**
     * Stored in the "30 h 20 m" form the battery screen uses.
     */
    private static void store(Context context, int minutes) {
        if (minutes < 0)
            minutes = 0;
        new BatteryLevelHelper(context).setRemainingTime(String.format("%d h %02d m", minutes / 60, minutes % 60));
    }
}
