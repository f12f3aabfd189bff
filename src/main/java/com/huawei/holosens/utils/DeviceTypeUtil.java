/*
 * Answers two yes/no questions about a device list using DeviceType's IPC-E predicates. For each
 * device, it checks the device's own model and then the model of each of its per-channel entries.
 * A null list gives false for both questions. hasE51WDevice stops at the first match and
 * isAllEDevice stops at the first non-match.
 */
package com.huawei.holosens.utils;

import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;

import java.util.List;

/**
 * 设备类型工具类
 */
public class DeviceTypeUtil {

    /**
     * 是否有E51W设备或通道
     */
    public static boolean hasE51WDevice(DeviceListBean deviceListBean) {
        if (deviceListBean == null) {
            return false;
        }
        // getDevices() is iterated directly, so it must be non-null here; an empty list falls
        // through to false.
        for (Device device : deviceListBean.getDevices()) {
            // 单通道设备
            if (DeviceType.isIpcE51W(device.getModel())) {
                return true;
            }
            // 多通道设备
            List<ViewChannelBean> singleChannelInfos = device.getSingleChannelInfos();
            // A device with no channel entries is judged only by its own model.
            if (singleChannelInfos == null) {
                continue;
            } else {
                for (ViewChannelBean channel : singleChannelInfos) {
                    if (DeviceType.isIpcE51W(channel.getModel())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 所有设备/通道都是ipc-E
     */
    public static boolean isAllEDevice(DeviceListBean deviceListBean) {
        if (deviceListBean == null) {
            return false;
        }
        // An empty device list returns true, since no device fails the test.
        for (Device device : deviceListBean.getDevices()) {
            // 单通道IPC
            if (!DeviceType.isIpcE(device.getModel())) {
                return false;
            }
            List<ViewChannelBean> singleChannelInfos = device.getSingleChannelInfos();
            // Unlike hasE51WDevice, a null channel list makes the whole answer false, even when
            // the device's own model passed.
            if (singleChannelInfos == null) {
                return false;
            } else {
                for (ViewChannelBean channel : singleChannelInfos) {
                    if (!DeviceType.isIpcE(channel.getModel())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
