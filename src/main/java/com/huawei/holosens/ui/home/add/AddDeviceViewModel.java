/*
 * Starts add and bind requests through the repository and publishes each response to LiveData that
 * screens observe. Guobiao adds report SIP info on their own channel. Enterprise adds, personal
 * adds and both bind calls all write to one AddDeviceBean channel, which two getters expose.
 * Responses go through setValue, which LiveData only allows on the main thread, so the
 * repository's observables must emit there.
 */
package com.huawei.holosens.ui.home.add;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.home.add.data.AddDeviceRepository;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;

import java.util.Map;

import rx.functions.Action1;

/**
 * 添加新的设备
 */
public class AddDeviceViewModel extends BaseViewModel {
    /**
     * Exposed through getHoloDeviceInfo.
     */
    private MutableLiveData<ResponseData<Map<String, Object>>> mBeanMutableData = new MutableLiveData<>();

    /**
     * One shared result channel for four flows: enterprise add, personal add, bind without org and
     * bind to org. Observers see whichever response arrived last, whatever flow produced it.
     */
    private MutableLiveData<ResponseData<AddDeviceBean>> mPersonalAddDeviceResult = new MutableLiveData<>();

    /**
     * Receives the SIPInfoBean response of addGuoBiaoDev only.
     */
    private MutableLiveData<ResponseData<SIPInfoBean>> mGuobiaoData = new MutableLiveData<>();

    private AddDeviceRepository mAddDeviceRepository;

    public AddDeviceViewModel(AddDeviceRepository repository) {
        // 仓库
        mAddDeviceRepository = repository;
    }

    /**
     * The arguments go to the repository unchanged and in the same order. Each response replaces
     * the value in mGuobiaoData.
     */
    public void addGuoBiaoDev(String ext_type, String device_code, String domain_code, String deviceId, String name) {
        mAddDeviceRepository.addGuoBiaoDevice(ext_type, device_code, domain_code, deviceId, name)
                .subscribe(new Action1<ResponseData<SIPInfoBean>>() {
                    @Override
                    public void call(ResponseData<SIPInfoBean> response) {
                        mGuobiaoData.setValue(response);
                    }
                });
    }

    /**
     * Writes to the same LiveData as personalAddHoloDevice, so observers of
     * getPersonalAddDeviceResult also get enterprise results.
     */
    public void enterpriseAddHoloDevice(String deviceId, String name, String password) {
        mAddDeviceRepository.enterpriseAddHoloDevice(deviceId, name, password)
                .subscribe(new Action1<ResponseData<AddDeviceBean>>() {
                    @Override
                    public void call(ResponseData<AddDeviceBean> response) {
                        mPersonalAddDeviceResult.setValue(response);
                    }
                });
    }

    public LiveData<ResponseData<SIPInfoBean>> getGuobiaoDeviceInfo() {
        return mGuobiaoData;
    }

    public LiveData<ResponseData<Map<String, Object>>> getHoloDeviceInfo() {
        return mBeanMutableData;
    }

    public LiveData<ResponseData<AddDeviceBean>> getPersonalAddDeviceResult() {
        return mPersonalAddDeviceResult;
    }

    public void personalAddHoloDevice(String deviceId, String name) {
        mAddDeviceRepository.personalAddHoloDevice(deviceId, name)
                .subscribe(new Action1<ResponseData<AddDeviceBean>>() {
                    @Override
                    public void call(ResponseData<AddDeviceBean> response) {
                        mPersonalAddDeviceResult.setValue(response);
                    }
                });
    }

    /**
     * The add result of every flow, the device login's binds included.
     */
    public LiveData<ResponseData<AddDeviceBean>> getAddDeviceResult() {
        // Returns the same object as getPersonalAddDeviceResult, so observing either getter gives
        // the same stream.
        return mPersonalAddDeviceResult;
    }

    public void bindDeviceWithoutOrg(String deviceId, String verifyCode, String password) {
        // Sends the same request as bindDeviceToOrg, with orgId passed as null.
        mAddDeviceRepository.bindHoloDevice(deviceId, verifyCode, null, password)
                .subscribe(response -> mPersonalAddDeviceResult.setValue(response));
    }

    public void bindDeviceToOrg(String deviceId, String verifyCode, String orgId, String password) {
        mAddDeviceRepository.bindHoloDevice(deviceId, verifyCode, orgId, password)
                .subscribe(response -> mPersonalAddDeviceResult.setValue(response));
    }
}
