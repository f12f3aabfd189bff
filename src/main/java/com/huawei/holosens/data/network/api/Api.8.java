package com.huawei.holosens.data.network.api;

import android.text.TextUtils;
import androidx.annotation.Nullable;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.list.data.model.RotationAngleBean;
import com.huawei.holosens.ui.devices.list.data.model.SdCardInfoBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseDeviceCountBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.alarmConfig.MotionDetectionBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;
import com.huawei.holosens.ui.discovery.data.model.InformationListBean;
import com.huawei.holosens.ui.discovery.data.model.VideoListBean;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.message.data.model.ChannelItem;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordListBean;
import com.huawei.holosens.ui.mine.share.data.model.SearchAccountResultBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.subjects.ReplaySubject;

/**
 * There is a single enum instance, so the device-list fields below are shared by every caller in
 * the process.
 */
public enum Api {
    Imp;

    /**
     * These three fields decide whether requestEnterpriseDeviceList starts a new request or hands
     * back the running one. The subject is replaced on each new request; earlier subscribers keep
     * the old stream.
     */
    private boolean isDeviceListLoading = false;
    private ReplaySubject<ResponseData<DeviceListBean>> deviceListReplaySubject;
    private String loadingDevicesEnterpriseID;

    public Observable<ResponseData<EnterpriseDeviceCountBean>> requestEnterpriseDeviceCount(BaseRequestParam params) {
        Type type = new TypeToken<EnterpriseDeviceCountBean>() {
        }.getType();
        return HttpOld.ops.post("/v2/inner/eudms/get_device_count_by_enterprise_id", params, type);
    }

    /**
     * 请求设备列表
     *
     * @param enterpriseID 企业id
     * @param orgID        组织id
     * @param map          参数
     * @return 返回ReplaySubject，可加入订阅者排队获取设备列表
     */
    public Observable<ResponseData<DeviceListBean>> requestEnterpriseDeviceList(String enterpriseID, String orgID,
                                                                                Map<String, Object> map) {

        // 只保留最新的一次设备列表请求，不重复请求
        // 如果正在loading 并且是相同的企业id，则返回，使用原ReplaySubject
        if (!isDeviceListLoading || (!TextUtils.isEmpty(loadingDevicesEnterpriseID) && !loadingDevicesEnterpriseID.equals(enterpriseID))) {
            // A new request starts only when nothing is loading, or when a load is running for a
            // different, non-empty enterprise ID. A call for the same enterprise during loading
            // gets the earlier subject even if orgID or map differ, so it receives the earlier
            // org's or filter's result. When the stored ID is empty, every call during loading
            // reuses the current subject. A ReplaySubject re-emits everything already sent, so
            // late subscribers still get the full result.
            deviceListReplaySubject = ReplaySubject.create();

            BaseRequestParam requestParam = new BaseRequestParam();
            requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));

            // 构造参数
            LinkedHashMap<String, Object> param = new LinkedHashMap<>();
            int limit = 1000;
            param.put("limit", limit);
            param.put("offset", 0);
            // 一次请求最多获取1000条；未传入额外参数时加载全部设备
            boolean isLoadAll;
            // isLoadAll is true only for a null or empty map; any extra parameter, even a single
            // filter, turns it off.
            if (map == null || map.size() <= 0) {
                isLoadAll = true;
            } else {
                // The map is merged after limit and offset, so a map holding those keys overrides
                // them. LinkedHashMap keeps the key's first position but takes the new value.
                // Example: map {offset=2000} sends limit=1000, offset=2000 with isLoadAll false.
                param.putAll(map);
                isLoadAll = false;
            }
            requestParam.putAll(param);

            String url = "/v1/internal/eudms/enterprises/enterprise_id/orgs/org_id/devices";
            // The placeholders have no braces, so String.replace matches the bare words wherever
            // they occur. An enterprise ID containing "org_id" would be rewritten by the second
            // replace. Example: "E1" and "O2" give
            // /v1/internal/eudms/enterprises/E1/orgs/O2/devices. A null ID throws
            // NullPointerException here.
            url = url.replace("enterprise_id", enterpriseID).replace("org_id", orgID);

            ResponseData<DeviceListBean> deviceListResponseBean = new ResponseData<>();

