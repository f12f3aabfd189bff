/*
 * Builds request parameters for device-detail operations and hands them to the network layer,
 * returning RxJava Observables that callers subscribe to. Several methods attach an auth header
 * built from the stored token, and the enterprise-scoped calls also read the current enterprise id
 * from LocalStore. requestDeviceDetail chooses its path by account type: enterprise accounts call
 * getDevDetail directly, while other accounts call requestDeviceInfo and map the DevInfo result
 * into a DevInfoBean through transform and transformToDevInfoBean. Most remaining methods pass
 * their arguments straight to Api.Imp, ApiForSetting or SendCmdInterfaceUtils without change.
 */
package com.huawei.holosens.ui.devices.list.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForSetting;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DelDevChannels;
import com.huawei.holosens.ui.devices.list.data.model.DevInfo;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DevWifiInfo;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.LightSwitchListBean;
import com.huawei.holosens.ui.devices.list.data.model.RebootBean;
import com.huawei.holosens.ui.devices.list.data.model.RebootGBBean;
import com.huawei.holosens.ui.devices.list.data.model.RotationAngleBean;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;
import com.huawei.holosens.ui.devices.list.data.model.UpdateBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Enum singleton: the single INSTANCE holds no mutable state, so every method depends only on its
 * arguments and on values read from LocalStore at call time.
 */
public enum DeviceDetailRepository {
    INSTANCE;

    /**
     * SET_INFO is passed to devSendCmd as the command category, and DEV_REBOOT is sent as the
     * "method" field of the request body; both are used only by rebootEnterpriseDevice.
     */
    private static final String SET_INFO = "set_info";
    private static final String DEV_REBOOT = "dev_reboot";

