package com.huawei.holosens.ui.mine.settings.versioninfo.data;

/**
 * Holds no state: the repository calls Api.Imp itself and keeps this only as its source.
 */
public class VersionInfoDataSource {
    public static VersionInfoDataSource newInstance() {
        return new VersionInfoDataSource();
    }
}
