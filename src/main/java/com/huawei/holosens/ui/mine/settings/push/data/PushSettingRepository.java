/*
 * Enum singleton that gives the push settings view model its network calls: reading the overall
 * on/off switch, and changing either that switch or the alarm switch.
 */
package com.huawei.holosens.ui.mine.settings.push.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.push.data.model.PushSwitchBean;

import rx.Observable;

public enum PushSettingRepository {
    INSTANCE(PushSettingDataSource.newInstance());

    private final PushSettingDataSource dataSource;

    PushSettingRepository(final PushSettingDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Each method returns the Api.Imp Observable as is, so no caching or thread switching happens
     * here.
     */
    public Observable<ResponseData<PushSwitchBean>> getOnOffSwitch() {
        return Api.Imp.getOnOffSwitch();
    }

    public Observable<ResponseData<Object>> modifyAlarmSwitch(boolean isOn) {
        return Api.Imp.modifyAlarmSwitch(isOn);
    }

    public Observable<ResponseData<Object>> modifyOnOffSwitch(boolean isOn) {
        return Api.Imp.modifyOnOffSwitch(isOn);
    }
}
