package com.huawei.holosens.ui.mine.settings.modifypassword.data;

/**
 * Holds no state: the repository calls Api.Imp itself and keeps this only as its source.
 */
public class ModifyPasswordDataSource {
    public static ModifyPasswordDataSource newInstance() {
        return new ModifyPasswordDataSource();
    }
}
