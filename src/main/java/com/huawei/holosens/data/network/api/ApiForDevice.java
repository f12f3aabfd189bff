/*
 * Builds the device and channel requests for recording plans, storage settings, snapshots,
 * organization paths, cloud-record deletion and device abilities. Most methods turn a path
 * template into a concrete URL using the user id held in LocalStore. They put token-and-type
 * headers and body fields into a BaseRequestParam and pass it, with a Gson TypeToken for the
 * expected data, to HttpApig.ops. The organization-path lookup goes through HttpOld and the
 * cloud-record deletion through HttpNorth instead. The snapshot request goes out as a device
 * command through SendCmdInterfaceUtils.
 */
package com.huawei.holosens.data.network.api;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.model.record.DelCloudRecordResults;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.DeviceAbility;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelBindRecordPlan;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSection;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoKeepTimeBean;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoPlayResultBean;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoStreamTypeBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.CMDHeatMapBgParam;

import com.huawei.holosens.ui.home.data.model.OrganizationPath;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;

/**
 * 设备相关
 */
public enum ApiForDevice {
    /**
     * The single enum constant makes this a singleton with no fields of its own. Every call reads
     * the user, enterprise and token from LocalStore at that moment, so an account switch takes
     * effect on the next call.
     */
    INSTANCE;

    /**
     * 请求通道抓拍图片（base64）
     *
     * @param deviceId
     * @param channelID
     * @return
     */
    public Observable<ResponseData<CmdResult<Object>>> requestSnapPic(String deviceId, int channelID) {
        // The snapshot is asked for at a fixed 352 x 288 size for the given channel.
        CMDHeatMapBgParam param = new CMDHeatMapBgParam();
        param.setChannelId(channelID);
        param.setWidth(352);
        param.setHeight(288);
        // The command map carries the keys "method" and "param". JSON.toJSON turns the bean into a
        // fastjson JSON tree, so it nests as an object rather than as a quoted string.
        // LinkedHashMap keeps "method" before "param" in iteration order.
        LinkedHashMap<String, Object> map = new LinkedHashMap();
        map.put("method", "snapshot_get_base64");
        map.put("param", JSON.toJSON(param));

        // The enterprise and user type are looked up per call, so a snapshot always targets the
        // enterprise that is current when it is sent.
        String enterpriseNumber = LocalStore.INSTANCE.getString("current_enterprirse");
        int usertype = LocalStore.INSTANCE.getInt("user_type");
        // The channel id goes out twice: as an int inside the command parameters and as text for
        // the routing arguments.
        return SendCmdInterfaceUtils.getInstanse()
                .sendCmd(map, usertype, enterpriseNumber, deviceId, String.valueOf(channelID));
    }

    /**
     * Fills the channel path template. For example, user "u9", device "D1", channel "0" and tail
     * "/record-plan" give "/v1/u9/devices/D1/channels/0/record-plan". String.valueOf turns a null
     * device or channel id into the text "null" instead of throwing.
     */
    private static String channelUrl(String deviceId, String channelId, String tail) {
        return ("/v1/{user_id}/devices/{device_id}/channels/{channel_id}" + tail)
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", String.valueOf(deviceId))
                .replace("{channel_id}", String.valueOf(channelId));
    }

    /**
     * Returns a fresh parameter object that holds only the token-and-type headers. Callers then
     * add body fields through build().
     */
    private static BaseRequestParam tokenParam() {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return param;
    }

    /**
     * 查询通道绑定的录像计划
     */
    public Observable<ResponseData<ChannelBindRecordPlan>> getChannelBindPlan(BaseRequestParam param, String deviceId,
                                                                            String channelId) {
        // Unlike getVideoPlayByDevice, which hits the same URL, this sends the caller's param
        // unchanged, so the caller supplies the headers. The data is parsed as
        // ChannelBindRecordPlan.
        return HttpApig.ops.get(channelUrl(deviceId, channelId, "/record-plan"), param,
                new TypeToken<ChannelBindRecordPlan>() { }.getType());
    }

