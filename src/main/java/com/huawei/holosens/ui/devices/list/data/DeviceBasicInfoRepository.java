/*
 * Gathers device-detail network calls behind one enum instance. Each method builds its request and
 * returns the rx Observable from Api.Imp or SendCmdInterfaceUtils, and subscribing is left to the
 * caller. Methods that build a BaseRequestParam fill a body map from the arguments and add
 * headers. Those headers come either from HeaderUtil.createHeader with the "token" value in
 * LocalStore, or from HeaderUtil.tokenAndTypeHeader. The enterprise id is read from the LocalStore
 * key "current_enterprirse" on each call, and the enum itself keeps no state.
 */
package com.huawei.holosens.ui.devices.list.data;

import android.text.TextUtils;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DeviceCharacteristic;
import com.huawei.holosens.ui.devices.list.data.model.DevicePasswordBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceUpgradeContentBean;
import com.huawei.holosens.ui.devices.list.data.model.SdCardInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateRetryBean;
import com.huawei.holosens.ui.devices.list.data.model.UpgradeStatus;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;

/**
 * basic information of device Repository.
 */
public enum DeviceBasicInfoRepository {
    /**
     * Single-instance.
     */
    INSTANCE;

    /**
     * Get device characteristics
     *
     * @param deviceId device id
     * @return ResponseData<DeviceCharacteristic>
     */
    public Observable<ResponseData<DeviceCharacteristic>> getDeviceCharacteristicDetail(String deviceId) {
        // Passes the device id straight through; no headers or body are built here.
        return Api.Imp.getDeviceCharacteristicDetail(deviceId);
    }

