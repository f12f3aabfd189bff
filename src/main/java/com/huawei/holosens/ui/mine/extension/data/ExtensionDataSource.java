package com.huawei.holosens.ui.mine.extension.data;

/**
 * Holds no state: the repository calls Api.Imp itself and keeps this only as its source.
 */
public class ExtensionDataSource {
    public static ExtensionDataSource newInstance() {
        return new ExtensionDataSource();
    }
}
