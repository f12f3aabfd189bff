package com.huawei.holosens.ui.mine.settings.logindevicemanage.data;

/**
 * Holds no state: the repository calls Api.Imp itself and keeps this only as its source.
 */
public class LoginDeviceDataSource {
    public static LoginDeviceDataSource newInstance() {
        return new LoginDeviceDataSource();
    }
}
