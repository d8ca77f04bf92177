package me.pridaria.smartcleaner.model;

import android.app.ActivityManager;
import android.os.Debug;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Test shadow: Robolectric's ActivityManager does not serve getProcessMemoryInfo, so this one
 * answers it from a table of total PSS (KB) per pid, as the device would report it. Use with
 * {@code @Config(shadows = ShadowProcessMemory.class)}.
 */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {

    /**
     * This map is static, so it outlives a test. Callers clear it before setting their own pids.
     */
    static final Map<Integer, Integer> totalPss = new HashMap<>();

    public static void setTotalPss(int pid, int kb) {
        totalPss.put(pid, kb);
    }

    public static void clear() {
        totalPss.clear();
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            Integer kb = totalPss.get(pids[i]);
            // A pid with no entry reports 0 KB. A fresh MemoryInfo has every other PSS field at
            // zero, so getTotalPss comes out as kb.
            infos[i].otherPss = kb == null ? 0 : kb;
        }
        return infos;
    }
}
