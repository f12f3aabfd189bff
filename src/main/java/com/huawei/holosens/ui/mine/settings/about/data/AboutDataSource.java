package com.huawei.holosens.ui.mine.settings.about.data;

/**
 * Holds no state: the repository calls Api.Imp itself and keeps this only as its source.
 */
public class AboutDataSource {
    public static AboutDataSource newInstance() {
        return new AboutDataSource();
    }
}
