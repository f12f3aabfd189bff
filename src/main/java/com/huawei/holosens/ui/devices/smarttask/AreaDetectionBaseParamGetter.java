/*
 * Lets a component provide its area-detection base parameters on demand.
 */
package com.huawei.holosens.ui.devices.smarttask;

import com.huawei.holosens.ui.devices.smarttask.data.model.AreaDetectionBaseParam;

/**
 * 区域侦测基础参数获取
 */
public interface AreaDetectionBaseParamGetter {
    AreaDetectionBaseParam getAreaDetectionBaseParam();
}