    /**
     * 设置一个通道的录像计划：全天，或按时间段
     */
    public Observable<ResponseData<VideoPlayResultBean>> setRecordPlan(String deviceId, String channelId, boolean allDay,
                                                                       List<TimeSection> days) {
        // The device and channel travel inside the plan, because the PUT goes to a user-level URL
        // rather than to the channel URL.
        ChannelBindRecordPlan plan = new ChannelBindRecordPlan();
        plan.setDeviceId(deviceId);
        plan.setChannelId(channelId);
        plan.setAllDay(allDay);
        // A null days list becomes an empty list, so the time sections are never sent as null.
        plan.setTimeSections(days == null ? new ArrayList<>() : days);
        // The endpoint takes a list of plans under "plans", so the single plan is wrapped in a
        // one-element list.
        List<ChannelBindRecordPlan> plans = new ArrayList<>();
        plans.add(plan);
        BaseRequestParam param = tokenParam();
        // build() gives the body map of the parameter object, and put adds a field to it.
        param.build().put("plans", plans);
        return HttpApig.ops.put(userUrl("/devices/channels/record-plan"), param,
                new TypeToken<VideoPlayResultBean>() { }.getType());
    }

    /**
     * 删除一个通道的录像计划
     */
    public Observable<ResponseData<VideoPlayResultBean>> deleteRecordPlan(String deviceId, String channelId) {
        // The channel to clear is named in the body, as a one-element "channels" list of device_id
        // and channel_id pairs, not in the URL.
        LinkedHashMap<String, Object> channel = new LinkedHashMap<>();
        channel.put("device_id", deviceId);
        channel.put("channel_id", channelId);
        List<Object> channels = new ArrayList<>();
        channels.add(channel);
        BaseRequestParam param = tokenParam();
        param.build().put("channels", channels);
        // The request goes out as an HTTP DELETE that carries a body.
        return HttpApig.ops.delete(userUrl("/devices/channels/record-plan"), param,
                new TypeToken<VideoPlayResultBean>() { }.getType());
    }

    /**
     * 批量查询录像计划，参数由调用方给出
     */
    public Observable<ResponseData<VideoPlayResultBean>> getVideoPlay(BaseRequestParam param) {
        // A POST is used for this query because the filters the caller puts into param travel in
        // the request body.
        return HttpApig.ops.post(userUrl("/devices/channels/record-plan/query"), param,
                new TypeToken<VideoPlayResultBean>() { }.getType());
    }

    /**
     * Only delegates, so both names send the same request to the same endpoint.
     */
    public Observable<ResponseData<VideoPlayResultBean>> getVideoPlayList(BaseRequestParam param) {
        return getVideoPlay(param);
    }

    /**
     * 按设备查询录像计划
     */
    public Observable<ResponseData<VideoPlayResultBean>> getVideoPlayByDevice(String deviceId, String channelId) {
        // Hits the same URL as getChannelBindPlan, but builds its own token headers and parses the
        // result as VideoPlayResultBean.
        return HttpApig.ops.get(channelUrl(deviceId, channelId, "/record-plan"), tokenParam(),
                new TypeToken<VideoPlayResultBean>() { }.getType());
    }

    /**
     * 把一个通道的录像计划复制到另一个通道
     */
    public Observable<ResponseData<VideoPlayResultBean>> copyRecordPlan(String sourceChannelId, String deviceChannelId) {
        // The body holds only the two channel ids: the source whose plan is copied and the target
        // that receives it.
        BaseRequestParam param = tokenParam();
        param.build().put("source_channel_id", sourceChannelId);
        param.build().put("device_channel_id", deviceChannelId);
        return HttpApig.ops.post(userUrl("/devices/channels/record-plan/copy"), param,
                new TypeToken<VideoPlayResultBean>() { }.getType());
    }

