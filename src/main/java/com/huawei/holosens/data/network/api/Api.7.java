package com.huawei.holosens.data.network.api;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.other.Errors;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.ChannelListBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DevInfo;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.list.data.model.DevicePasswordBean;
import com.huawei.holosens.ui.devices.list.data.model.LocalStorageBean;
import com.huawei.holosens.ui.devices.list.data.model.RebootBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.devices.organization.data.model.WholePathBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.devices.smarttask.data.model.alarmConfig.MotionDetectionBean;
import com.huawei.holosens.ui.home.data.model.CloudJvmpBean;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.CloudVoiceDeviceListBean;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.message.data.model.GroupChannel;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceListBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordListBean;
import com.huawei.holosens.ui.mine.orgDeviceManagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.orgDeviceManagement.data.UserInfo;
import com.huawei.holosens.ui.mine.share.data.model.ShareableTimesBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.HeaderUtil;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

/**
 * 接口调用
 */
@SuppressWarnings({"unchecked", "unused"})
public enum Api {

    // Single enum constant, so every caller shares one stateless instance and reaches the
    // endpoints through Api.Imp.
    Imp;

    public Observable<ResponseData<CloudRecordList>> queryRecordList(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eudms/devices/query_csg_record_list", requestParam, new TypeToken<CloudRecordList>() {}.getType());
    }

    public Observable<ResponseData<AllDeviceBean>> queryPersonalDeviceList(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v1/udms/get_all_devices", requestParam, new TypeToken<AllDeviceBean>() {}.getType());
    }

    public Observable<ResponseData<AddDeviceBean>> personalAddHoloDevice(String deviceId, String deviceVerifyCode) {
        BaseRequestParam param = new BaseRequestParam();
        HashMap<String, Object> map = new HashMap<>();
        map.put("device_id", deviceId);
        map.put("verification_code", deviceVerifyCode);
        param.putAll(map);
        // The personal add call carries the stored token through createHeader, not
        // tokenAndTypeHeader as the channel group calls do.
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.post("/v1/udms/add_device", param, new TypeToken<AddDeviceBean>() {}.getType());
    }

    /**
     * 请求全局错误码表
     */
    public void requestAllErrorCode() {
        // Holds the date of the last error code refresh. It is compared with today's date so the
        // table is fetched at most once per calendar day.
        final String lastUpdateDate = LocalStore.INSTANCE.getString("error_code_update_time");
        String currentDateStr = DateUtil.getCurrentDateSimple();
        // A missing stored date never equals today's date, so a first run always falls through to
        // the request.
        if (currentDateStr.equalsIgnoreCase(lastUpdateDate)) {
            Timber.wtf("Current Date %s has update error code", lastUpdateDate);
            return;
        }
        // Nothing consumes the result here. Subscribing only starts the request.
        queryAllErrorCode(1).subscribe();
    }