    /**
     * Get device firmware upgrade description
     *
     * @param deviceModel device model
     * @param version     version information
     * @return DeviceUpgradeContentBean
     */
    public Observable<ResponseData<DeviceUpgradeContentBean>> getFirmwareUpgradeDetail(String deviceModel,
                                                                                       String version) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        // LinkedHashMap keeps the keys in insertion order when they are copied into the param.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("device_model", deviceModel);
        map.put("version", version);
        baseRequestParam.putAll(map);
        LocalStore localRepository = LocalStore.INSTANCE;
        // The token is read from LocalStore on every call rather than cached, so a refreshed token
        // is picked up on the next request.
        String token = localRepository.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));
        return Api.Imp.getFirmwareUpgradeDetail(baseRequestParam);
    }

    /**
     * Modify device information.
     *
     * @param deviceId       device id
     * @param deviceName     device name
     * @param deviceUserName device user name
     * @param devicePassword device password
     * @return ResponseData<Object>
     */
    public Observable<ResponseData<Object>> editGB28181Device(String deviceId, String deviceName,
                                                              String deviceUserName, String devicePassword) {
        LocalStore localRepository = LocalStore.INSTANCE;
        // Read fresh from LocalStore each time; enterprise_id and device_id are always put in the
        // body.
        String enterpriseId = localRepository.getString("current_enterprirse");
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> bodyInfoMap = new LinkedHashMap<>();
        bodyInfoMap.put("enterprise_id", enterpriseId);
        bodyInfoMap.put("device_id", deviceId);
        // Only non-empty optional fields are sent. For example, passing just a name sends
        // enterprise_id, device_id and device_name, with no username or password keys.
        if (!TextUtils.isEmpty(deviceName)) {
            bodyInfoMap.put("device_name", deviceName);
        }
        if (!TextUtils.isEmpty(deviceUserName)) {
            bodyInfoMap.put("device_username", deviceUserName);
        }
        if (!TextUtils.isEmpty(devicePassword)) {
            bodyInfoMap.put("device_password", devicePassword);
        }
        baseRequestParam.putAll(bodyInfoMap);
        String token = localRepository.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));

        return Api.Imp.editGB28181Device(baseRequestParam);
    }

    /**
     * Edit device Name.
     *
     * @param deviceId   device Id
     * @param deviceName device Name
     * @return ResponseData<Object>
     */
    public Observable<ResponseData<Object>> editGB28181DeviceName(String deviceId, String deviceName) {
        // A name-only edit handed to Api.Imp with just the two ids; no headers are built in this
        // method.
        return Api.Imp.editGB28181DeviceName(deviceId, deviceName);
    }

    /**
     * Upgrade device firmware.
     *
     * @param isForceUpgrade     isForceUpgrade
     * @param deviceId           deviceId
     * @param targetVersion      targetVersion
     * @param newFirmwareVersion newFirmwareVersion
     * @param currentFirmware    currentFirmware
     * @param targetFirmwareBean targetFirmwareBean
     * @return ResponseData<CmdResult<Object>> Observable
     */
    public Observable<ResponseData<CmdResult<Object>>> updateFirmware(boolean isForceUpgrade, String deviceId,
                                                                      String targetVersion, String newFirmwareVersion,
                                                                      UpdateRetryBean currentFirmware,
                                                                      UpdateBean targetFirmwareBean) {
        // All six arguments are forwarded unchanged; building the request is left to
        // SendCmdInterfaceUtils.
        return SendCmdInterfaceUtils.getInstanse()
                .updateDeviceVersion(isForceUpgrade, deviceId, targetVersion, newFirmwareVersion, currentFirmware,
                        targetFirmwareBean);
    }

    /**
     * checkVersionUpdate
     *
     * @param deviceId    deviceId
     * @param deviceModel deviceModel
     * @return ResponseData<CmdResult<UpdateCheckBean>> Observable
     */
    public Observable<ResponseData<CmdResult<UpdateCheckBean>>> checkVersionUpdate(String deviceId,
                                                                                   String deviceModel) {
        // Only the enterprise id from LocalStore is added before delegating along with the device
        // id and model.
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        return SendCmdInterfaceUtils.getInstanse().checkDeviceVersion(enterpriseId, deviceId, deviceModel);
    }

    /**
     * queryUpgradeStatus
     *
     * @param deviceId  deviceId
     * @param executeId executeId
     * @return ResponseData<UpgradeStatus> Observable
     */
    public Observable<ResponseData<UpgradeStatus>> queryUpgradeStatus(String deviceId, String executeId) {
        // Forwards both ids as given, without headers or body built here.
        return SendCmdInterfaceUtils.getInstanse().queryUpgradeStatus(deviceId, executeId);
    }

    /**
     * Query device password setting status
     *
     * @return DevicePasswordBean
     */
    public Observable<ResponseData<DevicePasswordBean>> requestDevicePasswordStatus(String oldPwd, String newPwd,
                                                                                    String deviceId, int method) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        // Only method 1 adds a body, holding the current and new keys from oldPwd and newPwd. Any
        // other value sends headers only. In both cases method is also passed to the API call.
        if (method == 1) {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("current_security_key", oldPwd);
            map.put("new_security_key", newPwd);
            baseRequestParam.putAll(map);
        }
        // Headers here come from tokenAndTypeHeader instead of createHeader with the stored token.
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return Api.Imp.requestDevicePasswordStatus(baseRequestParam, deviceId, method);
    }

    /**
     * Request SIP information
     *
     * @param deviceId device id
     * @return SIPInfoBean
     */
    public Observable<ResponseData<SIPInfoBean>> requestSIPInfo(String deviceId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LocalStore localRepository = LocalStore.INSTANCE;
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The body holds the enterprise id from LocalStore and the given device id, in that order.
        map.put("enterprise_id", localRepository.getString("current_enterprirse"));
        map.put("device_id", deviceId);
        baseRequestParam.putAll(map);
        String token = localRepository.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));

        return Api.Imp.requestSIPInfo(baseRequestParam);
    }

    /**
     * Request formatting of the microSD card
     *
     * @param deviceId device id
     * @param method   request method
     * @return ResponseData<Object>
     */
    public Observable<ResponseData<Object>> requestFormatSdCard(String deviceId, int method) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> bodyInfoMap = new LinkedHashMap<>();
        // The body map is empty, so only the headers travel in the param; deviceId and method go
        // to the API call as separate arguments.
        baseRequestParam.putAll(bodyInfoMap);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        return Api.Imp.requestFormatSdCard(baseRequestParam, deviceId, method);
    }

    /**
     * Request the storage information of the microSD card
     *
     * @param deviceId device id
     * @param method   request method
     * @return ResponseData<SdCardInfoBean>
     */
    public Observable<ResponseData<SdCardInfoBean>> requestStorageCardInfo(String deviceId, int method) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> bodyInfoMap = new LinkedHashMap<>();
        // Built the same way as requestFormatSdCard: an empty body, token-and-type headers, and
        // the device id and method passed separately.
        baseRequestParam.putAll(bodyInfoMap);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        return Api.Imp.requestStorageCardInfo(baseRequestParam, deviceId, method);
    }
}
