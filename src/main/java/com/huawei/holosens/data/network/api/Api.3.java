package com.huawei.holosens.data.network.api;

import android.text.TextUtils;
import androidx.annotation.Nullable;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmInfoBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceListBean;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.home.data.model.DistributeChannel;
import com.huawei.holosens.ui.home.data.model.DistributeVoiceBatch;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.home.subscription.data.model.AlarmSubscriptionResp;
import com.huawei.holosens.ui.login.data.model.AgreedAgreementVersion;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordListBean;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackInfo;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackResult;
import com.huawei.holosens.ui.mine.share.data.model.AccountShareDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.DeleteShareResultBean;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Single-constant enum, so every endpoint is reached through Api.Imp. Each method fills path
 * placeholders by plain string replace and builds the header and body before handing off to an
 * HTTP client.
 */
public enum Api {
    Imp;

    public Observable<ResponseData<DeleteShareResultBean>> deleteShare(List<String> shareIds) {
        BaseRequestParam entity = new BaseRequestParam();
        entity.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // The share ids go in as one list value under share_detail_ids. Only the token header is
        // set.
        entity.build().put("share_detail_ids", shareIds);
        String url = "/v1/udms/{user_id}/shares".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.ops.delete(url, entity, new TypeToken<DeleteShareResultBean>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> deleteVoice(String deviceId, String channelId, String fileName) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        // In deleteVoice the enterprise id travels in the query string, not the body, and only for
        // user_type 1. For example, file "a.mp3" and enterprise "E1" end the URL in
        // "/alarm-voices/a.mp3?enterprise_id=E1".
        int userType = LocalStore.INSTANCE.getInt("user_type");
        String tail = userType == 1
                ? "?enterprise_id=" + LocalStore.INSTANCE.getString("current_enterprirse") : "";

        BaseRequestParam entity = new BaseRequestParam();
        // The map is empty, so the request carries headers and URL only.
        entity.putAll(map);
        entity.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/{file_name}"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId).replace("{file_name}", fileName)
                .replace("{channel_id}", channelId);
        // tail is appended after all placeholders are replaced, so the query string is never
        // searched by those replaces.
        return HttpApig.ops.delete(url + tail, entity, new TypeToken<ResponseData>() {
        }.getType());
    }

    public <T> Observable<ResponseData<T>> devSendCmd(BaseRequestParam param, String enterpriseId, String id,
                                                      String channelId, String methodName, Type type) {
        // These placeholders are bare words without braces, so each replace also searches text
        // inserted by earlier replaces. The ids must not contain "device_id", "channel_id" or
        // "method_name", or those parts get rewritten.
        String url = "/v2/eudms/send_cmd/enterprise_id/device_id/channel_id/method_name"
                .replace("enterprise_id", enterpriseId).replace("device_id", id)
                .replace("channel_id", channelId).replace("method_name", methodName);
        return HttpOld.ops.post(url, param, type);
    }

    //分发云语音到摄像头
    public Observable<ResponseData<DistributeVoiceBatch>> distributeCloudVoice(String voiceId,
                                                                               List<DistributeChannel> distributeList) {
        BaseRequestParam entity = new BaseRequestParam();
        HashMap<String, Object> map = new HashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        map.put("channels", distributeList);
        entity.putAll(map);
        entity.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // The voice id fills the {file_name} slot of the path.
        String url = "/v1/{user_id}/alarms/alarms-voices/{file_name}/distribution"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{file_name}", voiceId);
        return HttpNorth.ops.post(url, entity, new TypeToken<DistributeVoiceBatch>() {
        }.getType());
    }

    //分发云语音结果数据
    public Observable<ResponseData<DeliverRecordListBean>> distributeCloudVoiceResult(String batchId, String status,
                                                                                      Integer page, Integer size) {
        BaseRequestParam entity = new BaseRequestParam();
        HashMap<String, Object> map = new HashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        // An empty batch id or status is left out of the query rather than sent as an empty value.
        if (!TextUtils.isEmpty(batchId)) {
            map.put("batch_id", batchId);
        }
        if (!TextUtils.isEmpty(status)) {
            map.put("distribution_states", status);
        }
        // page goes out unchanged as offset, not multiplied by size. Null page or size values are
        // still put into the map.
        map.put("offset", page);
        map.put("limit", size);
        entity.putAll(map);
        entity.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/alarms/alarms-voices/distribution/result".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        return HttpNorth.ops.get(url, entity, new TypeToken<DeliverRecordListBean>() {
        }.getType());
    }

    public Observable<Boolean> downFile(String path, String url) {
        // An empty path or url yields false at once, without any download.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(url)) {
            return Observable.just(false);
        } else {
            return HttpNoSsl.ops
                    .fileDownload(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<ResponseBody, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(ResponseBody responseBody) {

                            // A path with no separator gives index -1, so substring throws. The
                            // error leaves flatMap and onErrorReturn turns it into false.
                            int index = path.lastIndexOf(File.separator);
                            FileUtil.createDirectory(path.substring(0, index));
                            File fmFile = new File(path);

                            // Both streams are closed in finally on every path, including the
                            // early return false after an IOException.
                            InputStream inputStream = responseBody.byteStream();
                            OutputStream outputStream = null;
                            try {
                                outputStream = new BufferedOutputStream(new FileOutputStream(fmFile));
                                // The body is copied in 1024-byte chunks until read returns -1.
                                byte[] buffer = new byte[1024];
                                int len = 0;
                                while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
                                    outputStream.write(buffer, 0, len);
                                }
                            } catch (IOException e) {
                                Timber.d(e);
                                return Observable.just(false);
                            } finally {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                        Timber.d(e);
                                    }
                                }

                                if (outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        Timber.d(e);
                                    }
                                }
                            }
                            return Observable.just(true);
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, Boolean>() {
                        @Override
                        public Boolean call(Throwable throwable) {
                            return false;
                        }
                    });
        }
    }

    public Observable<ResponseData<Object>> editGB28181Device(BaseRequestParam params) {
        return HttpOld.ops.post("/v2/eudms/devices/edit_gb28181_device_app", params, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> editGB28181DeviceName(String deviceId, String newName) {
        BaseRequestParam entity = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        // An empty new name leaves only enterprise_id in the body.
        if (!TextUtils.isEmpty(newName)) {
            map.put("device_name", newName);
        }
        entity.putAll(map);
        entity.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/devices/{device_id}".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId);
        return HttpApig.ops.put(url, entity, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> editGB28181DevicePC(BaseRequestParam params) {
        return HttpOld.ops.post("/v2/eudms/devices/modify_gb28181_device_pc", params, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<FaceAddResult>> editTarget(String employeeId, BaseRequestParam entity) {
        // The employee id, not the stored user id, fills the {user_id} slot.
        return HttpApig.ops.put("/v1/{user_id}/targets".replace("{user_id}", employeeId), entity,
                new TypeToken<FaceAddResult>() {
                }.getType());
    }

    public Observable<ResponseData<Object>> enableBlacklist(String deviceId, boolean isBlack) {
        BaseRequestParam entity = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", deviceId);
        map.put("enable", isBlack);
        entity.putAll(map);
        entity.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.post("/v1/uac/face_group/enable_blacklist", entity, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<AddDeviceBean>> enterpriseAddHoloDevice(String deviceId, String pass,
                                                                            String deviceOrgId) {
        BaseRequestParam entity = new BaseRequestParam();
        HashMap<String, Object> map = new HashMap<>();
        map.put("device_id", deviceId);
        map.put("verification_code", pass);
        map.put("device_org_id", deviceOrgId);
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        entity.putAll(map);
        entity.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.post("/v2/eudms/devices/add_holo_device", entity, new TypeToken<AddDeviceBean>() {
        }.getType());
    }

    public Observable<ResponseData<FeedbackResult>> feedback(FeedbackInfo info) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("contact_info", info.contact);
        map.put("feedback_info", info.content);
        // Empty optional fields are sent as "" rather than left out, so every key is always
        // present. contact, content and collect go in as given.
        map.put("picture_one", StringUtils.isEmpty(info.pictureOne) ? "" : info.pictureOne);
        map.put("picture_two", StringUtils.isEmpty(info.pictureTwo) ? "" : info.pictureTwo);
        map.put("picture_three", StringUtils.isEmpty(info.pictureThree) ? "" : info.pictureThree);
        map.put("device_id", StringUtils.isEmpty(info.deviceId) ? "" : info.deviceId);
        map.put("channel_id", StringUtils.isEmpty(info.channelId) ? "" : info.channelId);
        map.put("model", StringUtils.isEmpty(info.model) ? "" : info.model);
        map.put("collect", info.collect);
        // Only user_type 0, which is also the default when unset, counts as personal. Every other
        // value is reported as enterprise.
        if (LocalStore.INSTANCE.getInt("user_type", 0) == 0) {
            map.put("channel", "APP-PERSONAL");
        } else {
            map.put("channel", "APP-ENTERPRISE");
        }

        BaseRequestParam entity = new BaseRequestParam();
        entity.putAll(map);
        entity.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.post("/v3/feedback/upload", entity, new TypeToken<FeedbackResult>() {
        }.getType());
    }

    public Observable<ResponseData<LoginBean>> findPwd(BaseRequestParam param) {
        HashMap<String, Object> header = HeaderUtil.noTokenHeader();
        // The forgotten-password call runs before login, so it uses the no-token header and passes
        // the built body map directly.
        return HttpOld.ops.postWithAuth("/v1/users/forget-pwd", header, param.build(), new TypeToken<LoginBean>() {
        }.getType());
    }

    /**
     * The caller supplies the whole entity, headers included; nothing is added here.
     */
    public Observable<ResponseData<AccountInfoBean>> getAccountInfo(BaseRequestParam entity, String userId) {
        String url = "/v1/users/{user_id}/users".replace("{user_id}", userId);
        return HttpOld.ops.get(url, entity, new TypeToken<AccountInfoBean>() {
        }.getType());
    }

    public Observable<ResponseData<AccountShareDetailBean>> getAccountShareDetail(String shareId) {
        BaseRequestParam entity = new BaseRequestParam();
        entity.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/shares/{share_id}/users-detail"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{share_id}", shareId);
        return HttpApig.ops.get(url, entity, new TypeToken<AccountShareDetailBean>() {
        }.getType());
    }

    public Observable<ResponseData<AgreedAgreementVersion>> getAgreedAgreementVersion() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        BaseRequestParam entity = new BaseRequestParam();
        // The map is empty; the request sends only the token header.
        entity.putAll(map);
        entity.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.get("/v1/users/consents", entity, new TypeToken<AgreedAgreementVersion>() {
        }.getType());
    }

    /**
     * The URL comes from the caller and is posted as given, with no placeholder handling.
     */
    public Observable<ResponseData<AlarmInfoBean>> getAlarmDetail(String url, BaseRequestParam param) {
        return HttpOld.ops.post(url, param, new TypeToken<AlarmInfoBean>() {
        }.getType());
    }

    public Observable<ResponseData<AlarmInfoBean>> getAlarmInfo(String classification, String alarmUUid) {
        BaseRequestParam entity = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // enterprise_id is added only for user_type 1. user_id is sent in the query as well as
        // being known from the token.
        if (LocalStore.INSTANCE.getInt("user_type") == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        map.put("user_id", LocalStore.INSTANCE.getString("user_id"));
        map.put("alarm_classification", classification);
        map.put("alarm_uuid", alarmUUid);
        entity.putAll(map);
        entity.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpApig.ops.get("/v1/uac/alarms/info", entity, new TypeToken<AlarmInfoBean>() {
        }.getType());
    }

    public Observable<ResponseData<AlarmVoiceLightBean>> getAlarmLightConfig(String deviceId, int channelId,
                                                                             String eventType) {
        // Unlike getAlarmVoiceConfig, this sends enterprise_id for every user type and sends
        // alarm_type exactly as given, without upper-casing.
        BaseRequestParam entity = new BaseRequestParam();
        entity.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        HashMap<String, Object> map = new HashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        map.put("alarm_type", eventType);
        entity.putAll(map);
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-twinkles/linkage"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId).replace("{channel_id}", String.valueOf(channelId));
        return HttpApig.ops.get(url, entity, new TypeToken<AlarmVoiceLightBean>() {
        }.getType());
    }

    public Observable<ResponseData<AlarmSubscriptionResp>> getAlarmSubscription(@Nullable String deviceId,
                                                                                @Nullable String channelId) {
        BaseRequestParam entity = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        HashMap<String, Object> header = HeaderUtil.tokenAndTypeHeader();
        int userType = LocalStore.INSTANCE.getInt("user_type");
        if (userType == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }

        // A null or empty device or channel id is left out of the query, which widens the lookup.
        if (deviceId != null && !deviceId.isEmpty()) {
            map.put("device_id", deviceId);
        }

        if (channelId != null && !channelId.isEmpty()) {
            map.put("channel_id", channelId);
        }
        entity.putAllHeader(header);
        entity.putAll(map);
        String url = "/v1/{user_id}/alarms/subscription".replace("{user_id}", LocalStore.INSTANCE
                .getString("user_id"));
        return HttpApig.ops.get(url, entity, new TypeToken<AlarmSubscriptionResp>() {
        }.getType());
    }

    public Observable<ResponseData<AlarmVoiceLightBean>> getAlarmVoiceConfig(String deviceId, int channelId,
                                                                             String eventType, boolean isVoice) {
        BaseRequestParam entity = new BaseRequestParam();
        entity.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        HashMap<String, Object> map = new HashMap<>();

        int userType = LocalStore.INSTANCE.getInt("user_type");
        if (userType == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        // Locale.ROOT keeps the upper-casing the same on every device locale. Under a Turkish
        // locale, for example, "i" would otherwise become a dotted capital. A null eventType
        // throws here.
        map.put("alarm_type", eventType.toUpperCase(Locale.ROOT));
        entity.putAll(map);
        String url;
        // isVoice picks the alarm-voices linkage path; false picks alarm-twinkles. Both take the
        // same query and response type.
        if (isVoice) {
            url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/linkage";
        } else {
            url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-twinkles/linkage";
        }
        url = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId).replace("{channel_id}", String.valueOf(channelId));
        return HttpApig.ops.get(url, entity, new TypeToken<AlarmVoiceLightBean>() {
        }.getType());
    }

    public Observable<ResponseData<AlarmVoiceBean>> getAlarmVoiceDetail(String deviceId, int channelId, String name) {
        BaseRequestParam entity = new BaseRequestParam();
        entity.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        int userType = LocalStore.INSTANCE.getInt("user_type");
        if (userType == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        entity.putAll(map);
        // {channel_id} is replaced last, after the caller's file name has been inserted into the
        // path.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/{file_name}"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId)
                .replace("{file_name}", name).replace("{channel_id}", String.valueOf(channelId));
        return HttpApig.ops.get(url, entity, new TypeToken<AlarmVoiceBean>() {
        }.getType());
    }

    public Observable<ResponseData<AlarmVoiceListBean>> getAlarmVoiceList(String deviceId, int channelId) {
        BaseRequestParam entity = new BaseRequestParam();
        entity.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        int userType = LocalStore.INSTANCE.getInt("user_type");
        if (userType == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        entity.putAll(map);
        // channelId is an int here and is converted with String.valueOf before it goes into the
        // path.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/list"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId)
                .replace("{channel_id}", String.valueOf(channelId));
        return HttpApig.ops.get(url, entity, new TypeToken<AlarmVoiceListBean>() {
        }.getType());
    }

}