            // The loading flags below are set only after the paging request has been started with
            // this subject. Until isDeviceListLoading is cleared, same-enterprise callers share
            // it.
            loopRequestDeviceList(url, requestParam, new TypeToken<DeviceListBean>() {
            }.getType(), deviceListResponseBean, deviceListReplaySubject, isLoadAll);

            // 设备列表正在加载标识
            isDeviceListLoading = true;
            loadingDevicesEnterpriseID = enterpriseID;
        }

        // asObservable hides the subject, so callers can subscribe but cannot emit into the shared
        // stream.
        return deviceListReplaySubject.asObservable();
    }


    public Observable<ResponseData<EnterpriseInfo>> requestEnterpriseInfo(BaseRequestParam params) {
        Type type = new TypeToken<EnterpriseInfo>() {
        }.getType();
        return HttpOld.ops.post("/v2/eums/get_app_enterprise_info", params, type);
    }

    public Observable<ResponseData<EnterpriseBean>> requestEnterpriseList(BaseRequestParam params) {
        Type type = new TypeToken<EnterpriseBean>() {
        }.getType();
        // Headers and body go to postWithAuth separately via buildHeader and build, unlike post,
        // which takes the whole parameter object.
        return HttpOld.ops.postWithAuth("/v2/eums/get_enterprise_list_app", params.buildHeader(), params.build(), type);
    }

    /**
     * 格式化SD卡
     */
    public Observable<ResponseData<Object>> requestFormatSdCard(BaseRequestParam params, String deviceId,
                                                                int channelId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/storage-cards/format";
        // user_id is read from LocalStore at call time, and the int channelId is turned into text
        // for the path.
        String replace = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId).replace("{channel_id}", String.valueOf(channelId));
        Type type = new TypeToken<Object>() {
        }.getType();
        return HttpApig.ops.post(replace, params, type);
    }

    /**
     * 根据GroupId请求群组设备列表
     *
     * @param groupID 群 ID
     */
    public Observable<ResponseData<GroupListBean>> requestGroupByGroupId(String groupID) {
        BaseRequestParam param = new BaseRequestParam();

        LinkedHashMap paramHashMap = new LinkedHashMap();
        LocalStore localStore = LocalStore.INSTANCE;
        int userType = localStore.getInt("user_type");
        // Only user type 1 sends enterprise_id, read from the "current_enterprirse" key; other
        // types omit it. The same key spelling is read in every method here that adds
        // enterprise_id.
        if (userType == 1) {
            paramHashMap.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
        paramHashMap.put("group_id", groupID);

        param.putAll(paramHashMap);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        String url = "/v1/{user_id}/channel-groups";
        String replace = url.replace("{user_id}", localStore.getString("user_id"));

        Type type = new TypeToken<GroupListBean>() {
        }.getType();
        return HttpNorth.ops.get(replace, param, type);
    }

    /**
     * 资讯tab数据
     *
     * @param offset 偏移
     * @param limit  页量
     */
    public Observable<ResponseData<InformationListBean>> requestInfotainmentList(Integer offset, Integer limit) {
        BaseRequestParam param = new BaseRequestParam();

        LinkedHashMap paramHashMap = new LinkedHashMap();
        paramHashMap.put("offset", offset);
        paramHashMap.put("limit", limit);
        // The release_status value is sent exactly as written, the same as in requestVideoList.
        paramHashMap.put("release_status", "RELEASEED");

        param.putAll(paramHashMap);

        Type type = new TypeToken<InformationListBean>() {
        }.getType();
        return HttpApig.ops.get("/v1/discover/informations", param, type);
    }

    /**
     * 企业信息列表(邀请)
     */
    public Observable<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> requestInvitationEnterpriseList(
            BaseRequestParam params) {
        // The anonymous TypeToken subclass keeps the full List element type at runtime, which
        // erasure would otherwise drop.
        Type type = new TypeToken<List<EnterpriseBean.EnterpriseListBean>>() {
        }.getType();
        return HttpOld.ops.postWithAuth("/v2/eums/get_enterprise_invite_list", params.buildHeader(), params.build(),
                type);
    }

    /**
     * 离岗告警配置
     */
    public Observable<ResponseData<LeaveStationAlarmBean>> requestLeaveStationConfig(BaseRequestParam params,
                                                                                     String userId, String deviceId, String channelId) {
        String url = "/v1/udms/{user_id}/alarms/leave-station";
        String replace = url.replace("{user_id}", userId);
        // deviceId and channelId are appended without URL encoding, so they must not contain
        // characters such as & or #. A null value becomes the text "null".
        String url1 = replace + "?device_id=" + deviceId + "&channel_id=" + channelId;
        Type type = new TypeToken<LeaveStationAlarmBean>() {
        }.getType();
        return HttpOld.ops.get(url1, params, type);
    }

    /**
     * 群组重命名
     *
     * @param groupId   群 ID
     * @param groupName 群名
     */
    public Observable<ResponseData<GroupOperateResponse>> requestModifyGroupName(String groupId, String groupName) {
        BaseRequestParam params = new BaseRequestParam();

        LinkedHashMap paramHashMap = new LinkedHashMap();
        paramHashMap.put("group_name", groupName);
        params.putAll(paramHashMap);
        params.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        String url = "/v1/{user_id}/channel-groups/{group_id}";
        String path = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        String replace = path.replace("{group_id}", groupId);
        Type type = new TypeToken<GroupOperateResponse>() {
        }.getType();
        return HttpNorth.ops.put(replace, params, type);
    }

    /**
     * 群组修改群组头像
     *
     * @param groupId  群 ID
     * @param groupPic 群图片路径
     */
    public Observable<ResponseData<GroupOperateResponse>> requestModifyGroupPic(String groupId, String groupPic) {
        BaseRequestParam params = new BaseRequestParam();

        LinkedHashMap paramHashMap = new LinkedHashMap();
        paramHashMap.put("group_pic", groupPic);
        params.putAll(paramHashMap);
        params.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        String url = "/v1/{user_id}/channel-groups/{group_id}";
        String path = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        String replace = path.replace("{group_id}", groupId);

        Type type = new TypeToken<GroupOperateResponse>() {
        }.getType();
        return HttpNorth.ops.put(replace, params, type);
    }

    /**
     * 群组修改复位时间
     *
     * @param groupId   群 ID
     * @param resetTime 复位时间
     */
    public Observable<ResponseData<GroupOperateResponse>> requestModifyGroupResetTime(String groupId, String resetTime) {
        BaseRequestParam params = new BaseRequestParam();

        LinkedHashMap paramHashMap = new LinkedHashMap();
        paramHashMap.put("reset_time", resetTime);
        params.putAll(paramHashMap);
        params.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        String url = "/v1/{user_id}/channel-groups/{group_id}";
        String path = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        String replace = path.replace("{group_id}", groupId);
        Type type = new TypeToken<GroupOperateResponse>() {
        }.getType();
        return HttpNorth.ops.put(replace, params, type);
    }

    /**
     * 根据父组织id请求所有的子组织id
     *
     * @param enterpriseId 企业id
     * @param parentId     父组织id
     * @return 返回组织数据查询的bean
     */
    public Observable<ResponseData<DevOrgs>> requestOrgByParentId(String enterpriseId, String parentId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> objectLinkedHashMap = new LinkedHashMap<>();
        objectLinkedHashMap.put("enterprise_id", enterpriseId);
        objectLinkedHashMap.put("device_org_id", parentId);
        requestParam.putAll(objectLinkedHashMap);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // Org lookups go through HttpOldLongTimeout rather than HttpOld. The sync variant below
        // builds the same body and headers.
        return HttpOldLongTimeout.ops.post("/v2/eudms/devices/get_org_by_parent_id", requestParam, new TypeToken<DevOrgs>() {
        }.getType());
    }

    /**
     * 同步执行根据父节点获取所有子节点，一般用于子线程
     *
     * @param enterpriseId 企业id
     * @param parentId     父组织id
     * @return 返回组织结构体
     */
    public ResponseData<DevOrgs> requestOrgByParentIdSync(String enterpriseId, String parentId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> objectLinkedHashMap = new LinkedHashMap<>();
        objectLinkedHashMap.put("enterprise_id", enterpriseId);
        objectLinkedHashMap.put("device_org_id", parentId);
        requestParam.putAll(objectLinkedHashMap);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOldLongTimeout.ops.postSync("/v2/eudms/devices/get_org_by_parent_id", requestParam, new TypeToken<DevOrgs>() {
        }.getType());
    }

    /**
     * 获取入侵监测配置信息
     */
    public Observable<ResponseData<PerimeterConfigBean>> requestPerimeterConfigs(String url, String userId,
                                                                                 String deviceId, String channelId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // userId is used only if the given url contains {user_id}; otherwise the url is left
        // unchanged. The query values below are appended unencoded, as in
        // requestLeaveStationConfig.
        url = url.replace("{user_id}", userId);
        url += "?device_id=" + deviceId + "&channel_id=" + channelId;
        Type type = new TypeToken<PerimeterConfigBean>() {
        }.getType();
        return HttpOld.ops.get(url, requestParam, type);
    }

    /**
     * sip信息
     */
    public Observable<ResponseData<SIPInfoBean>> requestSIPInfo(BaseRequestParam params) {
        Type type = new TypeToken<SIPInfoBean>() {
        }.getType();
        return HttpOld.ops.post("/v2/eudms/devices/get_device_sip", params, type);
    }

    /**
     * 获取SD卡信息
     */
    public Observable<ResponseData<SdCardInfoBean>> requestStorageCardInfo(BaseRequestParam requestParam,
                                                                            String deviceId, int channelId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/storage-cards";
        String replace = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId).replace("{channel_id}", String.valueOf(channelId));
        Type type = new TypeToken<SdCardInfoBean>() {
        }.getType();
        return HttpApig.ops.get(replace, requestParam, type);
    }

    /**
     * 请求设备列表
     */
    public Observable<ResponseData<List<DevBean>>> requestUserManageDeviceList(BaseRequestParam params) {
        Type type = new TypeToken<List<DevBean>>() {
        }.getType();
        return HttpOld.ops.post("/v2/eudms/devices/get_user_device_list", params, type);
    }

    /**
     * 视频列表
     *
     * @param offset 偏移
     * @param limit  页量
     */
    public Observable<ResponseData<VideoListBean>> requestVideoList(String type, Integer offset, Integer limit) {
        BaseRequestParam param = new BaseRequestParam();

        LinkedHashMap paramHashMap = new LinkedHashMap();
        paramHashMap.put("type", type);
        paramHashMap.put("offset", offset);
        paramHashMap.put("limit", limit);
        paramHashMap.put("release_status", "RELEASEED");

        param.putAll(paramHashMap);

        return HttpApig.ops.get("/v1/discover/videos", param, new TypeToken<VideoListBean>() {
        }.getType());
    }

    /**
     * 设备旋转角度设定接口
     *
     * @param deviceId      设备id
     * @param channelId     通道id
     * @param rotationAngle 旋转角度
     */
    public Observable<ResponseData<Bean>> rotate180(String deviceId, String channelId, String rotationAngle) {
        BaseRequestParam param = new BaseRequestParam();

        LinkedHashMap paramHashMap = new LinkedHashMap();
        paramHashMap.put("rotation_angle", rotationAngle);
        param.putAll(paramHashMap);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/screen_rotation";
        String replace = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}"
                , deviceId).replace("{channel_id}", channelId);

        return HttpApig.ops.post(replace, param, new TypeToken<RotationAngleBean>() {
        }.getType());

    }

    /**
     * 保存列表信息
     */
    public void saveCloudFileDeliverRecord(CloudVoiceFile cloudVoiceFile, ResponseData<DeliverRecordListBean> listBean,
                                           ReplaySubject<ResponseData<DeliverRecordListBean>> replaySubject) {
        // An empty record list removes the local row for this file ID instead of storing it, and
        // subscribers still receive the list. listBean and its data must be non-null.
        if (listBean.getData().getDeliverRecords().size() == 0) {
            AppDatabase.getInstance().getCloudVoiceFileDao()
                    .delete(cloudVoiceFile.getFileId());
            replaySubject.onNext(listBean);
            return;
        }
        int transferCount = 0;
        for (DeliverRecordBean deliverRecordBean : listBean.getData().getDeliverRecords()) {
            // A null distribution state throws NullPointerException; only the exact string
            // DELIVERING is counted.
            if (deliverRecordBean.getDistributionState().equals("DELIVERING")) {
                transferCount++;
            }
        }
        // Zero delivering records are stored as -1. Example: two DELIVERING records and one in any
        // other state store 2; records only in other states store -1; no records at all delete the
        // row instead.
        cloudVoiceFile.setTransferCount(transferCount == 0 ? -1 : transferCount);
        AppDatabase.getInstance().getCloudVoiceFileDao().insert(cloudVoiceFile);
        // The row is written before the list is emitted, so subscribers run after the database
        // update.
        replaySubject.onNext(listBean);
    }

    /**
     * 搜索账号
     */
    public Observable<ResponseData<SearchAccountResultBean>> searchAccount(String filterString) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        param.build().put("search_name", filterString);
        String url = "/v1/{user_id}/shares/shared-account".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        Type type = new TypeToken<SearchAccountResultBean>() {
        }.getType();
        return HttpApig.ops.get(url, param, type);
    }

    /**
     * 发送设备控制命令
     *
     * @param type 返回数据类型
     */
    public <T> Observable<ResponseData<T>> sendCmd(BaseRequestParam params, String deviceId, String channelId,
                                                   Type type) {
        // These are the same bare-word placeholders as in the device list URL. deviceId "D1" and
        // channelId "3" give /v1/udms/send_cmd/D1/3.
        String url = "/v1/udms/send_cmd/device_id/channel_id";
        url = url.replace("device_id", deviceId).replace("channel_id", channelId);
        return HttpOld.ops.post(url, params, type);
    }

    /**
     * 私人设备通过云端向设备下发云台控制
     *
     * @param controlToken 令牌
     */
    public Observable<ResponseData<Bean>> sendPersonalPtz(BaseRequestParam requestParam, String deviceId,
                                                          String channelId, String controlToken) {
        String url;
        // 无控制令牌时使用不带令牌的地址
        if (TextUtils.isEmpty(controlToken)) {
            url = "/v1/udms/send_cmd/device_id/channel_id";
            url = url.replace("device_id", deviceId).replace("channel_id", channelId);
        } else {
            url = "/v1/udms/send_cmd/{device_id}/{channel_id}/{control_token}";
            url = url.replace("{device_id}", deviceId).replace("{channel_id}", channelId).replace(
                    "{control_token}", controlToken);
        }
        return HttpOld.ops.postWithAuth(url, requestParam.buildHeader(), requestParam.build(), new TypeToken<Bean>() {
        }.getType());
    }

    /**
     * 发送ptz控制命令
     * 私人用户和企业用户区分
     *
     * @param enterpriseId 企业id
     * @param deviceId     设备id
     * @param channelId    通道id
     * @param controlToken 控制权令牌
     * @return 返回发送控制的结果
     */
    public Observable<ResponseData<Bean>> sendPtzCmd(BaseRequestParam requestParam, String enterpriseId,
                                                     String deviceId, String channelId, String controlToken) {
        String url;
        // Both templates go through the same replace chain. The personal one has no
        // {enterprise_id}, so that step changes nothing, yet enterpriseId must still be non-null
        // because String.replace throws NullPointerException on a null replacement. controlToken
        // must also be non-null here, unlike in sendPersonalPtz.
        if (AppUtils.isPersonal()) {
            url = "/v1/udms/send_cmd/{device_id}/{channel_id}/{control_token}";
        } else {
            url = "/v2/eudms/send_cmd/{enterprise_id}/{device_id}/{channel_id}/ptz/{control_token}";
        }
        url = url.replace("{enterprise_id}", enterpriseId).replace("{device_id}", deviceId).replace("{channel_id}",
                channelId).replace("{control_token}", controlToken);
        return HttpOld.ops.postWithAuth(url, requestParam.buildHeader(), requestParam.build(), new TypeToken<Bean>() {
        }.getType());
    }

    /**
     * 发送PTZ控制心跳
     */
    public Observable<ResponseData<Bean>> sendPtzHeartBeat(BaseRequestParam requestParam, String userId,
                                                           String deviceId, String channelId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/heartbeat";
        // userId is passed in by the caller here, whereas most methods read user_id from
        // LocalStore.
        url = url.replace("{user_id}", userId).replace("{device_id}", deviceId).replace("{channel_id}", channelId);
        return HttpApig.ops.postWithAuth(url, requestParam.buildHeader(), requestParam.build(),
                new TypeToken<Bean>() {
                }.getType());
    }


    public Observable<ResponseData<Object>> sendUploadDisconnectEvent(BaseRequestParam requestParam) {
        String url = "/v1/{user_id}/devices/p2p_connect_info_sts";
        url = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.postWithAuth(url, requestParam.buildHeader(), requestParam.build(),
                new TypeToken<ResponseData<Object>>() {
                }.getType());
    }

    /**
     * 更改告警
     */
    public Observable<ResponseData<Object>> setAlarmConfig(MotionDetectionBean motionDetectionBean,
                                                            String devId, String chnId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/smd-set";
        String replace = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", devId).replace("{channel_id}", chnId);
        BaseRequestParam requestParam = new BaseRequestParam();

        LinkedHashMap paramHashMap = new LinkedHashMap();
        paramHashMap.put("enable", motionDetectionBean.getEnable());
        paramHashMap.put("sensibility", motionDetectionBean.getSensibility());
        paramHashMap.put("smd", motionDetectionBean.getSmd());
        paramHashMap.put("motion_track", motionDetectionBean.getMotionRrack());
        paramHashMap.put("region", motionDetectionBean.getRegion());

        requestParam.putAll(paramHashMap);
        requestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return HttpApig.ops.put(replace, requestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 设置告警灯配置
     */
    public Observable<ResponseData<Object>> setAlarmLightConfig(String lightAction, AlarmConfig alarmConfig) {
        LinkedHashMap paramHashMap = new LinkedHashMap();
        // Locale.ROOT keeps upper-casing independent of the device language, for example the
        // Turkish dotted and dotless i. lightAction must be non-null.
        paramHashMap.put("alarm_type", lightAction.toUpperCase(Locale.ROOT));
        paramHashMap.put("twinkle_switch", alarmConfig.getAlarmSwitch());
        paramHashMap.put("twinkle_frequency", alarmConfig.getFileNameOrFrequency());
        paramHashMap.put("twinkle_time", alarmConfig.getCountOrTime());
        String lightType = alarmConfig.getLightType();
        // light_type is omitted when null or empty rather than sent as an empty string.
        if (!TextUtils.isEmpty(lightType)) {
            paramHashMap.put("light_type", lightType);
        }
        LocalStore localStore = LocalStore.INSTANCE;
        int userType = localStore.getInt("user_type");
        if (userType == 1) {
            paramHashMap.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(paramHashMap);
        requestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-twinkles/linkage";
        String s = url.replace("{user_id}", localStore.getString("user_id")).replace(
                "{device_id}", alarmConfig.getDeviceId()).replace("{channel_id}",
                String.valueOf(alarmConfig.getChannelId()));
        return HttpApig.ops.post(s, requestParam, new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setAlarmSubscription(@Nullable List<ChannelItem> channelItemList,
                                                                  List<String> alarmTypes, List<String> cancelAlarmTypes) {

        BaseRequestParam requestParam = new BaseRequestParam();

        LinkedHashMap paramHashMap = new LinkedHashMap();
        HashMap<String, Object> headers = HeaderUtil.tokenAndTypeHeader();
        LocalStore localStore = LocalStore.INSTANCE;
        int userType = localStore.getInt("user_type");
        if (userType == 1) {
            paramHashMap.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
        // Each list is sent only when non-null and non-empty, so an empty list omits the key
        // rather than sending []. With all three lists empty, the body holds at most
        // enterprise_id.
        if (channelItemList != null && !channelItemList.isEmpty()) {
            paramHashMap.put("devices", channelItemList);
        }
        if (alarmTypes != null && !alarmTypes.isEmpty()) {
            paramHashMap.put("alarm_types", alarmTypes);
        }
        if (cancelAlarmTypes != null && !cancelAlarmTypes.isEmpty()) {
            paramHashMap.put("unsubscribe_alarm_types", cancelAlarmTypes);
        }

        requestParam.putAllHeader(headers);
        requestParam.putAll(paramHashMap);

        String url = "/v1/{user_id}/alarms/subscription";
        url = url.replace("{user_id}", localStore.getString("user_id"));

        return HttpApig.ops.post(url, requestParam, new TypeToken<Object>() {
        }.getType());
    }
}
