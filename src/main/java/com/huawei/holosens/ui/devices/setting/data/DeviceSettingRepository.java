/*
 * Enum singleton that forwards volume queries and volume changes for a device channel to
 * ApiForSetting.INSTANCE, handing its Observables back unsubscribed so the caller decides when
 * each request runs.
 */
package com.huawei.holosens.ui.devices.setting.data;

import com.huawei.holosens.data.model.device.VolumeSettingBean;
import com.huawei.holosens.data.network.api.ApiForSetting;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.login.data.model.Bean;

import rx.Observable;

public enum DeviceSettingRepository {
    INSTANCE;

    public Observable<ResponseData<VolumeSettingBean>> queryVolumeSettingInfo(String iotId,String channelId) {
        return ApiForSetting.INSTANCE.queryVolumeSettingInfo(iotId,channelId);
    }

    /**
     * Volume and type are passed through as given; no range check is made here.
     */
    public Observable<ResponseData<Bean>> setControlVolume(String iotId, String channelId,int volume,int type) {
        return ApiForSetting.INSTANCE.setControlVolume(iotId,channelId,volume,type);
    }
}
