/*
 * Holds no state; newInstance returns a new, separate instance on every call.
 */
package com.huawei.holosens.ui.mine.orgDeviceManagement.viewModel;

public class OrgDeviceDataSource {

    public static OrgDeviceDataSource newInstance() {
        return new OrgDeviceDataSource();
    }

}
