package com.huawei.holosens.data.network.api;

import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Chat;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.dao.model.SaveChannel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeItem;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.devices.list.data.model.DelDevChannels;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.message.data.model.GroupItem;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordListBean;
import com.huawei.holosens.ui.mine.share.data.model.CheckShareEnableBean;
import com.huawei.holosens.utils.AlarmSyncUtil;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;
import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.subjects.ReplaySubject;

public enum Api {
    Imp;
    private String loadingChannelsEnterpriseID;
    private String loadingDevicesEnterpriseID;

    /**
     * Only the first placeholder form "{user_id}" is filled, taken from the id saved in local
     * storage.
     */
    private String replaceUserId(String url) {
        return url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
    }

    /**
     * 上传告警语音和彩灯配置
     *
     * @param voice true，获取告警语音，false，获取彩灯
     */
    private Observable<ResponseData<Object>> requestSetAlarmVoiceConfig(AlarmConfig alarmConfig, AlarmTypeItem alarmTypeItem, boolean voice) {
        // A ReplaySubject hands the single result to a subscriber that arrives after the inner
        // request has already emitted, as the zip in the batch method may.
        ReplaySubject<ResponseData<Object>> subject = ReplaySubject.create();
        // When the alarm switch is not OPEN, the voice upload must not turn audio on by itself. So
        // the device's current voice config is read first, and the decision depends on its audio
        // switch.
        if (voice && !"OPEN".equalsIgnoreCase(alarmConfig.getAlarmSwitch())) {
            //告警开关未开启，先获取语音配置，再上传配置
            getAlarmVoiceConfig(alarmConfig.getDeviceId(), alarmConfig.getChannelId(), alarmTypeItem.getAlarmType(), true)
                    .flatMap(new Func1<ResponseData<AlarmVoiceLightBean>, Observable<ResponseData<Object>>>() {
                        @Override
                        public Observable<ResponseData<Object>> call(ResponseData<AlarmVoiceLightBean> responseData) {
                            if (responseData.getCode() == 1000) {
                                AlarmVoiceLightBean data = responseData.getData();
                                //语音是关闭状态，直接返回成功
                                if (!"OPEN".equalsIgnoreCase(data.getAudioSwitch())) {
                                    ResponseData<Object> retData = new ResponseData<>();
                                    retData.setCode(1000);
                                    return Observable.just(retData);
                                }
                                //语音是开启状态，上传自己的配置，保持开关不变
                                alarmConfig.setFileNameOrFrequency(data.getFileName());
                                return setAlarmVoiceConfig(alarmTypeItem.getAlarmType(), alarmConfig);
                            } else {
                                // A failed read is passed on with its code and error code and no
                                // upload is made, so the batch reports this failure.
                                ResponseData<Object> retData = new ResponseData<>();
                                retData.setCode(responseData.getCode());
                                retData.setErrorCode(responseData.getErrorCode());
                                return Observable.just(retData);
                            }
                        }
                    }).subscribe(new Action1<ResponseData<Object>>() {
                @Override
                public void call(ResponseData<Object> responseData) {
                    subject.onNext(responseData);
                }
            });
        } else {
            Observable<ResponseData<Object>> requestObs = voice ?
                    setAlarmVoiceConfig(alarmTypeItem.getAlarmType(), alarmConfig) : setAlarmLightConfig(alarmTypeItem.getAlarmType(), alarmConfig);
            requestObs.subscribe(new Action1<ResponseData<Object>>() {
                @Override
                public void call(ResponseData<Object> responseData) {
                    subject.onNext(responseData);
                }
            });
        }
        return subject.asObservable();
    }

    public Observable<ResponseData> batchSetAlarmVoiceConfig(AlarmConfig alarmConfig, ArrayList<AlarmTypeItem> typeItems, boolean voice) {
        List<Observable<ResponseData<Object>>> observables = new ArrayList<>(typeItems.size());
        for (AlarmTypeItem typeItem : typeItems) {
            observables.add(requestSetAlarmVoiceConfig(alarmConfig, typeItem, voice));
        }
        // zip emits only after every per-type request has produced its value. The merged result is
        // 1000 only if all of them are 1000. Otherwise it carries the code and error code of the
        // first failing item in list order; for example, results 1000, 2001, 3005 give 2001.
        return Observable.zip(observables, new FuncN<ResponseData<Object>>() {
            @Override
            public ResponseData<Object> call(Object... args) {
                ResponseData<Object> responseData = new ResponseData<>();
                responseData.setCode(1000);
                for (Object arg : args) {
                    ResponseData ret = (ResponseData) arg;
                    if (ret.getCode() != 1000) {
                        responseData.setCode(ret.getCode());
                        responseData.setErrorCode(ret.getErrorCode());
                        break;
                    }
                }
                return responseData;
            }
        });
    }

