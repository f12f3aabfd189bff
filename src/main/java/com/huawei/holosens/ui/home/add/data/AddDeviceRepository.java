/*
 * Enum singleton that forwards each add or bind request unchanged to Api.Imp and returns its
 * Observable. Subscribing, and handling the response, is left to AddDeviceViewModel. The data
 * source is created once, along with the single constant.
 */
package com.huawei.holosens.ui.home.add.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;

import rx.Observable;

/**
 * 操作仓库
 */
public enum AddDeviceRepository {
    /**
     * The only instance, built when the enum class initialises, with its own AddDataSource.
     */
    INSTANCE(AddDataSource.newInstance());

    private final AddDataSource dataSource;

    AddDeviceRepository(AddDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<AddDeviceBean>> enterpriseAddHoloDevice(String deviceId, String name, String password) {
        return Api.Imp.enterpriseAddHoloDevice(deviceId, name, password);
    }

    public Observable<ResponseData<AddDeviceBean>> personalAddHoloDevice(String deviceId, String name) {
        return Api.Imp.personalAddHoloDevice(deviceId, name);
    }

    public Observable<ResponseData<SIPInfoBean>> addGuoBiaoDevice(String ext_type, String device_code, String domain_code, String deviceId, String name) {
        return Api.Imp.addGuoBiaoDevice(ext_type, device_code, domain_code, deviceId, name);
    }

    /**
     * orgId may be null, as it is for bindDeviceWithoutOrg. One endpoint serves both bind flows.
     */
    public Observable<ResponseData<AddDeviceBean>> bindHoloDevice(String deviceId, String verifyCode, String orgId, String password) {
        return Api.Imp.bindHoloDevice(deviceId, verifyCode, orgId, password);
    }
}
