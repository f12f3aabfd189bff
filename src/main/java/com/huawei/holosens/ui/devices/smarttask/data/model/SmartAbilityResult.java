/*
 * Holds the ability names read from the "ability" key and answers whether a given name is listed.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;

public class SmartAbilityResult {
    @SerializedName("ability")
    List<String> mAbilities;

    public boolean containsAbility(String ability) {
        // When ArrayUtil.isEmpty reports the list empty, the answer is false without a search;
        // otherwise List.contains compares names with equals, so matching is exact and
        // case-sensitive.
        return !isEmpty() && mAbilities.contains(ability);
    }

    public List<String> getAbilities() {
        return mAbilities;
    }

    public boolean isEmpty() {
        return ArrayUtil.isEmpty(mAbilities);
    }

    public void setAbilities(List<String> abilities) {
        mAbilities = abilities;
    }
}
