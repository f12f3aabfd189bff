/*
 * Reorders devices so that those whose type DeviceType.isParentMultiplexer accepts come first.
 */
package com.huawei.holosens.utils;

import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RuleUtil {
    /**
     * Returns a new list and keeps the relative order within each group, so A, M1, B, M2 becomes
     * M1, M2, A, B. Empty input gives an immutable empty list.
     */
    public static List<DevBean> sortMultiplexersFirst(List<DevBean> devBeanList) {
        if (ArrayUtil.isEmpty(devBeanList)) {
            return Collections.emptyList();
        }
        List<DevBean> beansWithoutMultiplexers = new ArrayList<>();
        List<DevBean> beansWithMultiplexers = new ArrayList<>();
        for (DevBean devBean: devBeanList) {
            if (DeviceType.isParentMultiplexer(devBean.getDeviceType())) {
                beansWithMultiplexers.add(devBean);
                continue;
            }
            beansWithoutMultiplexers.add(devBean);
        }
        beansWithMultiplexers.addAll(beansWithoutMultiplexers);
        return beansWithMultiplexers;
    }
}
