/*
 * Singleton enum for device-info server calls. editGB28181Device builds its request body from the
 * current enterprise id, the device id and whichever optional fields are non-empty. It adds a
 * header built from the stored token, then chooses one of two endpoints by whether credentials
 * were given. The other methods pass their arguments straight to Api.Imp without building
 * parameters here.
 */
package com.huawei.holosens.ui.home.add.deviceInfo.data;

import android.text.TextUtils;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;

import rx.Observable;

public enum DevInfoRepository {
    /**
     * The single instance creates its data source once, when the enum class is initialised.
     */
    INSTANCE(DevInfoDataSource.newInstance());

    private final DevInfoDataSource dataSource;

    DevInfoRepository(DevInfoDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<Object>> editGB28181Device(String deviceId, String deviceName, String deviceUserName, String devicePassWord) {
        Observable<ResponseData<Object>> result;
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        BaseRequestParam requestParam = new BaseRequestParam();
        // LinkedHashMap keeps the keys in insertion order: enterprise_id, device_id, then the
        // optional fields.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", enterpriseId);
        params.put("device_id", deviceId);
        // TextUtils.isEmpty treats null and "" alike, so both leave the field out of the request.
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("device_name", deviceName);
        }
        if (!TextUtils.isEmpty(deviceUserName)) {
            params.put("device_username", deviceUserName);
        }
        if (!TextUtils.isEmpty(devicePassWord)) {
            params.put("device_password", devicePassWord);
        }
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));

        // Example: name "Cam1" with empty username and password goes to editGB28181DevicePC with
        // enterprise_id, device_id and device_name. If either credential is given, the call goes
        // to editGB28181Device.
        if (TextUtils.isEmpty(deviceUserName) && TextUtils.isEmpty(devicePassWord)) {
            result = Api.Imp.editGB28181DevicePC(requestParam);
        } else {
            result = Api.Imp.editGB28181Device(requestParam);
        }
        return result;
    }

    public Observable<ResponseData<Object>> editGB28181DeviceName(String deviceId, String deviceName) {
        return Api.Imp.editGB28181DeviceName(deviceId, deviceName);
    }

    public Observable<ResponseData<Object>> modifyGBChannelName(String deviceId, String channelId, String channelName) {
        return Api.Imp.modifyGBChannelName(deviceId, channelId, channelName);
    }

    /**
     * 移动设备到新的组织
     *
     * @param id 设备id
     * @param orgId 组织ID
     */
    public Observable<ResponseData<Object>> moveDevicesOrg(String id, String orgId, int type) {
        return Api.Imp.moveDevicesOrg(id, orgId, type);
    }
}
