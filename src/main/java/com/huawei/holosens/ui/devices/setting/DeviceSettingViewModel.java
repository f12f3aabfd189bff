/*
 * Serves the volume settings of one device channel to the settings screen: queryVolumeSettingInfo
 * and setControlVolume pass the call to the repository and post each response into its own
 * LiveData, which the screen observes through the two getters. The repository comes from the
 * constructor, and the ViewModel keeps no volume values of its own.
 */
package com.huawei.holosens.ui.devices.setting;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.model.device.VolumeSettingBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.setting.data.DeviceSettingRepository;
import com.huawei.holosens.ui.login.data.model.Bean;

public class DeviceSettingViewModel extends BaseViewModel {
    private final MutableLiveData<ResponseData<VolumeSettingBean>> mVolumeSettingBean =
        new MutableLiveData<>();

    private final MutableLiveData<ResponseData<Bean>> mVolumeSettingResp =
        new MutableLiveData<>();

    private DeviceSettingRepository mDeviceSettingRepository;

    public DeviceSettingViewModel(DeviceSettingRepository deviceSettingRepository) {
        super();
        mDeviceSettingRepository = deviceSettingRepository;
    }

    public LiveData<ResponseData<VolumeSettingBean>> getQueryVolumeSettingInfoResp() {
        return mVolumeSettingBean;
    }

    public LiveData<ResponseData<Bean>> getSettingControlVolumeResp() {
        return mVolumeSettingResp;
    }

    /**
     * Uses postValue, so the response may arrive on any thread; if several arrive before the main
     * thread runs, observers see only the latest.
     */
    public void queryVolumeSettingInfo(String deviceId, String channelId) {
        mDeviceSettingRepository
            .queryVolumeSettingInfo(deviceId, channelId)
            .subscribe(
                responseData -> {
                    mVolumeSettingBean.postValue(responseData);
                });
    }

    /**
     * Sends both volumes in one request; the result goes to mVolumeSettingResp, kept apart from
     * the query result so a save response is never read as loaded settings.
     */
    public void setControlVolume(String deviceId, String channelId, int systemVolume,
                                 int alarmVolume) {
        mDeviceSettingRepository
            .setControlVolume(deviceId, channelId, systemVolume, alarmVolume)
            .subscribe(
                bean -> {
                    mVolumeSettingResp.postValue(bean);
                });
    }
}
