/*
 * Single shared gateway that the frequency view models use for device lists, frequency face lists
 * and details, device commands, targets, face groups and target-identify settings. Each method
 * returns the underlying call's Observable directly, with no caching or transformation. Most calls
 * go to Api.Imp, but the two target-identify protocol calls go through ApiForSetting.INSTANCE.
 */
package com.huawei.holosens.ui.devices.frequency;

import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.model.peoplemg.Targets;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForSetting;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyDetailBean;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyFaceListBean;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

public enum FrequencyRepository {
    /**
     * One instance, created with its data source when the enum is first initialised, is shared by
     * every view model that FrequencyViewModelFactory builds.
     */
    INSTANCE(FrequencyDataSource.newInstance());

    private final FrequencyDataSource mDataSource;

    FrequencyRepository(FrequencyDataSource dataSource) {
        mDataSource = dataSource;
    }

    public Observable<ResponseData<AllDeviceBean>> queryAllDevice(BaseRequestParam params) {
        return Api.Imp.getDeviceList(params);
    }

    public Observable<ResponseData<FrequencyFaceListBean>> queryFrequencyList(String devId, BaseRequestParam params) {
        return Api.Imp.getFrequencyList(devId, params);
    }

    public Observable<ResponseData<FrequencyDetailBean>> queryFrequencyDetail(String viid, BaseRequestParam params) {
        return Api.Imp.getFrequencyDetail(viid, params);
    }

    /**
     * cmd, devId and toClass are forwarded to sendCmd unchanged. The result is typed only as
     * CmdResult<Object>, so callers must interpret the payload themselves.
     */
    public Observable<ResponseData<CmdResult<Object>>> querySnapFace(BaseRequestParam params, String cmd, String devId, Type toClass) {
        return Api.Imp.sendCmd(params, cmd, devId, toClass);
    }

    public Observable<ResponseData<Targets>> getTarget(String devId, BaseRequestParam params) {
        return Api.Imp.getTarget(devId, params);
    }

    public Observable<ResponseData<FaceGroupListBean>> queryFaceGroup(String devId, BaseRequestParam params) {
        return Api.Imp.getFaceGroup(devId, params);
    }

    public Observable<ResponseData<FaceAddResult>> addFace(String devId, BaseRequestParam params) {
        return Api.Imp.addFace(devId, params);
    }

    /**
     * Returns the same FaceAddResult type as addFace.
     */
    public Observable<ResponseData<FaceAddResult>> editTarget(String devId, BaseRequestParam params) {
        return Api.Imp.editTarget(devId, params);
    }
    /**
     * This setting goes through ApiForSetting rather than Api.Imp. The whole channelIds list is
     * sent in one request for the given device and state.
     */
    public Observable<ResponseData<SetTargetsAuthRet>> setTargetIdentifyProtocol(String deviceId, String state, List<String> channelIds) {
        return ApiForSetting.INSTANCE.setTargetIdentifyProtocol(deviceId, state, channelIds);
    }
    /**
     * Reads the setting for a single channel, while setTargetIdentifyProtocol writes a state for a
     * whole list of channels.
     */
    public Observable<ResponseData<GetTargetsAuthVo>> getTargetIdentifyProtocol(String deviceId, String channelId){
        return ApiForSetting.INSTANCE.getTargetIdentifyProtocol(deviceId, channelId);
    }

}
