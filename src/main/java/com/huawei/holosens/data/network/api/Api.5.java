package com.huawei.holosens.data.network.api;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.other.P2PTokenBean;
import com.huawei.holosens.data.model.peoplemg.Targets;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmInfoBean;
import com.huawei.holosens.ui.devices.channel.data.model.Gb28181ChannelInfo;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyFaceListBean;
import com.huawei.holosens.ui.devices.list.data.model.CMDChannelBean;
import com.huawei.holosens.ui.devices.list.data.model.ChannelListBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.LightSwitchListBean;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.devices.list.data.model.PtzToken;
import com.huawei.holosens.ui.devices.list.data.model.RotationAngleBean;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.home.data.model.CloudJvmpBean;
import com.huawei.holosens.ui.home.data.model.GetStreamDetailResp;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.ui.login.data.model.ProtocolBean;
import com.huawei.holosens.ui.mine.extension.data.model.ShopDataBean;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.data.model.LoginDeviceBean;
import com.huawei.holosens.ui.mine.settings.push.data.model.PushSwitchBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerInfoBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannelListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiverListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareSenderListBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.HeaderUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * This is a single-constant enum, so Imp is the only instance, created once when the class is
 * initialised. It holds no fields. Most methods read the token, user_id and enterprise id from
 * LocalStore at call time, so later calls see values stored after a new login.
 */
public enum Api {

    Imp;

    public Observable<ResponseData<FrequencyFaceListBean>> getFrequencyList(String url, BaseRequestParam requestParam) {
        return HttpOld.ops.post(url,
                requestParam,
                new TypeToken<FrequencyFaceListBean>() {
                }.getType());
    }

    public Observable<ResponseData<Gb28181ChannelInfo>> getGb28181ChannelInfo(String deviceId, String channelId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        map.put("device_id", deviceId);
        map.put("channel_id", channelId);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String url = "/v2/eudms/devices/get_gb28181_channel_info";
        return HttpOld.ops.post(url,
                baseRequestParam,
                new TypeToken<Gb28181ChannelInfo>() {
                }.getType());
    }

    /**
     * The personal build calls the udms endpoint with a numeric channel id. Other builds call the
     * eudms endpoint with the id as a string plus the current enterprise id.
     */
    public Observable<ResponseData<HoloChannelInfo>> getHoloChannelInfo(@NonNull String deviceId, @NonNull String channelId) {
        String url;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        try {
            if (AppUtils.isPersonalVersion()) {
                url = "/v1/udms/get_channel_info";
                // parseInt throws NumberFormatException for a null or non-numeric channelId such
                // as "A1". The catch below turns that into a local response.
                params.put("channel_id", Integer.parseInt(channelId));
            } else {
                url = "/v2/eudms/devices/get_holo_channel_info";
                params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
                params.put("channel_id", channelId);
            }
        } catch (Exception e) {
            // This failure response is built on the client with code 4000 and error code
            // "IVM.40000000", and no request is sent. Subscribers receive it through onNext, not
            // onError.
            ResponseData<HoloChannelInfo> responseData = new ResponseData<>();
            responseData.setCode(4000);
            responseData.setErrorCode("IVM.40000000");
            responseData.setMsg("数据异常");
            return Observable.just(responseData);
        }
        // device_id is added after the branch so both endpoints get it. The LinkedHashMap keeps it
        // last in insertion order.
        params.put("device_id", deviceId);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        baseRequestParam.putAll(params);
        return HttpOld.ops.post(url,
                baseRequestParam,
                new TypeToken<HoloChannelInfo>() {
                }.getType());
    }

    public Observable<ResponseData<String>> getHoloDeviceName(String deviceId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/eudms/{user_id}/devices/{device_id}/device-name".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId);
        // Only the header map from buildHeader() is handed to getWithAuth. The type token here
        // names the whole ResponseData<String>, while the other calls name only the payload type.
        return HttpOld.ops.getWithAuth(url, baseRequestParam.buildHeader(), new TypeToken<ResponseData<String>>() {
        }.getType());
    }

