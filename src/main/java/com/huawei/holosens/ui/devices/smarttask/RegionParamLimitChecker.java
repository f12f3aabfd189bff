package com.huawei.holosens.ui.devices.smarttask;

/**
 * Declares no members, so implementing it adds no behavior by itself.
 */
public interface RegionParamLimitChecker {
}
