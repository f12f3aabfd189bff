package com.huawei.holosens.ui.devices.smarttask;

/**
 * The limits of a region config: how many areas, and how many points per area.
 */
public interface RegionParamLimitChecker {
    int getMaxAreaCount();

    int getMaxPointCount();
}
