/*
 * Exposes channel-related server calls to the UI: fetching Holo and GB28181 channel info, renaming
 * channels and devices, deleting channels, reading and setting target-identify protocols, and
 * sending intelligent ability and status commands to a device. Most methods subscribe to an
 * observable from ChannelBaseInfoRepository, SendCmdInterfaceUtils or Api.Imp and put each emitted
 * ResponseData into a private MutableLiveData. The matching getter exposes that LiveData, so a
 * screen observes the getter first and then calls the request method. The two target-protocol
 * methods instead hand the repository observable to the caller. Command replies use two separate
 * streams: cmdResOut for requestIntelligentAbility and requestIntelligentStatus, and cmdResultData
 * for queryChannelAbility and requestSmartStatus.
 */
package com.huawei.holosens.ui.devices.channel;

import com.huawei.holosens.ui.devices.smarttask.data.model.SmartAbilityResult;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.channel.data.ChannelBaseInfoRepository;
import com.huawei.holosens.ui.devices.channel.data.model.CmdResOut;
import com.huawei.holosens.ui.devices.channel.data.model.Gb28181ChannelInfo;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DeviceDetailBean;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class ChannelBaseInfoViewModel extends BaseViewModel {
    private ChannelBaseInfoRepository mRepo;
    /**
     * Each of these holds only the latest response. A new request overwrites the previous value,
     * and an observer that attaches later receives just that last value.
     */
    private MutableLiveData<ResponseData<DeviceDetailBean>> editChannelName = new MutableLiveData<>();
    private MutableLiveData<ResponseData<HoloChannelInfo>> holoChannelInfo = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Gb28181ChannelInfo>> gb28181ChannelInfo = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> channelInfo = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> appDevice = new MutableLiveData<>();
    /**
     * Filled only through sendCmd, so replies to both intelligent_ability_get and
     * intelligent_status_get land here and share one stream.
     */
    private MutableLiveData<ResponseData<CmdResOut<Object>>> cmdResOut = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> deleteChannelResult = new MutableLiveData<>();

    public ChannelBaseInfoViewModel(ChannelBaseInfoRepository repository) { this.mRepo = repository; }

    public LiveData<ResponseData<DeviceDetailBean>> getEditChannelName() { return editChannelName; }

    public LiveData<ResponseData<HoloChannelInfo>> getHoloChannelInfo() { return holoChannelInfo; }

    public LiveData<ResponseData<Gb28181ChannelInfo>> getGb28181ChannelInfo() { return gb28181ChannelInfo; }

    public LiveData<ResponseData<Object>> getModifyChannelInfo() { return channelInfo; }

    public LiveData<ResponseData<Object>> getAppEditDevice() { return appDevice; }

    public LiveData<ResponseData<CmdResOut<Object>>> getCmdResOut() { return cmdResOut; }

    /**
     * Unlike the other getters, this returns the MutableLiveData itself, so a screen can also
     * write or reset the value.
     */
    public MutableLiveData<ResponseData<Object>> getDeleteChannelResult() { return deleteChannelResult; }

    private void sendCmd(BaseRequestParam baseRequestParam, String deviceId, String channelId,
        String intelligentChannelList) {
        SendCmdInterfaceUtils.getInstanse()
            .sendCmd(baseRequestParam, deviceId, channelId, intelligentChannelList)
            .subscribe(resCmdArrayVoResponseData -> cmdResOut.setValue(resCmdArrayVoResponseData));
    }

    /**
     * 获取holo设备通道信息
     */
    public void requestHoloChannelInfo(String deviceId, String channelId) {
        // setValue must be called on the main thread, so the repository observable is expected to
        // emit there. deleteChannel uses postValue instead, which may be called from any thread.
        mRepo.getHoloChannelInfo(deviceId, channelId)
            .subscribe((Action1<ResponseData<HoloChannelInfo>>) holoChannelInfoResponseData -> holoChannelInfo.setValue(
                holoChannelInfoResponseData));
    }

    /**
     * 获取Gb28181设备通道信息
     */
    public void requestGb28181ChannelInfo(String deviceId, String channelId) {
        mRepo.getGb28181ChannelInfo(deviceId, channelId)
            .subscribe((Action1<ResponseData<Gb28181ChannelInfo>>) gb28181ChannelInfoResponseData -> gb28181ChannelInfo.setValue(
                gb28181ChannelInfoResponseData));
    }

    /**
     * 编辑通道信息
     */
    public void modifyChannelInfo(String deviceCode, String channelId, String name) {
        mRepo.modifyChannelInfo(deviceCode, channelId, name)
            .subscribe((Action1<ResponseData<Object>>) objectResponseData -> channelInfo.setValue(objectResponseData));
    }

    /**
     * Builds {"method":"intelligent_ability_get","param":{"channel_id":N}} with the stored token
     * as header, where N is intelligentChannelList. The same N is also passed to sendCmd as the
     * channel-list string, while channelId travels separately. For example, intelligentChannelList
     * 2 gives channel_id 2 and list "2".
     */
    public void requestIntelligentAbility(String host, String channelId, int intelligentChannelList) {
        // 封装请求参数
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel_id", intelligentChannelList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        // LinkedHashMap keeps insertion order, so method comes before param whenever the map is
        // serialized in iteration order.
        Map<String, Object> map = new LinkedHashMap<>();
        // 请求方法
        map.put("method", "intelligent_ability_get");
        // 请求参数
        map.put("param", jsonObject);
        baseRequestParam.putAll(map);
        // The token is read from LocalStore on every call, so each request carries the session
        // token current at that moment.
        Map<String, Object> headers = HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
        baseRequestParam.putAllHeader(headers);
        sendCmd(baseRequestParam, host, channelId, String.valueOf(intelligentChannelList));
    }

    /**
     * Same body as requestIntelligentAbility but with method intelligent_status_get. Its reply
     * also arrives in cmdResOut, so an observer has to tell the two replies apart by their
     * content.
     */
    public void requestIntelligentStatus(String host, String channelId, int intelligentChannelList) {
        // 封装请求参数
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel_id", intelligentChannelList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        // 请求方法
        map.put("method", "intelligent_status_get");
        // 请求参数
        map.put("param", jsonObject);
        baseRequestParam.putAll(map);
        Map<String, Object> headers = HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
        baseRequestParam.putAllHeader(headers);
        sendCmd(baseRequestParam, host, channelId, String.valueOf(intelligentChannelList));
    }

    /**
     * 应用修改设备名称
     *
     * @param deviceId 设备Id
     * @param parentId 父设备Id
     * @param name 修改名称
     */
    public void appEditDevice(String deviceId, String parentId, String name) {
        mRepo.appEditDevice(deviceId, parentId, name)
            .subscribe((Action1<ResponseData<Object>>) objectResponseData -> appDevice.setValue(objectResponseData));
    }

    /**
     * 删除通道
     */
    public void deleteChannel(String deviceCode, int channels) {
        // postValue hands the value to the main thread, so this subscription may emit on any
        // thread. Observers see the result after that hop.
        mRepo.deleteChannel(deviceCode, channels)
            .subscribe(result -> deleteChannelResult.postValue(result));
    }

    /**
     * 获取目标识别协议
     */
    public Observable<ResponseData<GetTargetsAuthVo>> getTargetIdentifyProtocol(String deviceCode, String channelId) {
        // Nothing is subscribed here and no LiveData is updated; the caller subscribes and handles
        // the response itself.
        return mRepo.getTargetIdentifyProtocol(deviceCode, channelId);
    }

    /**
     * 设置协议
     */
    public Observable<ResponseData<SetTargetsAuthRet>> setTargetIdentifyProtocol(String deviceId, String channelId,
        List<String> channelList) {
        return mRepo.setTargetIdentifyProtocol(deviceId, channelId, channelList);
    }

    /**
     * Shared by queryChannelAbility and requestSmartStatus, so whichever reply is posted last is
     * the value observers see.
     */
    private final MutableLiveData<ResponseData<CmdResult<Object>>> cmdResultData = new MutableLiveData<>();

    public LiveData<ResponseData<CmdResult<Object>>> getCmdResultData() {
        return cmdResultData;
    }

    /** Sends intelligent_ability_get for one channel; the reply arrives in getCmdResultData. */
    public void queryChannelAbility(String deviceId, int channelId) {
        // Here the parameter is a plain map rather than a fastjson JSONObject. channelId serves
        // both as channel_id and, as a string, as the channel argument of sendCmd; for example, 3
        // becomes "3".
        Map<String, Object> cmdParam = new LinkedHashMap<>();
        cmdParam.put("channel_id", channelId);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("method", "intelligent_ability_get");
        map.put("param", cmdParam);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // The anonymous TypeToken captures the generic type CmdResult<Object> despite erasure, so
        // the reply can be parsed into that type. postValue lets the result arrive from any
        // thread.
        Api.Imp.<CmdResult<Object>>sendCmd(baseRequestParam, deviceId, String.valueOf(channelId),
            new TypeToken<CmdResult<Object>>() {
            }.getType()).subscribe(cmdResultData::postValue);
    }

    /** Sends intelligent_status_get for the abilities the channel reported; the reply arrives in getCmdResultData. */
    public void requestSmartStatus(String deviceId, int channelId, SmartAbilityResult ability) {
        // The set of statuses queried comes from the SmartAbilityResult passed in, usually the
        // reply to an earlier ability query.
        SendCmdInterfaceUtils.getInstance().querySmartStatus(deviceId, String.valueOf(channelId), ability)
            .subscribe(cmdResultData::postValue);
    }
}