    /**
     * 删除频道组成员
     */
    public Observable<ResponseData<GroupOperateResponse>> requestDeleteGroupMember(String groupId, String groupPic, List<GroupChannel> groupChannels) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("group_pic", groupPic);
        map.put("channels", groupChannels);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // String.replace throws NullPointerException on a null replacement, so a null stored user
        // id or groupId fails here before any request is made.
        String url = "/v1/{user_id}/channel-groups/{group_id}/batch-del"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{group_id}", groupId);
        return HttpNorth.ops.put(url, param, new TypeToken<GroupOperateResponse>() {}.getType());
    }

    /**
     * 添加频道组成员
     */
    public Observable<ResponseData<GroupOperateResponse>> requestAddGroupMember(String groupId, String groupPic,
                                                                                List<GroupChannel> groupChannels) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("group_pic", groupPic);
        map.put("channels", groupChannels);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/channel-groups/{group_id}/batch-add"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{group_id}", groupId);
        return HttpNorth.ops.put(url, param, new TypeToken<GroupOperateResponse>() {}.getType());
    }

    /**
     * 删除频道组
     */
    public Observable<ResponseData<GroupOperateResponse>> requestDeleteGroup(String groupId) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/channel-groups/{group_id}"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{group_id}", groupId);
        return HttpNorth.ops.delete(url, param, new TypeToken<GroupOperateResponse>() {}.getType());
    }

    /**
     * 创建频道组
     */
    public Observable<ResponseData<GroupOperateResponse>> requestCreateGroup(String groupPic, List<GroupChannel> groupChannels) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Only user_type 1 sends enterprise_id, read from the stored key spelled
        // "current_enterprirse". Other users send just the picture and channels.
        if (LocalStore.INSTANCE.getInt("user_type") == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        map.put("group_pic", groupPic);
        map.put("channels", groupChannels);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/channel-groups".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpNorth.ops.post(url, param, new TypeToken<GroupOperateResponse>() {}.getType());
    }

    /**
     * 请求所有频道组
     */
    public Observable<ResponseData<GroupListBean>> requestAllGroups() {
        // ReplaySubject replays past emissions, so a caller that subscribes after the paged
        // loading has emitted still receives the results.
        ReplaySubject<ResponseData<GroupListBean>> replaySubject = ReplaySubject.create();
        //数据库名称
        loopRequestAllClusters(new ResponseData<>(), replaySubject, 0, 200, AppDatabase.getDbName());
        return replaySubject.asObservable();
    }

    /**
     * 获取操作日志的错误码信息
     * (单个日志的详细描述)
     */
    public Observable<ResponseData<Errors>> queryErrorCode(String errorCode) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("error_code", errorCode);
        param.putAll(map);
        return HttpApig.ops.get("/v1/operation/error-codes", param, new TypeToken<Errors>() {}.getType());
    }

    /**
     * 请求设备信息
     */
    public Observable<ResponseData<DevInfo>> requestDeviceInfo(BaseRequestParam param) {
        return HttpOld.ops.post("/v1/udms/get_device_info", param, new TypeToken<DevInfo>() { }.getType());
    }

    /**
     * 根据设备id获取设备密码状态信息
     *
     * @param deviceId    设备id
     * @param requestMode 请求方式 1为put,其他为get
     */
    public Observable<ResponseData<DevicePasswordBean>> requestDevicePasswordStatus(BaseRequestParam param, String deviceId, int requestMode) {
        // The channel segment is always "0" for this endpoint, whatever channel the caller is
        // working on.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/security-key"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", "0");
        // For user_type 1 the enterprise id is appended as a raw query string without URL
        // encoding.
        if (LocalStore.INSTANCE.getInt("user_type") == 1) {
            //企业版添加请求参数
            url += "?enterprise_id=" + LocalStore.INSTANCE.getString("current_enterprirse");
        }
        // A requestMode of 1 sends a PUT with the same URL and parameters. Any other value sends a
        // GET.
        if (requestMode == 1) {
            return HttpApig.ops.put(url, param, new TypeToken<DevicePasswordBean>() {}.getType());
        } else {
            return HttpApig.ops.get(url, param, new TypeToken<DevicePasswordBean>() {}.getType());
        }
    }

    /**
     * 根据设备id，通道id查询当前的录像模式
     */
    public Observable<ResponseData<LocalStorageBean>> queryCurrentRecordMode(String deviceId, String channelId) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // String.valueOf on a null channelId yields the text "null" in the path instead of
        // throwing, unlike the plain replace calls.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/device-records/record-mode"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", String.valueOf(channelId));
        return HttpApig.ops.get(url, param, new TypeToken<LocalStorageBean>() { }.getType());
    }

    public Observable<ResponseData<DevOrgQuery>> queryDeviceAndOrg(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eudms/devices/query_device_and_org", requestParam, new TypeToken<DevOrgQuery>() { }.getType());
    }

    public Observable<ResponseData<CloudJvmpBean>> requestCloudVodStream(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eudms/devices/get_csps_recording_playback", requestParam, new TypeToken<CloudJvmpBean>() { }.getType());
    }

    // The caller supplies the full path. Only the Device response type is fixed here.
    public Observable<ResponseData<Device>> queryDevices(BaseRequestParam param, String url) {
        return HttpOld.ops.post(url, param, new TypeToken<Device>() {}.getType());
    }

    public Observable<ResponseData<List<OrgItemBean>>> queryUserOrgTree(BaseRequestParam params) {
        return HttpOld.ops.post("v2/eums/query_user_org_tree", params, new TypeToken<List<OrgItemBean>>() {}.getType());
    }

    public Observable<ResponseData<Bean>> register(BaseRequestParam requestParam) {
        HashMap<String, Object> header = HeaderUtil.noTokenHeader();
        return HttpOld.ops.postWithAuth("/v1/users/register", header, requestParam.build(), new TypeToken<Bean>() {}.getType());
    }

    public Observable<ResponseData<UserInfo>> queryUserDetail(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eums/get_user", requestParam, new TypeToken<UserInfo>() { }.getType());
    }

    public Observable<ResponseData<Object>> releasePersonalPtzControlToken(String deviceId, String channelId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        body.put("device_id", deviceId);
        body.put("channel_id", channelId);
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.postWithAuth("/v1/udms/ptz/release_control_token", requestParam.buildHeader(), requestParam.build(), new TypeToken<Object>() { }.getType());
    }

    public Observable<ResponseData<Bean>> releasePtzControlToken(BaseRequestParam requestParam) {
        String url;
        // Personal accounts use the v1 udms path and all others use the v2 eudms path, with the
        // same header and body.
        if (AppUtils.isPersonal()) {
            url = "/v1/udms/ptz/release_control_token";
        } else {
            url = "/v2/eudms/ptz/release_control_token";
        }
        return HttpOld.ops.postWithAuth(url, requestParam.buildHeader(), requestParam.build(), new TypeToken<Bean>() { }.getType());
    }

    public Observable<ResponseData<Object>> reportPlayDelay(BaseRequestParam requestParam, String deviceId, String channelId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/play-delay-report"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.postWithAuth(url, requestParam.buildHeader(), requestParam.build(), new TypeToken<ResponseData<Object>>() { }.getType());
    }

    public Observable<ResponseData<DeviceListBean>> requestDeviceList() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        ReplaySubject<ResponseData<DeviceListBean>> replaySubject = ReplaySubject.create();
        // The response is parsed as AllDeviceBean and then converted to DeviceListBean below, so
        // callers never see the raw type.
        HttpOld.ops.post("/v1/udms/get_all_devices", param, new TypeToken<AllDeviceBean>() { }.getType())
                .flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<DeviceListBean>>>() {
                    @Override
                    public Observable<ResponseData<DeviceListBean>> call(ResponseData<Object> responseData) {
                        ResponseData<DeviceListBean> deviceListBeanResponseData = new ResponseData<>();
                        deviceListBeanResponseData.setCode(responseData.getCode());
                        // 1000 is the success code. Any other code is passed on with its code
                        // copied and no data.
                        if (responseData.getCode() != 1000) {
                            return Observable.just(deviceListBeanResponseData);
                        }
                        AllDeviceBean allDeviceBean = (AllDeviceBean) responseData.getData();
                        // A success code without data is passed on as a success with null data, so
                        // subscribers must check getData.
                        if (allDeviceBean == null) {
                            return Observable.just(deviceListBeanResponseData);
                        } else {
                            deviceListBeanResponseData.setData(BeanTransformUtil.transformToDeviceListBean(allDeviceBean));
                            return Observable.just(deviceListBeanResponseData);
                        }
                    }
                })
                .subscribe(new Action1<ResponseData<DeviceListBean>>() {
                    @Override
                    public void call(ResponseData<DeviceListBean> responseData) {
                        // The database writes run on a pool thread off the calling thread, and the
                        // result is emitted only after they finish.
                        ThreadPoolManager.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                // The local device cache is rewritten only after a successful load
                                // with data, and only when user_type is 0 (the default when
                                // unset).
                                if (responseData.getCode() == 1000 && responseData.getData() != null && LocalStore.INSTANCE.getInt("user_type", 0) == 0) {
                                    DeviceDao deviceDao = AppDatabase.getInstance().getDeviceDao();
                                    // Deleting before inserting replaces the cache instead of
                                    // merging, so devices removed on the server disappear locally.
                                    deviceDao.deleteAll();
                                    deviceDao.insertAll(responseData.getData().getDevices());
                                    PreferenceDao preferenceDao = AppDatabase.getInstance().getPreferenceDao();
                                    // The init flag is written only once. Later refreshes leave
                                    // the existing preference row alone.
                                    if (!preferenceDao.getBoolean("device_init_complete")) {
                                        preferenceDao.insert(new Preference("device_init_complete", true));
                                    }
                                }
                                // The result is emitted whether or not the cache was written, so
                                // failures still reach subscribers.
                                replaySubject.onNext(responseData);
                            }
                        });
                    }
                });
        return replaySubject.asObservable();
    }

    public Observable<ResponseData<ChannelListBean>> requestChannelList(String deviceId) {
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        body.put("device_id", deviceId);
        HashMap<String, Object> header = HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
        return HttpOld.ops.postWithAuth("/v1/udms/get_nvr_channel", header, body, new TypeToken<ChannelListBean>() { }.getType());
    }

    public Observable<ResponseData<CloudVoiceDeviceListBean>> requestCloudVoiceDeviceList(String empInfo) {
        ReplaySubject<ResponseData<CloudVoiceDeviceListBean>> replaySubject = ReplaySubject.create();
        loadCloudVoiceDeviceList(replaySubject, new ResponseData<>(), 0, empInfo);
        return replaySubject.asObservable();
    }

    /**
     * 请求所有的云语音结果
     */
    public Observable<ResponseData<CloudVoiceListBean>> requestCloudVoiceList() {
        ReplaySubject<ResponseData<CloudVoiceListBean>> replaySubject = ReplaySubject.create();
        loadCloudVoiceList(replaySubject, new ResponseData<>(), 0);
        return replaySubject.asObservable();
    }

    public Observable<ResponseData<DeliverRecordListBean>> requestDeliverRecordList(CloudVoiceFile cloudVoiceFile, String batchType) {
        ReplaySubject<ResponseData<DeliverRecordListBean>> replaySubject = ReplaySubject.create();
        // Asks for deliver records of this batch with the arguments 0 and 100.
        distributeCloudVoiceResult(cloudVoiceFile.getBatchId(), batchType, 0, 100)
                .subscribe(new Action1<ResponseData<DeliverRecordListBean>>() {
                    @Override
                    public void call(ResponseData<DeliverRecordListBean> responseData) {
                        // On success the subject is handed to saveCloudFileDeliverRecord on a pool
                        // thread and is not fed here. Any other code is emitted directly.
                        if (responseData.getCode() == 1000) {
                            ThreadPoolManager.getInstance().submit(new Runnable() {
                                @Override
                                public void run() {
                                    saveCloudFileDeliverRecord(cloudVoiceFile, responseData, replaySubject);
                                }
                            });
                        } else {
                            replaySubject.onNext(responseData);
                        }
                    }
                });
        return replaySubject.asObservable();
    }

    public Observable<ResponseData<Object>> renameFaceGroup(String userId, BaseRequestParam param) {
        String url = "/v1/{user_id}/target-groups".replace("{user_id}", userId);
        return HttpApig.ops.put(url, param, new TypeToken<Object>() {}.getType());
    }

    public Observable<ResponseData<WholePathBean>> queryOrgWholePath(BaseRequestParam params) {
        return HttpOld.ops.post("/v2/eums/query_whole_path", params, new TypeToken<WholePathBean>() {}.getType());
    }

    public Observable<ResponseData<WholePathBean>> requestDevOrgWholePath(BaseRequestParam params) {
        return HttpOld.ops.post("/v2/eudms/devices/query_whole_path", params, new TypeToken<WholePathBean>() {}.getType());
    }

    /**
     * 请求方案单元配置
     */
    public Observable<ResponseData<PutConfigResponse>> putPerimeterConfigs(String url, BaseRequestParam param, String userId) {
        // Only {user_id} is substituted. Any other placeholder in the caller's template must
        // already be filled in.
        String path = url.replace("{user_id}", userId);
        return HttpOld.ops.put(path, param, new TypeToken<PutConfigResponse>() {}.getType());
    }

    public Observable<ResponseData<CmdResult<Object>>> reboot(String deviceId, int channel) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "dev_reboot");
        // The command parameters are serialized to a JSON tree here so the body holds a
        // JsonElement, not the bean itself.
        paramMap.put("param", new Gson().toJsonTree(new RebootBean(0, channel)));
        requestParam.putAll(paramMap);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // These placeholders have no braces, so plain text is replaced: device "d1" and channel 3
        // give "/v1/udms/send_cmd/d1/3". The device id is replaced first, so a device id
        // containing "channel_id" would also be rewritten by the second replace.
        String url = "/v1/udms/send_cmd/device_id/channel_id"
                .replace("device_id", deviceId)
                .replace("channel_id", String.valueOf(channel));
        return HttpOld.ops.post(url, requestParam, new TypeToken<CmdResult<Object>>() { }.getType());
    }

    public <T> Observable<ResponseData<T>> queryUpgradeStatus(String deviceId, String channel, Type type) {
        BaseRequestParam requestParam = new BaseRequestParam();
        String token = LocalStore.INSTANCE.getString("token");
        requestParam.putAllHeader(HeaderUtil.createHeader(token));
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        String currentEnterprise = LocalStore.INSTANCE.getString("current_enterprirse");
        // enterprise_id is always sent, even for users whose type is not 1.
        paramMap.put("enterprise_id", currentEnterprise);
        requestParam.putAll(paramMap);
        String userId = LocalStore.INSTANCE.getString("user_id");
        int userType = LocalStore.INSTANCE.getInt("user_type");
        // user_type 1 uses the eudms prefix. For example userId "u1", device "d9", channel "2"
        // give "/v1/eudms/u1/devices/d9/channels/2/upgrade-status" for type 1 and
        // "/v1/u1/devices/d9/channels/2/upgrade-status" otherwise.
        String url = userType == 1 ? "/v1/eudms/user_id/devices/device_id/channels/channel_id/upgrade-status" : "/v1/user_id/devices/device_id/channels/channel_id/upgrade-status";
        url = url.replace("user_id", userId).replace("device_id", deviceId).replace("channel_id", channel);
        // The response type comes from the caller, so T is unchecked and must match the type
        // passed in.
        return HttpOld.ops.get(url, requestParam, type);
    }

    public Observable<ResponseData<LoginBean>> renewalToken(BaseRequestParam requestParam, String userId) {
        String url = "/v1/users/{user_id}/tokens/renewal".replace("{user_id}", userId);
        // Renewal uses the no-token header and adds it to whatever headers the caller already put
        // in requestParam.
        requestParam.putAllHeader(HeaderUtil.noTokenHeader());
        return HttpOld.ops.post(url, requestParam, new TypeToken<LoginBean>() { }.getType());
    }

    public Observable<ResponseData<ShareableTimesBean>> queryShareableTimes(List<JsonElement> channelList) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // channels is written straight into the map returned by build() instead of going through
        // putAll.
        requestParam.build().put("channels", channelList);
        String url = "/v1/{user_id}/shares/devices/channels/shareable-times"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.post(url, requestParam, new TypeToken<ShareableTimesBean>() { }.getType());
    }

    /**
     * 查找对应设备的不同报警类型配置
     *
     * @param deviceId  设备id
     * @param channelId 设备通道
     * @return 设备报警配置信息的实体类
     */
    public Observable<ResponseData<MotionDetectionBean>> requestAlarmConfig(String deviceId, String channelId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/smd-get"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Only the SMD_DETECTION alarm type is queried, whatever other alarm types the device has.
        map.put("alarm_type", "SMD_DETECTION");
        param.putAll(map);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return HttpApig.ops.get(url, param, new TypeToken<MotionDetectionBean>() {}.getType());
    }

}
