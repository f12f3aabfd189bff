/*
 * Callbacks from the period list adapter: selection changes and start/end edit requests.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan;

public interface AlarmPlanAddDisturb {
    void onSelectionChanged(Boolean isAllSelected, int value);

    void onItemStateChanged(DefenceTimeBean bean, boolean start);

}