    public Observable<ResponseData<CheckShareEnableBean>> checkShareEnable() {
        BaseRequestParam requestParam = new BaseRequestParam();
        String token = LocalStore.INSTANCE.getString("token");
        requestParam.putAllHeader(HeaderUtil.createHeader(token));
        return HttpOld.ops.post("/v1/udms/share/verify_user_can_share", requestParam, new TypeToken<CheckShareEnableBean>() {
        }.getType());
    }

    /**
     * 创建共享
     *
     * @param users           接收者列表
     * @param deviceChannels  共享设备通道列表
     * @param powers          权限ID列表
     * @param expirationTime  过期时间
     * @param verificationPwd 分享密码
     */
    public Observable<ResponseData<CheckShareEnableBean>> createShare(List<String> users, List<JsonElement> deviceChannels, List<Integer> powers, String expirationTime, String verificationPwd) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LocalStore dataManager = LocalStore.INSTANCE;
        String token = dataManager.getString("token");
        requestParam.putAllHeader(HeaderUtil.createHeader(token));
        Map<String, Object> rawParams = requestParam.build();
        rawParams.put("receivers", users);
        rawParams.put("device_channels", deviceChannels);
        rawParams.put("power_ids", powers);
        rawParams.put("expiration_time", expirationTime);
        // The password is sent only when it is non-empty. Without it the share is created with no
        // verification password.
        if (!TextUtils.isEmpty(verificationPwd)) {
            rawParams.put("password", verificationPwd);
        }
        return HttpApig.ops.post("/v1/{user_id}/shares/batch-add".replace("{user_id}", dataManager.getString("user_id")), requestParam, new TypeToken<CheckShareEnableBean>() {
        }.getType());
    }

    /**
     * 采集日志
     */
    public Observable<ResponseData<Object>> collectDeviceLog(String deviceId, String channelId, String collectId) {
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        LocalStore store = LocalStore.INSTANCE;
        // Enterprise users (user_type 1) must name the current enterprise; personal users send no
        // enterprise_id.
        if (store.getInt("user_type") == 1) {
            linkedHashMap.put("enterprise_id", store.getString("current_enterprirse"));
        }
        List<String> channelList = new ArrayList<>();
        // The endpoint takes a list of channels; a single channel is wrapped in a list of one.
        channelList.add(channelId);
        linkedHashMap.put("channels", channelList);
        linkedHashMap.put("collect_id", collectId);
        // The collection window is not passed in. It is read from values stored earlier under
        // these keys.
        linkedHashMap.put("start_time", store.getString("collect_device_log_start_time"));
        linkedHashMap.put("end_time", store.getString("collect_device_log_end_time"));
        BaseRequestParam param = new BaseRequestParam();
        param.putAll(linkedHashMap);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        String url = "/v1/{user_id}/devices/{device_id}/log-collections".replace("{user_id}", store.getString("user_id")).replace("{device_id}", deviceId);
        return HttpApig.ops.post(url, param, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData> batchGetDeliverRecord(List<CloudVoiceFile> files, String userType) {
        ThreadPoolManager.getInstance();
        List<Observable<ResponseData<DeliverRecordListBean>>> observables = new ArrayList<>(files.size());
        for (CloudVoiceFile file : files) {
            observables.add(requestDeliverRecordList(file, userType));
        }
        // The combined result is always code 1000 whatever the individual responses say. It only
        // signals that every deliver-record request has emitted; the per-file data is not merged
        // here.
        return Observable.zip(observables, new FuncN<ResponseData<DeliverRecordListBean>>() {
            @Override
            public ResponseData<DeliverRecordListBean> call(Object... args) {
                ResponseData<DeliverRecordListBean> responseData = new ResponseData<>();
                responseData.setCode(1000);
                return responseData;
            }
        });
    }

    public Observable<ResponseData<AddDeviceOrgBean>> addDeviceOrg(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eudms/devices/add_device_org", requestParam, new TypeToken<AddDeviceOrgBean>() {
        }.getType());
    }

    public Observable<ResponseData<Bean>> deleteEnterpriseDevice(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eudms/devices/delete_device", requestParam, new TypeToken<Bean>() {
        }.getType());
    }

    public Observable<ResponseData<SIPInfoBean>> addGuoBiaoDevice(String deviceName, String deviceNo, String userNo, String userPwd, String deviceOrgId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        LocalStore dataManager = LocalStore.INSTANCE;
        map.put("enterprise_id", dataManager.getString("current_enterprirse"));
        map.put("device_id", deviceNo);
        map.put("device_org_id", deviceOrgId);
        map.put("device_username", userNo);
        map.put("device_password", userPwd);
        map.put("device_name", deviceName);
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.createHeader(dataManager.getString("token")));
        return HttpOld.ops.post("/v2/eudms/devices/add_gb28181_device", requestParam, new TypeToken<SIPInfoBean>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> appEditDevice(String deviceNo, String deviceId, String deviceName) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        LocalStore dataManager = LocalStore.INSTANCE;
        map.put("enterprise_id", dataManager.getString("current_enterprirse"));
        map.put("device_id", deviceNo);
        map.put("channel_id", deviceId);
        map.put("device_name", deviceName);
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.createHeader(dataManager.getString("token")));
        return HttpOld.ops.post("/v2/eudms/devices/edit_gb28181_device_app", requestParam, new TypeToken<Object>() {
        }.getType());
    }


    public Observable<ResponseData<FaceAddResult>> addFace(String userId, BaseRequestParam requestParam) {
        return HttpApig.ops.post("/v1/{user_id}/targets/batch-add".replace("{user_id}", userId), requestParam, new TypeToken<FaceAddResult>() {
        }.getType());
    }

    public Observable<ResponseData<FaceAddResult>> delTargets(String userId, BaseRequestParam requestParam) {
        return HttpApig.ops.post("/v1/{user_id}/target/batch-delete".replace("{user_id}", userId), requestParam, new TypeToken<FaceAddResult>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> deleteFaceGroup(String userId, BaseRequestParam requestParam) {
        return HttpApig.ops.delete("/v1/{user_id}/target-groups".replace("{user_id}", userId), requestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> addFaceGroup(String userId, BaseRequestParam requestParam) {
        return HttpApig.ops.post("/v1/{user_id}/target-groups".replace("{user_id}", userId), requestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> addVoice(String deviceId, String channelId, String voiceName, String voice, String sha256){
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("voice", voice);
        map.put("sha256",sha256);
        LocalStore dataManager = LocalStore.INSTANCE;
        if (dataManager.getInt("user_type") == 1) {
            map.put("enterprise_id", dataManager.getString("current_enterprirse"));
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/{file_name}"
                .replace("{user_id}", dataManager.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{file_name}", voiceName)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.post(url, requestParam, new TypeToken<ResponseData>() {}.getType());
    }

    /**
     * 上传告警语音
     */
    public Observable<ResponseData<Object>> addCloudVoice(String fileName, File file, boolean overwrite) {
        LocalStore store = LocalStore.INSTANCE;
        String currEnterpriseId = store.getString("current_enterprirse");
        HashMap<String, Object> headerMap = HeaderUtil.tokenAndTypeHeader();
        headerMap.put("ContentType", "multipart/form-data");
        HashMap<String, Object> bodyMap = new HashMap<>();

        if (store.getInt("user_type") == 1) {
            bodyMap.put("enterprise_id", currEnterpriseId);
        }
        bodyMap.put("enterprise_id", currEnterpriseId);
        // overwrite decides what happens when a voice with the same file name already exists.
        bodyMap.put("overwrite", overwrite);

        String url = "/v1/{user_id}/alarms/alarm-voices/{file_name}".replace("{user_id}", store.getString("user_id")).replace("{file_name}", fileName);
        RequestBody fileRequestBody = RequestBody.create(file, MediaType.parse("multipart/form-data"));
        // The server expects the file in the form part "voice_file"; the local file name is sent
        // as that part's filename.
        MultipartBody.Part body = MultipartBody.Part.createFormData("voice_file", file.getName(), fileRequestBody);
        return HttpNorth.ops.upload(url, bodyMap, headerMap, body, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> agreeJoinEnterpriseRequest(BaseRequestParam requestParam) {
        // Headers and body are passed separately here instead of as one request parameter.
        return HttpOld.ops.postWithAuth("/v2/eums/join_enterprise", requestParam.buildHeader(), requestParam.build(), new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> agreedAgreement(Integer statementVersion, Integer agreementVersion) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("statement_version", statementVersion);
        map.put("agreement_version", agreementVersion);
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(map);
        LocalStore dataManager = LocalStore.INSTANCE;
        String token = dataManager.getString("token");
        requestParam.putAllHeader(HeaderUtil.createHeader(token));
        // Records the user's consent to the given statement and agreement versions.
        return HttpOld.ops.put("/v1/users/consents", requestParam);
    }

    public Observable<ResponseData<Object>> deleteClient(String clientId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        // The endpoint only deletes in batches, so the single client id is sent as a one-element
        // array.
        String[] clientIds = {clientId};
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("client_ids", clientIds);
        requestParam.putAll(map);
        LocalStore dataManager = LocalStore.INSTANCE;
        requestParam.putAllHeader(HeaderUtil.createHeader(dataManager.getString("token")));

        String url = "/v1/users/{user_id}/clients/batch-delete".replace("{user_id}", dataManager.getString("user_id"));
        return HttpOld.ops.post(url, requestParam, new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> batchDeleteCloudVoice(String[] fileIds) {
        BaseRequestParam requestParam = new BaseRequestParam();
        HashMap<String, Object> bodyMap = new HashMap<>();
        LocalStore store = LocalStore.INSTANCE;
        if (store.getInt("user_type") == 1) {
            bodyMap.put("enterprise_id", store.getString("current_enterprirse"));
        }
        bodyMap.put("file_ids", fileIds);
        requestParam.putAll(bodyMap);
        requestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/alarms/alarm-voices/batch-delete".replace("{user_id}", store.getString("user_id"));
        return HttpNorth.ops.post(url, requestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> deleteDevice(List<DelDevChannels> rawList) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The list is turned into a Gson JSON tree so that it is serialised as nested JSON objects
        // inside the body.
        map.put("deviceChannels", new Gson().toJsonTree(rawList));
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.post("/v1/udms/del_devices", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    private void updateClusterChannels(String url, BaseRequestParam requestParam, Type type, String clusterId) {
        HttpNorth.ops.get(url, requestParam, type)
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> objectResponseData) {
                        if (objectResponseData.getCode() == 1000) {
                            AppDatabase database = AppDatabase.getInstance();
                            Cluster cluster = database.getClusterDao().loadByClusterId(clusterId);
                            // The data is taken to be a list of subscriber id strings. They are
                            // joined with commas and no trailing comma, for example [a, b, c]
                            // becomes "a,b,c"; an empty list gives "".
                            List<String> subscribers = (List<String>) objectResponseData.getData();
                            StringBuilder stringBuilder = new StringBuilder();
                            for (String subscriber : subscribers) {
                                stringBuilder.append(subscriber).append(",");
                            }
                            // 去掉末尾的逗号
                            if (stringBuilder.length() > 0) {
                                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                            }
                            cluster.setChannel_list(stringBuilder.toString());
                            database.getClusterDao().update(cluster);
                            //发送刷新事件
                            AlarmSyncUtil.refreshChat(clusterId, 1, AlarmSyncUtil.ChatRefreshType.FULL);
                        }
                    }
                });
    }

    private void saveClusters(List<GroupItem> groups, ResponseData<GroupListBean> responseData, ReplaySubject<ResponseData<GroupListBean>> subject, String dbName) {
        // A changed database name means the data source switched while this response was in
        // flight. Nothing is written and the subject is not notified. The check is repeated just
        // before the write, because building the lists takes time.
        if (this.checkDbNameChange(dbName, false)) {
            return;
        }
        AppDatabase database = AppDatabase.getInstance();
        boolean groupInitComplete = database.getPreferenceDao().getBoolean("cluster_init_complete");
        AppDatabase instance = AppDatabase.getInstance();
        List<Cluster> clusterList = new ArrayList<>();
        List<Chat> chatList = new ArrayList<>();
        // Once the first full load is done, local reset times and top flags are copied onto the
        // server items. The insertAll below then keeps those local edits instead of overwriting
        // them with server values.
        if (groupInitComplete) {
            saveResetTime(groups);
        }
        for (int i = 0; i < groups.size(); i++) {
            GroupItem item = groups.get(i);
            Cluster cluster = new Cluster(item.getGroupId(), item.getGroupName(), item.isTop(), item.getDeviceChannelIds(), item.getGroupPic(), item.getResetTime(), item.getResetTime());
            clusterList.add(cluster);
            Chat chat = new Chat(cluster.getCluster_id(), 1);
            chatList.add(chat);
        }
        if (this.checkDbNameChange(dbName, false)) {
            return;
        }
        // Clusters and their chat rows are written in one transaction, so readers never see a
        // cluster without its chat. Chats are inserted with ignore, so existing chat rows for
        // known clusters are kept. Only enterprise users get chat rows.
        AppDatabase.getInstance().runInTransaction(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.isEnterpriseUser()) {
                    instance.getChatDao().insertAllIgnore(chatList);
                }
                instance.getClusterDao().insertAll(clusterList);
            }
        });
        // The response is published only after the write has finished, so subscribers can read the
        // saved clusters straight away.
        subject.onNext(responseData);
    }

    /**
     * Items are changed in place. Groups with no local cluster keep the reset time and top flag
     * sent by the server.
     */
    private void saveResetTime(List<GroupItem> groups) {
        for (int i = 0; i < groups.size(); i++) {
            GroupItem groupItem = groups.get(i);
            String groupId = groups.get(i).getGroupId();
            Cluster cluster = AppDatabase.getInstance().getClusterDao().loadByClusterId(groupId);
            if (cluster != null) {
                groupItem.setResetTime(cluster.getReset_time());
                groupItem.setTop(cluster.getIs_top());
            }
        }
    }

    /**
     * One page of channel groups; offset is the number of items skipped. For example limit 50 and
     * offset 100 asks for items 101 to 150.
     */
    private Observable<ResponseData<GroupListBean>> requestClusterList(int limit, int offset) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> rawParams = new LinkedHashMap<>();

        LocalStore dataManager = LocalStore.INSTANCE;
        if (dataManager.getInt("user_type") == 1) {
            rawParams.put("enterprise_id", dataManager.getString("current_enterprirse"));
        }
        rawParams.put("limit", limit);
        rawParams.put("offset", offset);
        requestParam.putAll(rawParams);
        requestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/channel-groups".replace("{user_id}", dataManager.getString("user_id"));
        return HttpNorth.ops.adaptNorthGet(url, requestParam, new TypeToken<GroupListBean>() {
        }.getType());
    }

    private void setChannelInitComplete() {
        String enterpriseID = LocalStore.INSTANCE.getString("current_enterprirse");
        // Completion is recorded only if the load was started for the enterprise that is still
        // current. In both branches the loading marker is cleared, so a load that finishes after
        // an enterprise switch is dropped and a new load must set the marker again.
        if (!TextUtils.isEmpty(loadingChannelsEnterpriseID) && loadingChannelsEnterpriseID.equals(enterpriseID)) {
            loadingChannelsEnterpriseID = null;
        } else {
            loadingChannelsEnterpriseID = null;
            return;
        }
        PreferenceDao pref = AppDatabase.getInstance().getPreferenceDao();
        // The flag is written only once; later loads leave the existing row untouched.
        if (!pref.getBoolean("channel_init_complete")) {
            pref.insert(new Preference("channel_init_complete", true));
        }
    }

    private void setDeviceInitComplete() {
        String enterpriseID = LocalStore.INSTANCE.getString("current_enterprirse");
        // Same enterprise check as for channels, but here the loading marker is left set after
        // completion.
        if (!TextUtils.isEmpty(loadingDevicesEnterpriseID) && loadingDevicesEnterpriseID.equals(enterpriseID)) {
            PreferenceDao pref = AppDatabase.getInstance().getPreferenceDao();
            if (!pref.getBoolean("device_init_complete")) {
                pref.insert(new Preference("device_init_complete", true));
            }
        }
    }

    /**
     * 从数据库恢复通道的保留设置
     */
    private void saveSetting(ChannelDao dao, Channel channel) {
        // Settings kept locally for this device and channel pair overwrite the freshly fetched
        // values. With no kept row, the channel keeps what the server sent.
        SaveChannel saveChannel = dao.loadKeepInfoByDeviceIdAndChannelId(channel.getParentDeviceId(), channel.getChannelId());
        if (saveChannel == null) {
            return;
        }
        channel.setTlvSwitchOn(saveChannel.isTlvSwitchOn());
        channel.setDisplayAlarm(saveChannel.isDisplayAlarm());
        channel.setTop(saveChannel.isTop());
        channel.setStreamType(saveChannel.getStreamType());
        channel.setDoNotDisturb(saveChannel.isDoNotDisturb());
    }
}
