/*
 * Serves the alarm detail screen's data from one enum instance. Some calls are plain forwards to
 * the AlarmDetailDataSource created with INSTANCE. Others build request maps here from LocalStore
 * values (token, user type, current enterprise) and AppUtils version checks, then call Api.Imp,
 * SendCmdInterfaceUtils or ApiForDevice. The only mutable state is an in-memory channel-list cache
 * that getChannelList fills; every caller of INSTANCE shares it for as long as the enum lives.
 */
package com.huawei.holosens.ui.home.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmInfoBean;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyDetailBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.LocalPbMtsRequestBean;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.data.model.OrganizationPath;
import com.huawei.holosens.ui.home.data.model.TimeBean;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 告警详情的仓库层.
 */
public enum AlarmDetailRepository {
    /**
     * The single constant creates its data source once, when the enum class is initialised, and
     * every forwarding method goes through that instance.
     */
    INSTANCE(AlarmDetailDataSource.newInstance());

    private final AlarmDetailDataSource dataSource;

    /**
     * Channel lists fetched by device id, for getChannelList's cacheable path.
     */
    private final Map<String, ResponseData<ChannelListResult>> channelListCache = new ConcurrentHashMap<>();

    AlarmDetailRepository(AlarmDetailDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<AlarmInfoBean>> getAlarmInfo(String channelId, String pictureUrl) {
        return dataSource.getAlarmInfo(channelId, pictureUrl);
    }

    /**
     * Sends the faceDatabase_read command through SendCmdInterfaceUtils, reading the user type and
     * current enterprise from LocalStore at call time; unlike readFace, it sends no group_id and
     * builds no header here.
     */
    public Observable<ResponseData<CmdResult<Object>>> getFaceData(String channelId, String deviceId, String faceId) {
        JSONObject jsonActive = new JSONObject();
        try {
            // face_ids is sent as an array even for one face; if put throws a JSONException, the
            // exception is only printed and the command is still sent with whatever the object
            // holds.
            jsonActive.put("face_ids", new String[]{faceId});
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        // LinkedHashMap keeps insertion order, so method comes before param in the command map.
        LinkedHashMap<String, Object> cmd = new LinkedHashMap<>();
        cmd.put("method", "faceDatabase_read");
        cmd.put("param", jsonActive);
        return SendCmdInterfaceUtils.getInstanse().sendCmd(cmd, LocalStore.INSTANCE.getInt("user_type"),
                LocalStore.INSTANCE.getString("current_enterprirse"), channelId, String.valueOf(deviceId));
    }

    /**
     * 获取本地视频（录像）列表.
     */
    public Observable<ResponseData<CmdResult<LocalRecordBean>>> getGbLocalVideos(PlayItem selectedChannel,
            String channelId, String startTime, int fromIndex, int toIndex) {
        return dataSource.getGbLocalVideos(selectedChannel, channelId, startTime, fromIndex, toIndex);
    }

    /**
     * 获取P2P回放连接信息.
     */
    public Observable<ResponseData<P2PResp>> getP2pConnectPlayback(String deviceId, String channeld, String from) {
        // Builds a one-element channels list for the given device, channel and from value;
        // fastjson's JSON.toJSON below turns it into a JSON structure for the body.
        List<LocalPbMtsRequestBean> channels = new ArrayList<>();
        channels.add(new LocalPbMtsRequestBean(deviceId, channeld, from));
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> param = new LinkedHashMap<>();
        // enterprise_id goes into the body only outside the personal version; personal requests
        // carry just the channels list.
        if (!AppUtils.isPersonalVersion()) {
            param.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        param.put("channels", JSON.toJSON(channels));
        requestParam.putAll(param);
        requestParam.putAllHeader(HeaderUtil.tokenAndTypeHeaderWithNoEnterprise());
        return Api.Imp.getP2pConnectPlayback(requestParam);
    }

    public Observable<ResponseData<CloudRecordList>> getRecords(String deviceId, String channelId, String startTime, String endTime) {
        return dataSource.getRecords(deviceId, channelId, startTime, endTime);
    }

    public Observable<ResponseData<AlarmInfoBean>> queryAlarmDetail(String alarmId, BaseRequestParam param) {
        return Api.Imp.getAlarmDetail(alarmId, param);
    }

    public Observable<ResponseData<FrequencyDetailBean>> queryFrequencyDetail(String deviceId, BaseRequestParam param) {
        return Api.Imp.getFrequencyDetail(deviceId, param);
    }

    public Observable<ResponseData<TimeBean>> requestAlarmFrequency(String deviceId, String channelId) {
        return dataSource.requestAlarmInterval(deviceId, channelId);
    }

    /**
     * Arguments pass by position: time fills the data source's token parameter and interval its
     * frequency parameter.
     */
    public Observable<ResponseData<Object>> setAlarmFrequency(String channelId, String time, int interval) {
        return dataSource.setAlarmFrequency(channelId, time, interval);
    }

    /**
     * Reads one face of a face library (group) on the device, for the alarm's target picture.
     */
    public Observable<ResponseData<CmdResult<Object>>> readFace(String deviceId, String channelId, String faceId, long groupId) {
        // Same faceDatabase_read command as getFaceData, but narrowed to one face library by
        // group_id and sent straight through Api.Imp.sendCmd, with a header built from the stored
        // token.
        JSONObject param = new JSONObject();
        param.put("face_ids", new String[]{faceId});
        param.put("group_id", groupId);
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> requestMap = new LinkedHashMap<>();
        requestMap.put("method", "faceDatabase_read");
        requestMap.put("param", param);
        requestParam.putAll(requestMap);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // The anonymous TypeToken subclass keeps the generic type CmdResult<Object> available at
        // runtime, which erasure would otherwise remove, so the response can be parsed into it.
        return Api.Imp.sendCmd(requestParam, deviceId, channelId, new TypeToken<CmdResult<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<HoloChannelInfo>> getHoloChannelInfo(String deviceId, String channelId) {
        return Api.Imp.getHoloChannelInfo(deviceId, channelId);
    }

    public Observable<ResponseData<ChannelListResult>> getChannelList(String deviceId) {
        // The one-argument form never returns a cached answer, but a successful answer it receives
        // is still stored for later cacheable calls.
        return getChannelList(deviceId, false);
    }

    /**
     * The channels of one device (first 1000). With cacheable, a successful answer already fetched
     * for that device is given again instead of a new request.
     */
    public Observable<ResponseData<ChannelListResult>> getChannelList(final String deviceId, boolean cacheable) {
        // ConcurrentHashMap rejects null keys, and this lookup runs before the cacheable check, so
        // deviceId must not be null even when cacheable is false.
        ResponseData<ChannelListResult> cached = channelListCache.get(deviceId);
        if (cacheable && cached != null) {
            return Observable.just(cached);
        }
        Map<String, Object> params = new LinkedHashMap<>();
        // Enterprise builds add the current enterprise and a device_org_id of "0"; personal builds
        // send only the paging and device fields.
        if (!AppUtils.isPersonalVersion()) {
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
            params.put("device_org_id", "0");
        }
        // A single page of at most 1000 channels from offset 0 is requested; channels past that
        // are not fetched.
        params.put("limit", 1000);
        params.put("offset", 0);
        params.put("device_id", deviceId);
        // Caching runs in doOnNext, so nothing is stored until the returned Observable is
        // subscribed and emits. Only code 1000 with data is kept: a first cacheable call finds no
        // entry, fetches, and stores that answer; a second cacheable call for the same device then
        // gets it through Observable.just with no request. Any other code is not stored, so the
        // next call fetches again. Entries are replaced but never removed here.
        return Api.Imp.getChannelList(params, false).doOnNext(response -> {
            if (response.getCode() == 1000 && response.getData() != null) {
                channelListCache.put(deviceId, response);
            }
        });
    }

    public Observable<ResponseData<OrganizationPath>> getDeviceOrgPath(String deviceId) {
        return ApiForDevice.INSTANCE.queryDeviceOrgPath(deviceId);
    }
}
