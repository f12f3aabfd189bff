/*
 * Builds request bodies and headers for live view, playback, PTZ control and statistics calls, and
 * hands each to a matching Api.Imp method, returning its Observable as is. Each method creates a
 * fresh BaseRequestParam and fills a LinkedHashMap from its arguments, the PlayItem's channel and
 * values read from LocalStore ("current_enterprirse", "token", "user_id", "user_type"). It then
 * attaches a header map built by HeaderUtil. The enum holds no state of its own, so all shared
 * state lives in LocalStore. PTZ command methods send the token the PlayItem currently holds, so
 * that token has to be filled, for example from getPtzControlToken's response, before they are
 * called.
 */
package com.huawei.holosens.ui.home.data;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.live.CloudPlayRecordsBean;
import com.huawei.holosens.data.model.live.CloudPlayUrlBean;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.ChannelIdBean;
import com.huawei.holosens.ui.devices.list.data.model.ChannelIdGbBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.LocalPbMtsRequestBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpRequestBean;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.devices.list.data.model.PtzFiStartBean;
import com.huawei.holosens.ui.devices.list.data.model.PtzGbFiStartBean;
import com.huawei.holosens.ui.devices.list.data.model.PtzGbMoveStartBean;
import com.huawei.holosens.ui.devices.list.data.model.PtzMoveStartBean;
import com.huawei.holosens.ui.devices.list.data.model.PtzToken;
import com.huawei.holosens.ui.home.data.model.CloudJvmpBean;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.GBVideoBean;
import com.huawei.holosens.ui.home.data.model.GetStreamDetailResp;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.data.model.RecordDatesBean;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.ui.home.live.bean.LiveConnectStatisticsInfoBean;
import com.huawei.holosens.ui.home.live.bean.PlayDelayReportBean;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/*
 * 直播、回放 数据源
 */
public enum LiveBroadDataSource {
    /**
     * 单例
     */
    INSTANCE;

    /**
     * No request is made here; the list comes straight from the AlarmTypeSource singleton.
     */
    public List<AlarmTypeBean> getAlarmBeanList() {
        return AlarmTypeSource.INSTANCE.getAlarmTypeList();
    }

