package com.huawei.holosens.ui.mine.data;

/**
 * Holds no state: the repository calls Api.Imp itself and keeps this only as its source.
 */
public class MineDataSource {
    public static MineDataSource newInstance() {
        return new MineDataSource();
    }
}
