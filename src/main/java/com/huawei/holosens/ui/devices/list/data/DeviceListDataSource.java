/*
 * Has no state. newInstance returns a new, empty object on each call.
 */
package com.huawei.holosens.ui.devices.list.data;

/**
 * 设备列表数据源；设备列表请求由 DeviceListRepository 直接发给 Api
 */
public class DeviceListDataSource {

    public static DeviceListDataSource newInstance() {
        return new DeviceListDataSource();
    }
}
