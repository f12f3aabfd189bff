/*
 * Wraps the Gson-parsed igtAlthmInfo array and answers whether an enabled package with certain
 * type codes is present. Each query first returns false when isEmpty reports no entries. It then
 * scans the list in order and returns true at the first entry whose enable flag is 1 and whose
 * type matches. Entries with a matching type but any other flag are skipped.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template.v1;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;

public class IgtAlthmInfo {
    /**
     * Left null when the JSON has no igtAlthmInfo key; each query checks isEmpty before iterating.
     */
    @SerializedName("igtAlthmInfo")
    List<AlgoPkgInfo> mAlgoPkgInfoList;

    public boolean isCrowdAlgoPkgEnable() {
        if (isEmpty()) {
            return false;
        }
        for (AlgoPkgInfo algoPkgInfo : mAlgoPkgInfoList) {
            if (algoPkgInfo.getEnableAlthm() != 1) {
                continue;
            }

            // Either type 11 or 12 qualifies. For example, entries {enable 0, type 11} and {enable
            // 1, type 12} return true at the second entry.
            if (algoPkgInfo.getAlthmType() == 11) {
                return true;
            }
            if (algoPkgInfo.getAlthmType() == 12) {
                return true;
            }
        }

        return false;
    }

    public boolean isEleBicycleAlgoPkgEnable() {
        if (isEmpty()) {
            return false;
        }
        for (AlgoPkgInfo algoPkgInfo : mAlgoPkgInfoList) {
            // Skips unless the flag is 1 and the type is 34, so a single matching entry is enough.
            if (algoPkgInfo.getEnableAlthm() != 1 || algoPkgInfo.getAlthmType() != 34) {
                continue;
            }
            return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return ArrayUtil.isEmpty(mAlgoPkgInfoList);
    }

    public boolean isFaceAlgoPkgEnable() {
        if (isEmpty()) {
            return false;
        }
        for (AlgoPkgInfo algoPkgInfo : mAlgoPkgInfoList) {
            if (algoPkgInfo.getEnableAlthm() != 1) {
                continue;
            }

            // Any of types 1, 2 or 35 qualifies, checked one after another on the same entry.
            if (algoPkgInfo.getAlthmType() == 1) {
                return true;
            }
            if (algoPkgInfo.getAlthmType() == 2) {
                return true;
            }
            if (algoPkgInfo.getAlthmType() == 35) {
                return true;
            }
        }

        return false;
    }

    public boolean isPerimeterAlgoPkgEnable() {
        if (isEmpty()) {
            return false;
        }
        for (AlgoPkgInfo algoPkgInfo : mAlgoPkgInfoList) {
            // Same scan as above, but only type 23 counts.
            if (algoPkgInfo.getEnableAlthm() != 1 || algoPkgInfo.getAlthmType() != 23) {
                continue;
            }
            return true;
        }
        return false;
    }
}
