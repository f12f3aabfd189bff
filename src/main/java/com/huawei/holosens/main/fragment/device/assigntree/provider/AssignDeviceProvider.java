package com.huawei.holosens.main.fragment.device.assigntree.provider;

import com.huawei.holosens.main.fragment.device.tree.provider.DeviceProvider;

/**
 * The device rows (view type 2) of the assign tree: the device tree's own rows, which the assign
 * tree's adapter, a device tree adapter without the search mode, binds alike.
 */
public class AssignDeviceProvider extends DeviceProvider {
}
