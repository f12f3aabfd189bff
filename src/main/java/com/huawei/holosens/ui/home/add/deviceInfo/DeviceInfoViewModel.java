/*
 * Lets the device-info screen rename a GB28181 device, rename a GB channel and move a device to
 * another organization. Each request method subscribes to the matching repository Observable and
 * stores the emitted ResponseData in its own MutableLiveData, which the screen observes through
 * the paired getter. The three results are kept apart, so one request never overwrites another's
 * result. Results are stored with setValue, which LiveData only allows on the main thread, so
 * these Observables must emit there.
 */
package com.huawei.holosens.ui.home.add.deviceInfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.add.deviceInfo.data.DevInfoRepository;

import rx.functions.Action1;

public class DeviceInfoViewModel extends BaseViewModel {
    private DevInfoRepository devInfoRepository;
    private MutableLiveData<ResponseData<Object>> modifyMutableData = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> moveDeviceOrgData = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> editGB28181DeviceResult = new MutableLiveData<>();

    public DeviceInfoViewModel(DevInfoRepository devInfoRepository) {
        this.devInfoRepository = devInfoRepository;
    }

    /**
     * Returns the result holder that modifyGBChannelName fills, despite the name.
     */
    public LiveData<ResponseData<Object>> ChannelName() {
        return modifyMutableData;
    }

    /**
     * Sends only the new name through the repository's editGB28181DeviceName; it does not use
     * editGB28181Device, which can also take credentials.
     */
    public void editGB28181Device(String deviceid, String deviceName) {
        devInfoRepository.editGB28181DeviceName(deviceid, deviceName).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> objectResponseData) {
                editGB28181DeviceResult.setValue(objectResponseData);
            }
        });
    }

    /**
     * Exposes the MutableLiveData type itself, so callers could also write to it.
     */
    public MutableLiveData<ResponseData<Object>> getEditGB28181DeviceResult() {
        return editGB28181DeviceResult;
    }

    public void modifyGBChannelName(String deviceid, String channelid, String channelName) {
        devInfoRepository.modifyGBChannelName(deviceid, channelid, channelName).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> objectResponseData) {
                modifyMutableData.setValue(objectResponseData);
            }
        });
    }

    public LiveData<ResponseData<Object>> moveDeviceOrg() {
        return moveDeviceOrgData;
    }

    /**
     * 移动设备组织
     *
     * @param id      设备ID
     * @param org_id  组织ID
     */
    public void requestMoveDevicesOrg(String id, String org_id, int channel) {
        // The channel value is passed unchanged as the repository's type argument.
        devInfoRepository.moveDevicesOrg(id, org_id, channel).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> objectResponseData) {
                moveDeviceOrgData.setValue(objectResponseData);
            }
        });
    }
}