    /**
     * needCache only reaches the network layer on the enterprise branch; on the personal branch it
     * is ignored. Both branches emit ResponseData<DevInfoBean>, so callers need not know which
     * endpoint answered.
     */
    public Observable<ResponseData<DevInfoBean>> requestDeviceDetail(String devCode, boolean needCache) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", devCode);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // user_type 1: enterprise account
        if (LocalStore.INSTANCE.getInt("user_type", 0) == 1) {
            // The enterprise id is read under the key "current_enterprirse", the same key every
            // enterprise-scoped method in this class uses, so the spelling must match wherever the
            // value is written.
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
            baseRequestParam.putAll(params);
            return Api.Imp.getDevDetail(baseRequestParam, needCache);
        }
        baseRequestParam.putAll(params);
        Observable<ResponseData<DevInfo>> responseDataObservable = Api.Imp.requestDeviceInfo(baseRequestParam);
        // flatMap turns each raw ResponseData<DevInfo> into a ResponseData<DevInfoBean>, giving
        // the personal branch the same result type as the enterprise branch.
        return responseDataObservable.flatMap(new Func1<ResponseData<DevInfo>, Observable<ResponseData<DevInfoBean>>>() {
            @Override
            public Observable<ResponseData<DevInfoBean>> call(ResponseData<DevInfo> devInfoResponseData) {
                return transform(devInfoResponseData);
            }
        });
    }

    /**
     * Only the response code and the converted data are carried over into the new ResponseData.
     * When getData() is null the result still holds an empty DevInfoBean rather than null data.
     */
    private Observable<ResponseData<DevInfoBean>> transform(ResponseData<DevInfo> devInfoResponseData) {
        ResponseData<DevInfoBean> responseData = new ResponseData<>();
        responseData.setCode(devInfoResponseData.getCode());
        DevInfo rawData = devInfoResponseData.getData();
        responseData.setData(transformToDevInfoBean(rawData));
        return Observable.just(responseData);
    }

    /**
     * With a null DevInfo every field keeps its default, including connectType. With a non-null
     * DevInfo, connectType is always set to 1 and the other fields are copied one to one.
     */
    private DevInfoBean transformToDevInfoBean(DevInfo devInfo) {
        DevInfoBean devInfoBean = new DevInfoBean();
        if (devInfo != null) {
            devInfoBean.setDeviceName(devInfo.getDeviceName());
            devInfoBean.setDeviceState(devInfo.getDeviceState());
            devInfoBean.setDeviceId(devInfo.getDeviceId());
            devInfoBean.setDeviceType(devInfo.getDeviceType());
            devInfoBean.setModel(devInfo.getModel());
            devInfoBean.setFirmware(devInfo.getFirmware());
            devInfoBean.setMac(devInfo.getMac());
            devInfoBean.setAbility(devInfo.getAbility());
            devInfoBean.setConnectType(1);
            devInfoBean.setLastOfflineTime(devInfo.getLastOfflineTime());
            devInfoBean.setLastOnlineTime(devInfo.getLastOnlineTime());
            devInfoBean.setManufacture(devInfo.getManufacture());
            devInfoBean.setDeviceUpdate(devInfo.getDeviceUpdate());
        }
        return devInfoBean;
    }

    public Observable<ResponseData<Object>> deleteDevice(List<DelDevChannels> delDevChannels) {
        return Api.Imp.deleteDevice(delDevChannels);
    }

    /**
     * Enterprise delete: enterprise id and device id go into the body, and the token goes into the
     * header.
     */
    public Observable<ResponseData<Bean>> deleteEnterpriseDevice(String devCode) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        params.put("device_id", devCode);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.deleteEnterpriseDevice(baseRequestParam);
    }

    public Observable<ResponseData<DevWifiInfo>> getDevWifiInfo(String devCode, String channelId) {
        return Api.Imp.getDevWifiInfo(devCode, channelId);
    }

    /**
     * Sends the same request as the personal branch of requestDeviceDetail but returns the raw
     * DevInfo without converting it to DevInfoBean.
     */
    public Observable<ResponseData<DevInfo>> requestDeviceInfo(String devCode) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", devCode);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        baseRequestParam.putAll(params);
        return Api.Imp.requestDeviceInfo(baseRequestParam);
    }

    public Observable<ResponseData<RotationAngleBean>> getRotateInfo(String devCode, String channelId) {
        return Api.Imp.getRotateInfo(devCode, channelId);
    }

    public Observable<ResponseData<Bean>> rotate180(String devCode, String channelId, String toAngle) {
        return Api.Imp.rotate180(devCode, channelId, toAngle);
    }

    public Observable<ResponseData<CmdResult<Object>>> reboot(String devCode, int hwType) {
        return Api.Imp.reboot(devCode, hwType);
    }

    /**
     * The payload type depends on isHuaweiHostDevice: RebootGBBean keeps channelId as a string,
     * while RebootBean needs it as an int. A non-numeric channelId therefore throws
     * NumberFormatException on the non-host path while the request is being built, before any
     * Observable is returned.
     */
    public Observable<ResponseData<CmdResult<Object>>> rebootEnterpriseDevice(String devCode, String channelId, boolean isHuaweiHostDevice) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("method", DEV_REBOOT);
        if (isHuaweiHostDevice) {
            // toJsonTree makes "param" a nested JSON element rather than an escaped string.
            params.put("param", new Gson().toJsonTree(new RebootGBBean(0, channelId)));
        } else {
            params.put("param", new Gson().toJsonTree(new RebootBean(0, Integer.parseInt(channelId))));
        }
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // The anonymous TypeToken subclass captures the generic type CmdResult<Object>, which a
        // plain Class object cannot express, so the response can be parsed into that shape.
        return Api.Imp.devSendCmd(baseRequestParam, LocalStore.INSTANCE.getString("current_enterprirse"), devCode, channelId, SET_INFO, new TypeToken<CmdResult<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<LightSwitchListBean>> getLightSwitchInfo(String deviceId, String channelId) {
        return Api.Imp.getLightSwitchInfo(deviceId, channelId);
    }

    public Observable<ResponseData<Object>> lightSwitch(String deviceId, String channelId, String status) {
        return Api.Imp.lightSwitch(deviceId, channelId, status);
    }

    /**
     * Reads the enterprise id from LocalStore here, whereas updateFirmware requires the caller to
     * pass it in.
     */
    public Observable<ResponseData<CmdResult<UpdateCheckBean>>> checkVersionUpdate(String devCode, String channelId) {
        String enterprirseId = LocalStore.INSTANCE.getString("current_enterprirse");
        return SendCmdInterfaceUtils.getInstanse().checkDeviceVersion(enterprirseId, devCode, channelId);
    }

    public Observable<ResponseData<CmdResult<Object>>> updateFirmware(String devCode, String enterprirseId,  String url, UpdateBean bean) {
        return SendCmdInterfaceUtils.getInstanse().updateDeviceVersion(false, devCode, enterprirseId, url, null, bean);
    }

    /**
     * getVerifyCode and resetDevice both pass straight through to ApiForSetting; this class does
     * not link the code fetched by one to the code sent by the other.
     */
    public Observable<ResponseData<Bean>> getVerifyCode(String deviceId, String channelId) {
        return ApiForSetting.INSTANCE.getVerifyCode(deviceId, channelId);
    }

    public Observable<ResponseData<Bean>> resetDevice(String deviceId, String channelId, String verifyCode) {
        return ApiForSetting.INSTANCE.resetDevice(deviceId, channelId, verifyCode);
    }

    public Observable<ResponseData<GetTargetsAuthVo>> getTargetIdentifyProtocol(String deviceId, String channelId) {
        return ApiForSetting.INSTANCE.getTargetIdentifyProtocol(deviceId, channelId);
    }

    /**
     * chIdList is forwarded as given, with no filtering or deduplication here.
     */
    public Observable<ResponseData<SetTargetsAuthRet>> setTargetIdentifyProtocol(String deviceId, String channelId, List<String> chIdList) {
        return ApiForSetting.INSTANCE.setTargetIdentifyProtocol(deviceId, channelId, chIdList);
    }

    /**
     * Unlike checkVersionUpdate, no enterprise id is read or passed for this command.
     */
    public Observable<ResponseData<CmdResult<Object>>> getAbility(String deviceCode, String channelId) {
        return SendCmdInterfaceUtils.getInstanse().getAbility(deviceCode, channelId);
    }
}
