/*
 * Enum singleton that forwards snapshot-switch requests to ApiForSetting.INSTANCE and returns its
 * Observables unchanged. It covers enabling the switch, reading its state, and querying one
 * device's screenshot state.
 */
package com.huawei.holosens.ui.mine.settings.snapshottaking.data;

import com.huawei.holosens.data.model.other.SnapshotSwitchStateBean;
import com.huawei.holosens.data.network.api.ApiForSetting;
import com.huawei.holosens.data.network.request.ResponseData;

import rx.Observable;

/**
 * 抓拍开关 Repository 实现
 */
public enum SnapshotTakingRepository {
    /**
     * The constant holds no state, so it takes no constructor arguments.
     */
    INSTANCE;

    public Observable<ResponseData<Object>> enableSwitch(String switchValue) {
        return ApiForSetting.INSTANCE.enableSwitch(switchValue);
    }

    public Observable<ResponseData<SnapshotSwitchStateBean>> getSwitchState() {
        return ApiForSetting.INSTANCE.getSwitchState();
    }

    public Observable<ResponseData<SnapshotSwitchStateBean>> queryDeviceScreenshotState(String deviceId) {
        return ApiForSetting.INSTANCE.queryDeviceScreenshotState(deviceId);
    }
}
