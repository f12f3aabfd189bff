/*
 * Enum singleton keeping, in memory only and keyed by the current user key, whether the
 * poor-network dialog choice was remembered and its value. Each call reads the key again, so a
 * user switch changes the results.
 */
package com.huawei.holosens.common;

import com.huawei.holosens.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public enum CurrentConfigManager {
    INSTANCE;

    private final Map<String, Boolean> mPoorNetWorkDialogOption = new HashMap<>();

    public boolean getPoorNetWorkDialogOption() {
        // Gives false both when nothing is stored and when false was stored; use
        // isPoorNetWorkDialogOptionRemembered to tell them apart.
        return Boolean.TRUE.equals(mPoorNetWorkDialogOption.get(AppUtils.getCurrentUserKey()));
    }

    public boolean isPoorNetWorkDialogOptionRemembered() {
        return mPoorNetWorkDialogOption.containsKey(AppUtils.getCurrentUserKey());
    }

    public void setPoorNetWorkDialogOption(boolean poorNetWorkDialogOption) {
        mPoorNetWorkDialogOption.put(AppUtils.getCurrentUserKey(), poorNetWorkDialogOption);
    }
}
