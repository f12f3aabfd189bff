package com.huawei.holosens.ui.mine.settings.push.data;

/**
 * Holds no state: the repository calls Api.Imp itself and keeps this only as its source.
 */
public class PushSettingDataSource {
    public static PushSettingDataSource newInstance() {
        return new PushSettingDataSource();
    }
}
