/*
 * Gson target that reads the JSON "action" array into ActionBean entries; it has no setter, and
 * the list stays null when the key is absent.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.ActionBean;

import java.util.List;

/**
 * The alarm linkage actions a camera supports.
 */
public class AlarmActions {
    @SerializedName("action")
    private List<ActionBean> mActions;

    public List<ActionBean> getActions() {
        return mActions;
    }
}