    public Observable<ResponseData<ChannelListBean>> getHoloNvrChannel(String deviceId) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        params.put("device_id", deviceId);
        HashMap<String, Object> header = HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
        return HttpOld.ops.postWithAuth("/v2/eudms/devices/get_holo_nvr_channel", header, params,
                new TypeToken<ChannelListBean>() {
                }.getType());
    }

    public Observable<ResponseData<PowerInfoBean>> getIntelligentNotification(String functionType) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        baseRequestParam.build().put("function_type", functionType);
        String url = "/v1/udms/{user_id}/shares/powers".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.ops.get(url, baseRequestParam, new TypeToken<PowerInfoBean>() {
        }.getType());
    }

    public Observable<ResponseData<LightSwitchListBean>> getLightSwitchInfo(String deviceId, String channelId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // The query string is appended after the placeholders are filled, so switch_type=LIGHT is
        // always sent. For example, user "u1", device "d1" and channel "0" give
        // "/v1/u1/devices/d1/channels/0/switch_control?switch_type=LIGHT".
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/switch_control"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId) + "?switch_type=LIGHT";
        return HttpApig.ops.get(url, baseRequestParam, new TypeToken<LightSwitchListBean>() {
        }.getType());
    }

    public Observable<ResponseData<CloudJvmpBean>> getLocalVideoUrl(BaseRequestParam requestParam) {
        String url = "/v2/eudms/devices/get_gb28181_recording_playback";
        return HttpOld.ops.post(url,
                requestParam,
                new TypeToken<CloudJvmpBean>() {
                }.getType());
    }

    public Observable<ResponseData<List<LoginDeviceBean>>> getLoginDeviceList(String userId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/users/{user_id}/login-clients".replace("{user_id}", userId);
        // The anonymous TypeToken subclass keeps its generic argument at runtime. The parser
        // therefore receives List<LoginDeviceBean> rather than a raw List.
        return HttpOld.ops.get(url, baseRequestParam, new TypeToken<List<LoginDeviceBean>>() {
        }.getType());
    }

    public Observable<ResponseData<List<ViewChannelBean>>> getNVRChannelList(BaseRequestParam requestParam) {
        return HttpOld.ops.postWithAuth("/v1/udms/get_nvr_channel",
                requestParam.buildHeader(),
                requestParam.build(),
                new TypeToken<List<ViewChannelBean>>() {
                }.getType());
    }

    public Observable<ResponseData<PushSwitchBean>> getOnOffSwitch() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        String token = LocalStore.INSTANCE.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));
        return HttpOld.ops.postWithAuth("/v1/mns/get_switch",
                baseRequestParam.buildHeader(),
                baseRequestParam.build(),
                new TypeToken<PushSwitchBean>() {
                }.getType());
    }

    public Observable<ResponseData<CmdResult<Object>>> getOsd(String deviceId, String channelId) {
        // parseInt runs before any Observable exists, so a non-numeric channelId throws straight
        // to the caller instead of arriving as onError.
        CMDChannelBean cmdChannelBean = new CMDChannelBean(Integer.parseInt(channelId));
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", "osd_get_param");
        // fastjson turns the CMDChannelBean into a JSON object, which is sent nested under "param"
        // next to the method name.
        map.put("param", JSON.toJSON(cmdChannelBean));
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // These placeholders have no braces, and replace swaps every occurrence. device_id is
        // substituted first, so a deviceId containing the text "channel_id" would also be
        // rewritten by the second replace.
        String url = "/v1/udms/send_cmd/device_id/channel_id".replace("device_id", deviceId).replace("channel_id", String.valueOf(channelId));
        return HttpOld.ops.post(url, baseRequestParam, new TypeToken<CmdResult<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<AccountInfoBean>> getOwnUser() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.post("/v1/users/{user_id}/users",
                baseRequestParam,
                new TypeToken<AccountInfoBean>() {
                }.getType());
    }

    public Observable<ResponseData<P2PResp>> getP2pConnectPlayback(BaseRequestParam requestParam) {
        // The user id for this path comes from AppUtils.getUserId(), not from LocalStore as in
        // most other calls here.
        String url = "/v1/{user_id}/devices/channels/p2p-connect/playback".replace("{user_id}", AppUtils.getUserId());
        return HttpApig.ops.postNorth(url,
                requestParam,
                new TypeToken<P2PResp>() {
                }.getType());
    }

    public Observable<P2PTokenBean> getP2pToken() {
        return HttpApig.ops.getP2PTokenBean();
    }


    public Observable<ResponseData<AlarmInfoBean>> getPersonalAlarmInfo(String alarmClassification, String alarmUuid) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("alarm_uuid", alarmUuid);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/uac/{alarm_classification}/get_alarm_info".replace("{alarm_classification}", alarmClassification);
        return HttpOld.ops.post(url,
                baseRequestParam,
                new TypeToken<AlarmInfoBean>() {
                }.getType());
    }

    public Observable<ResponseData<PtzToken>> getPersonalControlToken(String deviceId, String channelId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", deviceId);
        map.put("channel_id", channelId);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.postWithAuth("/v1/udms/ptz/get_control_token",
                baseRequestParam.buildHeader(),
                baseRequestParam.build(),
                new TypeToken<PtzToken>() {
                }.getType());
    }

    public Observable<ResponseData<PowerDetailBean>> getPowerDetail(String shareDetailId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/shares/{share_detail_id}/power-detail"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{share_detail_id}", shareDetailId);
        return HttpApig.ops.get(url,
                baseRequestParam,
                new TypeToken<PowerDetailBean>() {
                }.getType());
    }

    public Observable<ResponseData<ProtocolBean>> getPrivacyProtocol() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("app_type", "APP");
        map.put("release_status", "RELEASEED");
        baseRequestParam.putAll(map);
        // This call sends noTokenHeader, so unlike the other calls it reads no stored token.
        baseRequestParam.putAllHeader(HeaderUtil.noTokenHeader());
        return HttpApig.ops.get("/v1/operation/protocols",
                baseRequestParam,
                new TypeToken<ProtocolBean>() {
                }.getType());
    }

    public Observable<ResponseData<PtzToken>> getPtzControlToken(BaseRequestParam requestParam) {
        // The endpoint is chosen by AppUtils.isPersonal() on each call. Both variants return a
        // PtzToken and take header and body from the caller's requestParam.
        String url = AppUtils.isPersonal() ? "/v1/udms/ptz/get_control_token" : "/v2/eudms/ptz/get_control_token";
        return HttpOld.ops.postWithAuth(url,
                requestParam.buildHeader(),
                requestParam.build(),
                new TypeToken<PtzToken>() {
                }.getType());
    }

    public Observable<ResponseData<RotationAngleBean>> getRotateInfo(String deviceId, String channelId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        final String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/screen_rotation"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.get(url, baseRequestParam, new TypeToken<RotationAngleBean>() {
        }.getType());
    }

    /**
     * offset, limit and recent are placed in the map returned by build() exactly as given, with no
     * range check.
     */
    public Observable<ResponseData<ShareReceiverListBean>> getShareReceiverList(int offset, int limit, boolean recent) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        Map<String, Object> build = baseRequestParam.build();
        build.put("offset", offset);
        build.put("limit", limit);
        build.put("recent", recent);
        String url = "/v1/{user_id}/shares/own-users-shares".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.get(url, baseRequestParam, new TypeToken<ShareReceiverListBean>() {
        }.getType());
    }

    public Observable<ResponseData<ShareChannelListBean>> getShareSendChannelList(int offset, int limit) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        Map<String, Object> build = baseRequestParam.build();
        build.put("offset", offset);
        build.put("limit", limit);
        String url = "/v1/{user_id}/shares/own-channels-shares".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.get(url, baseRequestParam, new TypeToken<ShareChannelListBean>() {
        }.getType());
    }

    public Observable<ResponseData<ShareSenderListBean>> getShareSenderList(int offset, int limit) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        Map<String, Object> build = baseRequestParam.build();
        build.put("offset", offset);
        build.put("limit", limit);
        String url = "/v1/{user_id}/shares/others-users-shares".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.get(url, baseRequestParam, new TypeToken<ShareSenderListBean>() {
        }.getType());
    }

    public Observable<ResponseData<ShopDataBean>> getShopUrls(String token) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));
        return HttpOld.ops.post("/v1/ums/online_shop_urls",
                baseRequestParam, new TypeToken<ShopDataBean>() {
                }.getType());
    }

    public Observable<ResponseData<AlarmListBean>> getSingleAlarm(Message msg) {
        String eventType = msg.getEventType();
        // An eventType with no entry in the alarm type map yields null, and the next line then
        // throws a NullPointerException synchronously in the caller.
        AlarmTypeBean alarmTypeBean = (AlarmTypeBean) AlarmTypeSource.INSTANCE.getAlarmTypeMap().get(eventType);
        String alarmClassification = alarmTypeBean.getAlarmClassification();
        String alarmUUid = msg.getMessageId();
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        HashMap<String, Object> map = new HashMap<>();
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        String userId = LocalStore.INSTANCE.getString("user_id");
        map.put("enterprise_id", enterpriseId);
        map.put("user_id", userId);
        map.put("alarm_classification", alarmClassification);
        map.put("alarm_uuid", alarmUUid);
        // limit 1 with offset 0 asks only for the first history entry matching this alarm uuid.
        map.put("limit", 1);
        map.put("offset", 0);
        baseRequestParam.putAll(map);
        return HttpOld.ops.get("v1/uac/alarms/history", baseRequestParam,
                new TypeToken<AlarmListBean>() {
                }.getType());
    }

    /**
     * Downloads the picture of an alarm and saves it to the given path.
     *
     * @param alarmId        alarm id, sent with the "alarm_" prefix
     * @param alarmImagePath file path the picture is written to
     * @return true if the picture was saved, false otherwise
     */
    public Observable<Boolean> getStaticAlarmSnapshot(String alarmId, String alarmImagePath) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        HashMap<String, Object> params = HeaderUtil.tokenAndTypeHeader();
        baseRequestParam.putAllHeader(params);
        String url = "/v1/{user_id}/alarms/{data_id}/pictures"
                .replace("{data_id}", "alarm_".concat(alarmId))
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        // Only the download runs on the io scheduler. Everything after observeOn, including the
        // directory creation and file write inside flatMap, runs on the Android main thread.
        return HttpApig.ops.snapshotDownload(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<ResponseBody, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(ResponseBody responseBody) {
                        OutputStream os = null;
                        // This is the directory part of the target path, so "/a/b/x.jpg" gives
                        // "/a/b". A path with no separator makes lastIndexOf return -1 and
                        // substring throw; that exception reaches onErrorReturn below, which turns
                        // it into false.
                        String path = alarmImagePath.substring(0, alarmImagePath.lastIndexOf(File.separator));
                        FileUtil.createDirectory(path);
                        File file = new File(alarmImagePath);
                        try {
                            os = new FileOutputStream(file);
                            os.write(responseBody.bytes());
                        } catch (IOException ex) {
                            Timber.d(ex);
                            return Observable.just(false);
                        } finally {
                            // os stays null if the FileOutputStream could not be opened, so there
                            // is nothing to close. A close failure is only logged and does not
                            // change the result.
                            if (os != null) {
                                try {
                                    os.close();
                                } catch (IOException ex) {
                                    Timber.d(ex);
                                }
                            }
                        }
                        // This is reached only when the write did not throw, whatever the close
                        // outcome.
                        return Observable.just(true);
                    }
                })
                .onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        FileUtil.deleteDirOrFile(alarmImagePath);
                        return false;
                    }
                });
    }

    public Observable<ResponseData<GetStreamDetailResp>> getStreamDetail(BaseRequestParam requestParam, String deviceId, String channelId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/stream-detail"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.get(url,
                requestParam,
                new TypeToken<GetStreamDetailResp>() {
                }.getType());
    }

    public Observable<ResponseData<Targets>> getTarget(String userId, BaseRequestParam requestParam) {
        String url = "/v1/{user_id}/targets".replace("{user_id}", userId);
        return HttpApig.ops.post(url,
                requestParam,
                new TypeToken<Targets>() {
                }.getType());
    }

}
