/*
 * Enum singleton with one constant and no fields or methods.
 */
package com.huawei.holosens.ui.devices.list.data;

/**
 * NVR 通道的仓库类.
 */
public enum NVRChannelsRepository {
    INSTANCE
}
