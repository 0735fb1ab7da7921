package com.garrilia.studio.apps.battery.saver.primeChangeBattery;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Test-side shadow: Robolectric's getProcessMemoryInfo returns null; the host here gives one
 * (empty) memory record per asked process, as a device does.
 */
@Implements(ActivityManager.class)
public class BatteryMemoryShadow extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++)
            infos[i] = new Debug.MemoryInfo();
        return infos;
    }
}