    /**
     * 设置通道录像配置（录像码流），参数含 channel_record_configs
     */
    public Observable<ResponseData<VideoPlayResultBean>> setRecordConfig(BaseRequestParam param) {
        // The caller's param is sent unchanged, so the caller supplies the token headers as well
        // as the body.
        return HttpApig.ops.put(userUrl("/devices/channels/record-config"), param,
                new TypeToken<VideoPlayResultBean>() { }.getType());
    }

    /**
     * 设置通道存储策略，参数含 channel_time_policies
     */
    public Observable<ResponseData<VideoPlayResultBean>> setTimePolicy(BaseRequestParam param) {
        // Like setRecordConfig, this sends the caller's param as is, to the time-policy endpoint.
        return HttpApig.ops.put(userUrl("/devices/channels/time-policy"), param,
                new TypeToken<VideoPlayResultBean>() { }.getType());
    }

    /**
     * 查询通道录像存储时长
     */
    public Observable<ResponseData<VideoKeepTimeBean>> getKeepTime(String deviceId, String channelId) {
        // This GET and getStreamType differ from getVideoPlayByDevice only in the path tail and in
        // the type the data is parsed into.
        return HttpApig.ops.get(channelUrl(deviceId, channelId, "/time-policy"), tokenParam(),
                new TypeToken<VideoKeepTimeBean>() { }.getType());
    }

    /**
     * 查询通道录像码流类型
     */
    public Observable<ResponseData<VideoStreamTypeBean>> getStreamType(String deviceId, String channelId) {
        // Reads the channel's record-config resource, parsed as VideoStreamTypeBean.
        return HttpApig.ops.get(channelUrl(deviceId, channelId, "/record-config"), tokenParam(),
                new TypeToken<VideoStreamTypeBean>() { }.getType());
    }

    /**
     * Builds a URL under the user's root path. For example, user "u9" and tail
     * "/devices/abilities" give "/v1/u9/devices/abilities".
     */
    private static String userUrl(String tail) {
        return "/v1/{user_id}".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")) + tail;
    }

    /**
     * The organizations of the current enterprise that a device sits under, from the top down.
     */
    public Observable<ResponseData<OrganizationPath>> queryDeviceOrgPath(String deviceId) {
        // Unlike the user-scoped calls, the enterprise and device go in the body, and the path has
        // no user id.
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        map.put("device_id", deviceId);
        param.putAll(map);
        // The header comes from createHeader with the stored token, not from tokenAndTypeHeader.
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.post("/v2/eudms/devices/query_device_org_path", param,
                new TypeToken<OrganizationPath>() {
                }.getType());
    }

    /**
     * Deletes cloud recordings of one channel; the answer tells, per record, whether it went.
     */
    public Observable<ResponseData<DelCloudRecordResults>> deleteCloudRecords(String deviceId, String channelId,
            List<String> recordIds) {
        // The record ids form the whole body. An empty list is still sent.
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("record_ids", recordIds);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // The ids are placed straight into String.replace without String.valueOf, so a null
        // deviceId or channelId makes this line throw NullPointerException.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/cloud-records/batch-delete"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        // This request goes through HttpNorth rather than HttpApig.
        return HttpNorth.ops.post(url, param, new TypeToken<DelCloudRecordResults>() {
        }.getType());
    }

    /**
     * The cloud abilities (per channel) of a device type, model and firmware; abilities names the
     * ones asked for, or null for all.
     */
    public Observable<ResponseData<DeviceAbility>> queryDeviceAbility(String deviceType, String deviceModel,
            String firmware, List<String> abilities) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("device_type", deviceType);
        map.put("device_model", deviceModel);
        map.put("firmware", firmware);
        // When abilities is null, the key is left out of the body entirely instead of being sent
        // with a null value.
        if (abilities != null) {
            map.put("abilities", abilities);
        }
        param.putAll(map);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // The device type, model and firmware are always sent, even when they are null.
        return HttpApig.ops.post(userUrl("/devices/abilities"), param, new TypeToken<DeviceAbility>() {
        }.getType());
    }
}
