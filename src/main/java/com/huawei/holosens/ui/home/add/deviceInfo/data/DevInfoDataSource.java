package com.huawei.holosens.ui.home.add.deviceInfo.data;

/**
 * Data source held by DevInfoRepository; the repository's requests go to Api.Imp directly.
 */
public class DevInfoDataSource {

    public static DevInfoDataSource newInstance() {
        return new DevInfoDataSource();
    }
}
