/*
 * Holds one process-wide set of ability strings in the single INS constant; callers add, remove or
 * clear entries, and readers get a read-only view.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public enum GuardPlanAbilitySet {
    INS;

    private final HashSet<String> mAbilityRecordSet = new HashSet<>();

    public void addAbility(String abilityContent) {
        // Null or empty strings are skipped, and adding a duplicate leaves the set unchanged.
        if (!TextUtils.isEmpty(abilityContent)) {
            mAbilityRecordSet.add(abilityContent);
        }
    }

    public void clear() {
        mAbilityRecordSet.clear();
    }

    public Set<String> getAbilityRecordSet() {
        return Collections.unmodifiableSet(mAbilityRecordSet);
    }

    public void removeAbility(String abilityContent) {
        mAbilityRecordSet.remove(abilityContent);
    }
}
