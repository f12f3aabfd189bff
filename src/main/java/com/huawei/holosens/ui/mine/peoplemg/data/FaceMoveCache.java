/*
 * Holds target lists in one process-wide map keyed by string; store adds a list and take removes
 * and returns it, so each stored list can be taken out once.
 */
package com.huawei.holosens.ui.mine.peoplemg.data;

import com.huawei.holosens.data.model.peoplemg.Target;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum FaceMoveCache {
    INS;

    public final Map<String, List<Target>> pendingTargets = new HashMap<>(1);

    public List<Target> take(String key) {
        return pendingTargets.remove(key);
    }

    public void store(String key, List<Target> targets) {
        pendingTargets.put(key, targets);
    }
}