    /**
     * Queries which dates in the range have recordings, with record_type fixed to "ALL". It uses
     * tokenAndTypeHeader instead of the createHeader(token) used by most other methods.
     */
    public Observable<ResponseData<RecordDatesBean>> getCloudRecordDates(String currentDeviceId, String currentChannelId, String beginDate, String endDate) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> body = new LinkedHashMap<>();
        // The key "current_enterprirse" is used verbatim throughout this enum and must match the
        // key LocalStore was written with, or the enterprise id read here will not be the stored
        // one.
        body.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        body.put("device_id", currentDeviceId);
        body.put("channel_id", currentChannelId);
        body.put("start_date", beginDate);
        body.put("end_date", endDate);
        body.put("record_type", "ALL");
        param.putAll(body);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return Api.Imp.getCloudRecordDates(param);
    }

    /**
     * Sends a one-element channels list built from the item's parent device, channel and stream.
     * The same GB28181 flag both sets protocol "jvmp" on the bean and is passed to
     * Api.Imp.getConnectInfo, so the two choices always agree.
     */
    public Observable<ResponseData<MtsJvmpListBean>> getConnectInfo(PlayItem playItem) {
        boolean gb28181 = playItem.getChannel().isGB28181();
        List<MtsJvmpRequestBean> channels = new ArrayList<>();
        MtsJvmpRequestBean mtsJvmpRequestBean = new MtsJvmpRequestBean(playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelId(), playItem.getStream());
        if (gb28181) {
            mtsJvmpRequestBean.setProtocol("jvmp");
        }
        channels.add(mtsJvmpRequestBean);
        BaseRequestParam requestParams = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        // JSON.toJSON turns the bean list into a fastjson array, so the body carries JSON
        // structure instead of raw Java beans.
        map.put("channels", JSON.toJSON(channels));
        requestParams.putAll(map);
        requestParams.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getConnectInfo(requestParams, gb28181);
    }

    /**
     * Lists a GB device's own recordings by sending the "record_list_get" method through the
     * device command endpoint with target "playback". The anonymous TypeToken subclass keeps the
     * generic type CmdResult<LocalRecordBean> at runtime, which type erasure would otherwise lose,
     * so the response can be parsed into it.
     */
    public Observable<ResponseData<CmdResult<LocalRecordBean>>> getGbLocalVideos(PlayItem playItem, String beginTime, String endTime, int page, int pageSize) {
        LocalStore localStore = LocalStore.INSTANCE;
        String enterprise = localStore.getString("current_enterprirse");
        String deviceId = playItem.getChannel().getParentDeviceId();
        String channelId = playItem.getChannel().getChannelId();
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("method", "record_list_get");
        // Concatenating with "" converts the stream value to a String for GBVideoBean, whatever
        // its declared type.
        query.put("param", JSON.toJSON(new GBVideoBean(channelId, playItem.getStream() + "",
                beginTime, endTime, page, pageSize)));
        param.putAll(query);
        param.putAllHeader(HeaderUtil.createHeader(localStore.getString("token")));
        return Api.Imp.devSendCmd(param, enterprise, deviceId, channelId, "playback", new TypeToken<CmdResult<LocalRecordBean>>() {
        }.getType());
    }

    /**
     * Requests a playback URL for device-side recordings in the item's start–end window, always
     * with protocol "jvmp".
     */
    public Observable<ResponseData<CloudJvmpBean>> getLocalVideoUrl(PlayItem playItem) {
        String deviceId = playItem.getChannel().getParentDeviceId();
        String channelId = playItem.getChannel().getChannelId();
        String beginTime = playItem.getStartTime();
        String endTime = playItem.getEndTime();
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        map.put("enterprise_id", localStore.getString("current_enterprirse"));
        map.put("channel_id", channelId);
        map.put("device_id", deviceId);
        map.put("start_time", beginTime);
        map.put("end_time", endTime);
        map.put("protocol", "jvmp");
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(localStore.getString("token")));
        return Api.Imp.getLocalVideoUrl(param);
    }

    /**
     * Adds enterprise_id only when AppUtils.isPersonalVersion() is false, and pairs this with a
     * header that has no enterprise part. A personal build therefore sends only the channels
     * array.
     */
    public Observable<ResponseData<P2PResp>> getP2pConnectPlayback(String deviceCode, String channelCode, String stream) {

        List<LocalPbMtsRequestBean> channels = new ArrayList<>();
        LocalPbMtsRequestBean mtsJvmpRequestBean = new LocalPbMtsRequestBean(deviceCode, channelCode, stream);
        channels.add(mtsJvmpRequestBean);
        BaseRequestParam requestParams = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        if (!AppUtils.isPersonalVersion()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        map.put("channels", JSON.toJSON(channels));
        requestParams.putAll(map);
        requestParams.putAllHeader(HeaderUtil.tokenAndTypeHeaderWithNoEnterprise());
        return Api.Imp.getP2pConnectPlayback(requestParams);
    }

    /**
     * The body map stays empty, so putAll adds nothing. Device, channel, date range and offset all
     * go to Api.Imp as separate arguments, and the auth header is the only other content.
     */
    public Observable<ResponseData<CloudPlayRecordsBean>> getPersonalRecordsFromNet(String deviceCode, String channelCode, String beginDate, String endDate, int offset) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> body = new LinkedHashMap<>();
        param.putAll(body);
        param.putAllHeader(HeaderUtil.createAuthHeader());
        return Api.Imp.getCloudPlayRecords(param, deviceCode, channelCode, beginDate, endDate, offset);
    }

    /**
     * Asks for a PTZ control token for the item's device and channel. The PTZ command methods
     * below send whatever token the PlayItem holds, so this call normally comes first.
     */
    public Observable<ResponseData<PtzToken>> getPtzControlToken(PlayItem playItem) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> body = new LinkedHashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        body.put("enterprise_id", localStore.getString("current_enterprirse"));
        String deviceId = playItem.getChannel().getParentDeviceId();
        String channelId = playItem.getChannel().getChannelId();
        body.put("device_id", deviceId);
        body.put("channel_id", channelId);
        param.putAll(body);
        param.putAllHeader(HeaderUtil.createHeader(localStore.getString("token")));
        return Api.Imp.getPtzControlToken(param);
    }

    /**
     * Queries one page of cloud records with record_type 2 and limit 1000. The page argument is
     * sent as offset unchanged, with no multiplication by the limit. For example, page 2 sends
     * offset 2.
     */
    public Observable<ResponseData<CloudRecordList>> getRecords(String deviceId, String channelId, String beginCode, String endCode, int page) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> body = new LinkedHashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        body.put("enterprise_id", localStore.getString("current_enterprirse"));
        body.put("device_id", deviceId);
        body.put("channel_id", channelId);
        body.put("start_time", beginCode);
        body.put("end_time", endCode);
        body.put("record_type", 2);
        body.put("limit", 1000);
        body.put("offset", page);
        param.putAll(body);
        param.putAllHeader(HeaderUtil.createHeader(localStore.getString("token")));
        return Api.Imp.queryRecordList(param);
    }

    /**
     * Picks the client type from the stored user_type. A value of 0 means personal: no body is
     * sent and Client-Type is APP_PERSONAL. Any other value adds enterprise_id to the body and
     * uses APP_ENTERPRISE.
     */
    public Observable<ResponseData<GetStreamDetailResp>> getStreamDetail(PlayItem playItem) {
        BaseRequestParam param = new BaseRequestParam();
        LocalStore localStore = LocalStore.INSTANCE;
        HashMap<String, Object> headers = HeaderUtil.createHeader(localStore.getString("token"));
        String clientType;
        if (localStore.getInt("user_type") == 0) {
            clientType = "APP_PERSONAL";
        } else {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("enterprise_id", localStore.getString("current_enterprirse"));
            param.putAll(body);
            clientType = "APP_ENTERPRISE";
        }
        // Client-Type goes into the map returned by createHeader before putAllHeader, so it
        // travels together with the token header.
        headers.put("Client-Type", clientType);
        param.putAllHeader(headers);
        return Api.Imp.getStreamDetail(param, playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelId());
    }

    /**
     * Starts focus and iris movement. GB28181 channels keep the channel id as a string, while
     * other channels must have a decimal-integer id, or Integer.parseInt throws
     * NumberFormatException before any request is built.
     */
    public Observable<ResponseData<Bean>> ptzFiStart(PlayItem playItem, int focus, int aperture) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("method", "ptz_fi_start");
        // This text is sent as request data only. The focus and aperture values are passed through
        // here without any range check.
        map.put("comments", "fi speed ranges from -254 to 254;\\n > 0, focus far or iris open, otherwise the opposite direction.");
        if (playItem.getChannel().isGB28181()) {
            map.put("param", JSON.toJSON(new PtzGbFiStartBean(playItem.getChannel().getChannelId(), focus, aperture)));
        } else {
            map.put("param", JSON.toJSON(new PtzFiStartBean(Integer.parseInt(playItem.getChannel().getChannelId()), focus, aperture)));
        }
        requestParam.putAll(map);
        LocalStore localStore = LocalStore.INSTANCE;
        requestParam.putAllHeader(HeaderUtil.createHeader(localStore.getString("token")));

        // The PTZ command is addressed by enterprise, parent device and channel, and carries the
        // item's current control token.
        return Api.Imp.sendPtzCmd(requestParam, localStore.getString("current_enterprirse")
                , playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelId(), playItem.getPtzControlToken());
    }

    /**
     * Stops focus and iris. The channel-id bean follows the same GB28181 split as ptzFiStart, with
     * the same integer-id rule for non-GB channels.
     */
    public Observable<ResponseData<Bean>> ptzFiStop(PlayItem playItem) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("method", "ptz_fi_stop");
        map.put("comments", "stop focus and iris");
        if (playItem.getChannel().isGB28181()) {
            map.put("param", JSON.toJSON(new ChannelIdGbBean(playItem.getChannel().getChannelId())));
        } else {
            map.put("param", JSON.toJSON(new ChannelIdBean(Integer.parseInt(playItem.getChannel().getChannelId()))));
        }
        requestParam.putAll(map);
        LocalStore localStore = LocalStore.INSTANCE;
        requestParam.putAllHeader(HeaderUtil.createHeader(localStore.getString("token")));

        return Api.Imp.sendPtzCmd(requestParam, localStore.getString("current_enterprirse")
                , playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelId(), playItem.getPtzControlToken());
    }

    /**
     * Addresses the target by the stored user_id plus device and channel ids, not by the control
     * token. enterprise_id is added only when AppUtils.isPersonal() is false, which is a different
     * check from the isPersonalVersion() used for P2P playback.
     */
    public Observable<ResponseData<Bean>> ptzHeartBeat(PlayItem playItem) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> body = new LinkedHashMap<>();
        if (!AppUtils.isPersonal()) {
            LocalStore localStore = LocalStore.INSTANCE;
            body.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
        param.putAll(body);
        param.putAllHeader(HeaderUtil.authTypeHeader());

        // The earlier localStore variable is scoped to the if block, so this declaration is legal
        // and is needed on both branches.
        LocalStore localStore = LocalStore.INSTANCE;
        return Api.Imp.sendPtzHeartBeat(param, localStore.getString("user_id")
                , playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelId());
    }

    /**
     * Starts pan, tilt and zoom movement with the given vertical, horizontal and stretch values,
     * always with the "OPEN" flag. The GB/non-GB bean choice and the integer channel-id rule match
     * the focus commands.
     */
    public Observable<ResponseData<Bean>> ptzMoveStart(PlayItem playItem, int vertical, int horizontal, int stretch) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("method", "ptz_move_start");
        map.put("comments", "start move ptz");
        if (playItem.getChannel().isGB28181()) {
            map.put("param", JSON.toJSON(new PtzGbMoveStartBean(playItem.getChannel().getChannelId(), vertical, horizontal, stretch, "OPEN")));
        } else {
            map.put("param", JSON.toJSON(new PtzMoveStartBean(Integer.parseInt(playItem.getChannel().getChannelId()), vertical, horizontal, stretch, "OPEN")));
        }
        requestParam.putAll(map);
        LocalStore localStore = LocalStore.INSTANCE;
        requestParam.putAllHeader(HeaderUtil.createHeader(localStore.getString("token")));

        return Api.Imp.sendPtzCmd(requestParam, localStore.getString("current_enterprirse")
                , playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelId(), playItem.getPtzControlToken());
    }

    /**
     * Stops movement using the same channel-id-only beans as ptzFiStop, so either stop call needs
     * only the channel.
     */
    public Observable<ResponseData<Bean>> ptzMoveStop(PlayItem playItem) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("method", "ptz_move_stop");
        map.put("comments", "stop move ptz");
        if (playItem.getChannel().isGB28181()) {
            map.put("param", JSON.toJSON(new ChannelIdGbBean(playItem.getChannel().getChannelId())));
        } else {
            map.put("param", JSON.toJSON(new ChannelIdBean(Integer.parseInt(playItem.getChannel().getChannelId()))));
        }
        requestParam.putAll(map);
        LocalStore instance = LocalStore.INSTANCE;
        requestParam.putAllHeader(HeaderUtil.createHeader(instance.getString("token")));

        return Api.Imp.sendPtzCmd(requestParam, instance.getString("current_enterprirse")
                , playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelId(), playItem.getPtzControlToken());
    }

    /**
     * Sends the same enterprise, device and channel body as getPtzControlToken, so a release
     * targets exactly the channel the token was requested for.
     */
    public Observable<ResponseData<Bean>> releasePtzControlToken(PlayItem playItem) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> body = new LinkedHashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        body.put("enterprise_id", localStore.getString("current_enterprirse"));
        body.put("device_id", playItem.getChannel().getParentDeviceId());
        body.put("channel_id", playItem.getChannel().getChannelId());
        param.putAll(body);
        param.putAllHeader(HeaderUtil.createHeader(localStore.getString("token")));
        return Api.Imp.releasePtzControlToken(param);
    }

    /**
     * The body comes entirely from the bean's toParams. Device and channel ids are also passed to
     * Api.Imp separately, so the bean has to carry both.
     */
    public Observable<ResponseData<Object>> reportPlayDelay(PlayDelayReportBean delayReportBean) {
        BaseRequestParam requestParams = new BaseRequestParam();
        requestParams.putAll(delayReportBean.toParams());
        requestParams.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return Api.Imp.reportPlayDelay(requestParams, delayReportBean.getDeviceId(), delayReportBean.getChannelId());
    }

    /**
     * Same body as getLocalVideoUrl with record_type 2 added, and it targets the cloud VOD
     * endpoint instead of device-side playback.
     */
    public Observable<ResponseData<CloudJvmpBean>> requestCloudVodStream(PlayItem playItem) {
        String deviceId = playItem.getChannel().getParentDeviceId();
        String channelId = playItem.getChannel().getChannelId();
        String beginTime = playItem.getStartTime();
        String endTime = playItem.getEndTime();
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> body = new LinkedHashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        body.put("enterprise_id", localStore.getString("current_enterprirse"));
        body.put("device_id", deviceId);
        body.put("channel_id", channelId);
        body.put("start_time", beginTime);
        body.put("end_time", endTime);
        body.put("record_type", 2);
        body.put("protocol", "jvmp");
        param.putAll(body);
        param.putAllHeader(HeaderUtil.createHeader(localStore.getString("token")));
        return Api.Imp.requestCloudVodStream(param);
    }

    /**
     * As in getPersonalRecordsFromNet, the body is empty. The item's device, channel and time
     * window go to Api.Imp as arguments, with only the auth header attached.
     */
    public Observable<ResponseData<CloudPlayUrlBean>> requestPersonalPlayUrl(PlayItem playItem) {
        String deviceCode = playItem.getChannel().getParentDeviceId();
        String channelCode = playItem.getChannel().getChannelId();
        String startTime = playItem.getStartTime();
        String endTime = playItem.getEndTime();
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> body = new LinkedHashMap<>();
        param.putAll(body);
        param.putAllHeader(HeaderUtil.createAuthHeader());
        return Api.Imp.getCloudPlayUrl(param, deviceCode, channelCode, startTime, endTime);
    }

    /**
     * Builds no parameters or headers here. The enable flag is a String, passed straight through
     * together with the device and channel codes.
     */
    public Observable<ResponseData<PrivacyMaskBean>> switchPrivacyMask(String deviceCode, String channelCode, String isEnable) {
        return Api.Imp.switchPrivacyMask(deviceCode, channelCode, isEnable);
    }

    /**
     * Uploads the disconnect statistics from bean.toParams with the token header. Unlike
     * reportPlayDelay, no device or channel id is passed separately.
     */
    public Observable<ResponseData<Object>> uploadDisconnectEvent(LiveConnectStatisticsInfoBean bean) {
        BaseRequestParam requestParams = new BaseRequestParam();
        requestParams.putAll(bean.toParams());
        requestParams.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.sendUploadDisconnectEvent(requestParams);
    }

}
