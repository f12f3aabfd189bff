package com.huawei.holosens.data.network.api;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.TextToVoiceResult;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.LocalStorageBean;
import com.huawei.holosens.ui.devices.list.data.model.OsdBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.message.data.model.SetTopResponseBean;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.PhoneInfoCheck;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Single-constant enum used as the one shared instance. Methods keep no state and read the user
 * id, token and enterprise id from LocalStore on every call, so each request reflects the session
 * current at call time.
 */
public enum Api {
    /**
     * 实例
     */
    Imp;

    public Observable<ResponseData<Object>> setAlarmVoiceConfig(String alarmType, AlarmConfig alarmConfig) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Locale.ROOT keeps the upper-casing independent of the device language. Turkish "i", for
        // example, would otherwise not become "I".
        params.put("alarm_type", alarmType.toUpperCase(Locale.ROOT));
        params.put("audio_switch", alarmConfig.getAlarmSwitch());
        params.put("audio_count", alarmConfig.getCountOrTime());
        LocalStore localStore = LocalStore.INSTANCE;
        // enterprise_id is sent only when user_type is exactly 1. The key "current_enterprirse"
        // must match, spelling included, the key used when the enterprise id was stored.
        if (localStore.getInt("user_type") == 1) {
            params.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // String.replace substitutes every occurrence literally. Values are put into the path here
        // without URL encoding.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/{file_name}/linkage";
        url = url.replace("{user_id}", localStore.getString("user_id"));
        url = url.replace("{device_id}", alarmConfig.getDeviceId());
        url = url.replace("{file_name}", alarmConfig.getFileNameOrFrequency());
        // String.valueOf turns a null channel id into the text "null" instead of letting replace
        // throw.
        url = url.replace("{channel_id}", String.valueOf(alarmConfig.getChannelId()));
        return HttpApig.ops.post(url, baseRequestParam, new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setChannelNotification(String deviceIdAndChannelId, AlarmSwitch alarmSwitch) {
        // Expects "deviceId/channelId". Without a "/", split[1] throws
        // ArrayIndexOutOfBoundsException before any request is built. Segments after the second
        // are ignored.
        String[] split = deviceIdAndChannelId.split("/");
        String deviceId = split[0];
        String channelId = split[1];
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("switch", alarmSwitch.getSwitch());
        params.put("week", alarmSwitch.getWeek());
        params.put("time_list", alarmSwitch.getTimeList());
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/notice";
        String userId = LocalStore.INSTANCE.getString("user_id");
        url = url.replace("{user_id}", userId);
        url = url.replace("{device_id}", deviceId);
        url = url.replace("{channel_id}", channelId);
        return HttpApig.ops.post(url, baseRequestParam, new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setCloudVoiceFile(String fileId, String fileName) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        HashMap<String, Object> params = new HashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        // Unlike setAlarmVoiceConfig, any user_type other than 0 adds enterprise_id here.
        if (localStore.getInt("user_type") != 0) {
            params.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
        params.put("file_name", fileName);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/alarms/alarm-voices/{file_id}";
        url = url.replace("{user_id}", localStore.getString("user_id"));
        url = url.replace("{file_id}", fileId);
        return HttpNorth.ops.putWithQuery(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<LocalStorageBean>> setCurrentRecordMode(String deviceIndexCode, String channelId, String recordMode) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        HashMap<String, Object> headerParams = HeaderUtil.tokenAndTypeHeader();
        LinkedHashMap<String, Object> bodyParams = new LinkedHashMap<>();
        bodyParams.put("record_mode", recordMode);
        baseRequestParam.putAll(bodyParams);
        baseRequestParam.putAllHeader(headerParams);
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/device-records/record-mode";
        String userId = LocalStore.INSTANCE.getString("user_id");
        url = url.replace("{user_id}", userId);
        url = url.replace("{device_id}", deviceIndexCode);
        // A null channelId becomes the path segment "null" here; it does not fail.
        url = url.replace("{channel_id}", String.valueOf(channelId));
        return HttpApig.ops.post(url, baseRequestParam, new TypeToken<LocalStorageBean>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setFaceGroupBlacklist(String storageId, boolean enable, long[] faceGroups) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", storageId);
        params.put("enable", enable);
        // The long array is put in as is, so the group ids go out as a JSON array under
        // "blacklist".
        params.put("blacklist", faceGroups);
        baseRequestParam.putAll(params);
        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headerParams = HeaderUtil.createHeader(token);
        baseRequestParam.putAllHeader(headerParams);
        String url = "/v1/uac/face_group/set_blacklist";
        return HttpOld.ops.post(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setFaceGroupVip(String storageId, boolean enable, long[] faceGroups) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", storageId);
        params.put("enable", enable);
        // Same request shape as setFaceGroupBlacklist, with the ids under "vip".
        params.put("vip", faceGroups);
        baseRequestParam.putAll(params);
        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headerParams = HeaderUtil.createHeader(token);
        baseRequestParam.putAllHeader(headerParams);
        String url = "/v1/uac/face_group/set_vip";
        return HttpOld.ops.post(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setFillLightMode(String deviceId, String channelId, String fillLightType) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("fill_light_type", fillLightType);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/fill-light";
        String userId = LocalStore.INSTANCE.getString("user_id");
        url = url.replace("{user_id}", userId);
        url = url.replace("{device_id}", deviceId);
        url = url.replace("{channel_id}", channelId);
        return HttpApig.ops.put(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * send alarm frequency
     *
     * @param alarmType           alarm type
     * @param deviceIdAndChannelId String    device info
     * @param frequency           相同报警间隔
     */
    public Observable<ResponseData<Object>> setFrequency(String deviceIdAndChannelId, String alarmType, int frequency) {
        // Same "deviceId/channelId" format as setChannelNotification. A value without "/" throws
        // here.
        String[] split = deviceIdAndChannelId.split("/");
        String deviceId = split[0];
        String channelId = split[1];
        // body param
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> bodyParam = new LinkedHashMap<>();
        bodyParam.put("alarm_type", alarmType);
        // frequency is the interval between repeated alarms of the same type, sent as "time".
        bodyParam.put("time", frequency);
        baseRequestParam.putAll(bodyParam);
        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headerParams = HeaderUtil.createHeader(token);
        baseRequestParam.putAllHeader(headerParams);
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/push/frequency";
        String userId = LocalStore.INSTANCE.getString("user_id");
        url = url.replace("{user_id}", userId);
        url = url.replace("{device_id}", deviceId);
        url = url.replace("{channel_id}", channelId);
        return HttpApig.ops.post(url, baseRequestParam, new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    /**
     * param is sent as given. The caller must already have added the body and headers.
     */
    public Observable<ResponseData<PutConfigResponse>> setLeaveStationConfig(BaseRequestParam param, String userId) {
        String url = "/v1/udms/{user_id}/alarms/leave-station";
        url = url.replace("{user_id}", userId);
        return HttpOld.ops.put(url, param, new TypeToken<PutConfigResponse>() {
        }.getType());
    }

    public Observable<ResponseData<CmdResult<Object>>> setOsd(String deviceId, String channelId, OsdBean osdBean) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> bodyParam = new LinkedHashMap<>();
        bodyParam.put("method", "osd_set_param");
        // fastjson turns the bean into a JSON object, so "param" is nested as an object rather
        // than as a string.
        bodyParam.put("param", JSON.toJSON(osdBean));
        baseRequestParam.putAll(bodyParam);
        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headerParams = HeaderUtil.createHeader(token);
        baseRequestParam.putAllHeader(headerParams);
        // These placeholders have no braces, so replacement matches bare text. The device id is
        // substituted first, and any "channel_id" text inside it would also be replaced by the
        // next line.
        String url = "/v1/udms/send_cmd/device_id/channel_id";
        url = url.replace("device_id", deviceId);
        url = url.replace("channel_id", String.valueOf(channelId));
        return HttpOld.ops.post(url, baseRequestParam, new TypeToken<CmdResult<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<SetTopResponseBean>> setTop(String setTop, String objectType, String objectId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("set_top", setTop);
        params.put("object_type", objectType);
        params.put("object_id", objectId);
        // Decided by AppUtils.isPersonal(), not by the stored user_type.
        if (!AppUtils.isPersonal()) {
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/top-objects";
        String userId = LocalStore.INSTANCE.getString("user_id");
        url = url.replace("{user_id}", userId);
        return HttpNorth.ops.put(url, baseRequestParam, new TypeToken<SetTopResponseBean>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setUserNotification(AlarmSwitch alarmSwitch) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("switch", alarmSwitch.getSwitch());
        params.put("week", alarmSwitch.getWeek());
        params.put("time_list", alarmSwitch.getTimeList());
        baseRequestParam.putAll(params);
        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headerParams = HeaderUtil.createHeader(token);
        baseRequestParam.putAllHeader(headerParams);
        String url = "/v1/{user_id}/alarms/push-notice";
        String userId = LocalStore.INSTANCE.getString("user_id");
        url = url.replace("{user_id}", userId);
        return HttpApig.ops.post(url, baseRequestParam, new TypeToken<ResponseData>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> startPersonalCallPtz(String deviceIndexCode, String channelId, String controlHead, String controlPriority) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("direction", controlHead);
        params.put("control_lock", controlPriority);
        baseRequestParam.putAll(params);
        HashMap<String, Object> headerParams = new HashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        // Header is built by hand instead of through HeaderUtil. The token is sent with a "Bearer
        // " prefix.
        headerParams.put("Authorization", "Bearer " + localStore.getString("token"));
        // Client type is always "APP_PERSONAL" here, whatever the stored user type.
        headerParams.put("Client-Type", "APP_PERSONAL");
        baseRequestParam.putAllHeader(headerParams);
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz-spin";
        url = url.replace("{user_id}", localStore.getString("user_id"));
        url = url.replace("{device_id}", deviceIndexCode);
        url = url.replace("{channel_id}", channelId);
        return HttpApig.ops.post(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<PrivacyMaskBean>> switchPrivacyMask(String deviceIndexCode, String channelId, String maskMode) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Decided by AppUtils.isEnterpriseUser(). enterprise_id is put first so it comes before
        // mask_mode in the ordered map.
        if (AppUtils.isEnterpriseUser()) {
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        params.put("mask_mode", maskMode);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/mask";
        String userId = LocalStore.INSTANCE.getString("user_id");
        url = url.replace("{user_id}", userId);
        url = url.replace("{device_id}", deviceIndexCode);
        url = url.replace("{channel_id}", channelId);
        return HttpApig.ops.put(url, baseRequestParam, new TypeToken<PrivacyMaskBean>() {
        }.getType());
    }

    public Observable<ResponseData<TextToVoiceResult>> textToVoice(String text, String voice) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("text", text);
        params.put("voice_type", voice);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAll(params);
        LocalStore localStore = LocalStore.INSTANCE;
        HashMap<String, Object> headerParams = HeaderUtil.createHeader(localStore.getString("token"));
        baseRequestParam.putAllHeader(headerParams);
        String url = "/v1/udms/{user_id}/voices";
        url = url.replace("{user_id}", localStore.getString("user_id"));
        return HttpOld.ops.post(url, baseRequestParam, new TypeToken<TextToVoiceResult>() {
        }.getType());
    }

    /**
     * 更新单呼状态
     */
    public Observable<ResponseData<Object>> updateOneTouchCallRecord(String msgId, String status, String updateTime, int callDuration) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("msg_id", msgId);
        params.put("conversation_state", status);
        params.put("operate_time", updateTime);
        params.put("call_duration", callDuration);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createAuthHeader());
        // 截取设备编号
        String deviceIndexCode = msgId.split("_")[0];
        // Channel is fixed at 0, so "ABC" becomes "ABC/0".
        String deviceIdAndChanneId = deviceIndexCode + "/" + 0;
        // Computed before the request is sent. Element [1] must parse as an int, or
        // Integer.parseInt throws inside flatMap and the subscriber gets an error instead of the
        // response.
        String[] titleAndState = getTitleAndState(status);
        String url = "/v1/{user_id}/alarms/one-touch-call";
        String userId = LocalStore.INSTANCE.getString("user_id");
        url = url.replace("{user_id}", userId);
        return HttpApig.ops.put(url, baseRequestParam)
                .flatMap(new Func1<ResponseData<Object>, Observable<? extends ResponseData<Object>>>() {
                    @Override
                    public Observable<? extends ResponseData<Object>> call(ResponseData<Object> objectResponseData) {
                        // Only a response with error code "IVM.0" writes a local call record. Any
                        // other code still reaches the subscriber, but nothing is stored.
                        if ("IVM.0".equals(objectResponseData.getErrorCode())) {
                            // Record timestamp takes updateTime with its space turned into "T" and
                            // "+08:00" appended. "yyyy-MM-dd HH:mm:ss" becomes
                            // "yyyy-MM-ddTHH:mm:ss+08:00", so updateTime must already be in that
                            // offset.
                            Message message = new Message.Builder(deviceIdAndChanneId, deviceIndexCode, 0, String.valueOf(callDuration),
                                    titleAndState[0], Integer.parseInt(titleAndState[1]), msgId,
                                    false, 0, "one_touch_call", updateTime.replace(" ", "T") + "+08:00").build();
                            // The insert runs synchronously inside flatMap, on whichever thread
                            // emits the response.
                            AppDatabase.getInstance().getMessageDao().insert(message);
                        }
                        // The server response is passed on unchanged whether or not a record was
                        // written.
                        return Observable.just(objectResponseData);
                    }
                });
    }

    /**
     * 标为已读
     */
    public Observable<ResponseData<Object>> updateReadStatus(String[] idList, boolean read, String msgType) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("msg_id_list", idList);
        // Server expects an int flag, so true is sent as 1 and false as 0.
        params.put("read", read ? 1 : 0);
        baseRequestParam.putAll(params);
        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headerParams = HeaderUtil.createHeader(token);
        baseRequestParam.putAllHeader(headerParams);
        // msgType is formatted straight into the path, so it must be a single path segment without
        // "/".
        return HttpOld.ops.post(String.format("/v1/uac/%s/update_read_status", msgType), baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 上传token
     */
    public Observable<ResponseData<Bean>> updateToken(String uploadToken) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("token", uploadToken);
        params.put("token_type", PhoneInfoCheck.getPushType());
        // Only builds that are not the personal version send "APP" and an enterprise id.
        if (!AppUtils.isPersonalVersion()) {
            params.put("type", "APP");
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        } else {
            // Personal builds send an empty type and no enterprise_id.
            params.put("type", "");
        }
        baseRequestParam.putAll(params);
        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headerParams = HeaderUtil.createHeader(token);
        baseRequestParam.putAllHeader(headerParams);
        return HttpOld.ops.post("/v1/mns/upload_token", baseRequestParam, new TypeToken<Bean>() {
        }.getType());
    }

    /**
     * 发现类内容浏览量+1
     *
     * @param id 内容id
     */
    public Observable<ResponseData<Object>> updateViewCount(String id) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Empty body and no headers are added, so this request carries no token.
        baseRequestParam.putAll(params);
        String url = "/v1/discover/view-count/{id}";
        url = url.replace("{id}", id);
        return HttpApig.ops.post(url, baseRequestParam, new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    /**
     * The caller builds the whole request, headers included.
     */
    public Observable<ResponseData<Bean>> uploadLog(BaseRequestParam baseRequestParam) {
        return HttpOld.ops.post("/v1/ums/upload_log", baseRequestParam, new TypeToken<Bean>() {
        }.getType());
    }

    /**
     * clazz decides how the response body is read. T is not checked against it, so a mismatch
     * surfaces only when the result is used.
     */
    public <T> Observable<ResponseData<T>> uploadTrackData(BaseRequestParam baseRequestParam, Type clazz) {
        return HttpApig.ops.post("/v1/tracing-points", baseRequestParam, clazz);
    }

    /**
     * 验证码验证
     */
    public Observable<ResponseData<Object>> verifyCode(String account, String appLan) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("account", account);
        params.put("app_lan", appLan);
        params.put("app_name", "DEFAULT");
        params.put("msg_type", 5);
        // Falls back to 0 when no user_type is stored, unlike the other getInt calls that pass no
        // default.
        params.put("user_type", LocalStore.INSTANCE.getInt("user_type", 0));
        baseRequestParam.putAll(params);
        // Header without a token, since verification happens before login.
        baseRequestParam.putAllHeader(HeaderUtil.noTokenHeader());
        return HttpOld.ops.post("/v1/users/verification-code", baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * The caller supplies the full url and params, including any headers. Nothing is added here.
     */
    public Observable<ResponseData<FaceGroupListBean>> getFaceGroup(String url, BaseRequestParam params) {
        return HttpApig.ops.get(url, params, new TypeToken<FaceGroupListBean>() {
        }.getType());
    }

    /**
     * Same contract as getFaceGroup: the url and params are used as given.
     */
    public Observable<ResponseData<FaceGroupListBean>> getFaceGroupList(String url, BaseRequestParam param) {
        return HttpApig.ops.get(url, param, new TypeToken<FaceGroupListBean>() {
        }.getType());
    }

    public Observable<ResponseData<LoginBean>> logout() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        baseRequestParam.putAll(params);
        // Sends the current token so the server can end that session.
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return HttpOld.ops.post("/v1/users/logout", baseRequestParam, new TypeToken<LoginBean>() {
        }.getType());
    }

    /**
     * Credentials and headers come entirely from the caller, since no token exists yet.
     */
    public Observable<ResponseData<LoginBean>> login(BaseRequestParam baseRequestParam) {
        return HttpOld.ops.post("/v1/users/login", baseRequestParam, new TypeToken<LoginBean>() {
        }.getType());
    }

    public Observable<ResponseData<Map<String, Object>>> addGuoBiaoDevice(HashMap<String, Object> mapParams) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LocalStore localStore = LocalStore.INSTANCE;
        // Writes enterprise_id into the caller's map, so the caller sees the change. It is added
        // for every user type, replacing any value already there.
        mapParams.put("enterprise_id", localStore.getString("current_enterprirse"));
        baseRequestParam.putAll(mapParams);
        HashMap<String, Object> headerParams = HeaderUtil.createHeader(localStore.getString("token"));
        baseRequestParam.putAllHeader(headerParams);
        return HttpOld.ops.post("/v2/eudms/devices/add_gb28181_device", baseRequestParam, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

}
