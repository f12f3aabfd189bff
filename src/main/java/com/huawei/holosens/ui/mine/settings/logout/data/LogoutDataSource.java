package com.huawei.holosens.ui.mine.settings.logout.data;

/**
 * Holds no state: the repository calls Api.Imp itself and keeps this only as its source.
 */
public class LogoutDataSource {
    public static LogoutDataSource newInstance() {
        return new LogoutDataSource();
    }
}
