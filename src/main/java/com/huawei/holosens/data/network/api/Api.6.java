package com.huawei.holosens.data.network.api;

import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.App;
import com.huawei.holosens.data.local.db.dao.WrapChannelGroup;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.other.P2PRoute;
import com.huawei.holosens.data.model.peoplemg.TargetCount;
import com.huawei.holosens.data.model.peoplemg.Targets;
import com.huawei.holosens.data.network.converter.ConverterFactoryPro;
import com.huawei.holosens.data.network.converter.StringConverterFactory;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.home.add.data.model.QRCodeListBean;
import com.huawei.holosens.ui.home.add.data.model.VerificationCodeListBean;
import com.huawei.holosens.ui.home.data.model.CloudVoiceDeviceListBean;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.home.data.model.UpgradeStatusBean;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceListBean;
import com.huawei.holosens.ui.mine.orgDeviceManagement.data.UserOrgs;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;

public enum Api {
    Imp;

    private ReplaySubject<ResponseData<ChannelListResult>> channelListReplaySubject;
    private String loadingChannelsEnterpriseID;

    /**
     * 获取目标统计
     */
    public Observable<ResponseData<TargetCount>> getTargetCount(String objectId,
                                                                BaseRequestParam baseRequestParam) {
        String url = "/v1/{user_id}/targets/count".replace("{user_id}", objectId);
        return HttpApig.ops
                .get(url, baseRequestParam, new TypeToken<TargetCount>() {
                }.getType());
    }

    /**
     * 获取人员统计
     */
    public Observable<ResponseData<Targets>> getTargets(String objectId,
                                                        BaseRequestParam baseRequestParam) {
        String url = "/v1/{user_id}/targets".replace("{user_id}", objectId);
        return HttpApig.ops
                .get(url, baseRequestParam, new TypeToken<Targets>() {
                }.getType());
    }

    /**
     * 获取人员排行
     */
    public Observable<ResponseData<WrapChannelGroup>> getTopList() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        String url = "/v1/{user_id}/top-objects".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        Map<String, Object> data = new LinkedHashMap<>();
        if (!AppUtils.isPersonal()) {
            data.put("enterprise_id",
                    LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return HttpNorth.ops
                .get(url, baseRequestParam, new TypeToken<WrapChannelGroup>() {
                }.getType());
    }

    /**
     * 查询车载设备近景和远景版本
     */
    public Observable<ResponseData<UpgradeStatusBean>> getUpgradeStatus(String deviceId,
                                                                        String channelId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        String url = "/v1/eudms/{user_id}/devices/{device_id}/channels/{channel_id}/upgrade-status"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("enterprise_id",
                LocalStore.INSTANCE.getString("current_enterprirse"));
        Map<String, Object> header = HeaderUtil.createHeader(
                LocalStore.INSTANCE.getString("token"));
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(header);
        return HttpNorth.ops
                .get(url, baseRequestParam, new TypeToken<UpgradeStatusBean>() {
                }.getType());
    }

    /**
     * 拉企业下所有设备通道
     */
    public Observable<ResponseData<ChannelListResult>> globalGetChannelList(Map<String, Object> data,
                                                                            boolean withOffLine) {
        String currentId = LocalStore.INSTANCE.getString("current_enterprirse");
        if (TextUtils.isEmpty(loadingChannelsEnterpriseID) || (!TextUtils.isEmpty(
                loadingChannelsEnterpriseID) && !loadingChannelsEnterpriseID.equals(currentId))) {
            loadingChannelsEnterpriseID =
                    LocalStore.INSTANCE.getString("current_enterprirse");
            String dbName = AppDatabase.getDbName();
            channelListReplaySubject = ReplaySubject.create();
            doGetChannelList(data, withOffLine, channelListReplaySubject, true, dbName);
        }

        return channelListReplaySubject.asObservable();
    }

    /**
     * 获取用户告警设置开关
     */
    public Observable<ResponseData<AlarmSwitch>> getUserNotification() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> header = HeaderUtil.createHeader(
                LocalStore.INSTANCE.getString("token"));
        baseRequestParam.putAllHeader(header);
        String url = "/v1/{user_id}/alarms/push-notice".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.get(url, baseRequestParam, new TypeToken<AlarmSwitch>() {
        }.getType());
    }

    /**
     * 获取已加入的企业列表
     */
    public Observable<ResponseData<UserOrgs>> getUserOrg(BaseRequestParam requestParam) {
        return HttpOld.ops
                .post("/v2/eums/get_user_org", requestParam,
                        new TypeToken<UserOrgs>() {
                        }.getType());
    }

    /**
     * 获取已加入的企业筛选后列表
     */
    public Observable<ResponseData<UserOrgs>> getUserOrgFilter(BaseRequestParam requestParam) {
        return HttpOld.ops
                .post("/v2/eums/get_user_org_filter", requestParam,
                        new TypeToken<UserOrgs>() {
                        }.getType());
    }

    /**
     * 上传二维码后, 返回校验码
     */
    public Observable<ResponseData<VerificationCodeListBean>> getVerificationCodes(
            QRCodeListBean qrCodeListBean) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("qr_codes", qrCodeListBean.getList());
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/users/verification-codes".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.post(url, baseRequestParam,
                new TypeToken<VerificationCodeListBean>() {
                }.getType());
    }

    /**
     * 获取验证码
     */
    public Observable<ResponseData<Bean>> getVerifyCode(BaseRequestParam baseRequestParam) {
        Map<String, Object> header = HeaderUtil.noTokenHeader();
        return HttpOld.ops
                .postWithAuth("/v1/users/verification-code", header, baseRequestParam.build(),
                        new TypeToken<Bean>() {
                        }.getType());
    }

    /**
     * 开启/关闭灯控
     */
    public Observable<ResponseData<Object>> lightSwitch(String deviceId, String channelId,
                                                        String lightSwitch) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Switch", lightSwitch);
        data.put("switch_type", "LIGHT");
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/switch_control"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.post(url, baseRequestParam,
                new TypeToken<Object>() {
                }.getType());
    }

    /**
     * 取消通话
     *
     * @param deviceId 设备ID
     */
    public Observable<ResponseData<Object>> hangupCalling(String deviceId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("channel_id", 0);
        params.put("call_state", 0);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createAuthHeader());
        String url = "/v1/{user_id}/devices/{device_id}/intercom".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId);
        return HttpApig.ops.post(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 加载云语音设备列表
     */
    public void loadCloudVoiceDeviceList(ReplaySubject<ResponseData<CloudVoiceDeviceListBean>> replaySubject,
                                         ResponseData<CloudVoiceDeviceListBean> result, int offset,
                                         String searchTag) {
        getCloudVoiceDeviceList(offset, 1000, searchTag).subscribe(
                new Action1<ResponseData<CloudVoiceDeviceListBean>>() {
                    @Override
                    public void call(ResponseData<CloudVoiceDeviceListBean> responseData) {
                        CloudVoiceDeviceListBean data = responseData.getData();
                        CloudVoiceDeviceListBean resultData = result.getData();
                        if (responseData.getCode() == 1000) {
                            if (resultData == null) {
                                result.setData(data);
                            } else {
                                resultData.getChannels().addAll(data.getChannels());
                            }
                            // 判断是否继续拉取
                            if (result.getData() == null
                                    || result.getData().getChannels() == null
                                    || result.getData().getChannels().size()
                                    >= result.getData().getTotal()) {
                                result.setCode(1000);
                                replaySubject.onNext(result);
                            } else {
                                loadCloudVoiceDeviceList(replaySubject, result,
                                        offset + 1000, searchTag);
                            }
                        } else {
                            result.setCode(responseData.getCode());
                            replaySubject.onNext(result);
                        }
                    }
                });
    }

    /**
     * 加载云语音列表
     */
    public void loadCloudVoiceList(ReplaySubject<ResponseData<CloudVoiceListBean>> replaySubject,
                                   ResponseData<CloudVoiceListBean> result, int offset) {
        getCloudVoiceList(offset, 1000).subscribe(
                new Action1<ResponseData<CloudVoiceListBean>>() {
                    @Override
                    public void call(ResponseData<CloudVoiceListBean> responseData) {
                        CloudVoiceListBean data = responseData.getData();
                        CloudVoiceListBean resultData = result.getData();
                        if (responseData.getCode() == 1000) {
                            if (resultData == null) {
                                result.setData(data);
                            } else {
                                resultData.getVoices().addAll(data.getVoices());
                            }
                            // 判断是否继续拉取
                            if (result.getData() == null
                                    || result.getData().getVoices() == null
                                    || result.getData().getVoices().size()
                                    >= result.getData().getTotal()) {
                                result.setCode(1000);
                                replaySubject.onNext(result);
                            } else {
                                loadCloudVoiceList(replaySubject, result, offset + 1000);
                            }
                        } else {
                            result.setCode(responseData.getCode());
                            result.setErrorCode(responseData.getErrorCode());
                            result.setMsg(responseData.getMsg());
                            replaySubject.onNext(result);
                        }
                    }
                });
    }

    /**
     * 登录
     */
    public Observable<ResponseData<LoginBean>> login(String account, String password,
                                                     String appVersion) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("account", account);
        data.put("password", password);
        data.put("app_lan", "zh-CN");
        data.put("app_type", "0");
        data.put("app_version", appVersion);
        baseRequestParam.putAll(data);
        return HttpOld.ops
                .post("/v1/users/login", baseRequestParam, new TypeToken<LoginBean>() {
                }.getType());
    }

    /**
     * 服务器注销退出登录
     * verificationCode: 验证码
     */
    public Observable<ResponseData<Object>> logout(String verificationCode) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("verification_code", verificationCode);
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String logoutUrl = "/v1/users/cancellation".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.ops
                .delete(logoutUrl, baseRequestParam, new TypeToken<Object>() {
                }.getType());
    }

    /**
     * 关闭/开启用户通知
     */
    public Observable<ResponseData<Object>> modifyAlarmSwitch(boolean enableAlarm) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("week", "1234567");
        data.put("switch", enableAlarm ? "open" : "close");
        data.put("time_list", null);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAll(data);
        Map<String, Object> header = HeaderUtil.createHeader(
                LocalStore.INSTANCE.getString("token"));
        baseRequestParam.putAllHeader(header);
        String url = replaceUserId("/v1/{user_id}/alarms/push-notice");
        return HttpOld.ops.post(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 修改高枞组织版通道名称
     */
    public Observable<ResponseData<Object>> modifyChannelInfo(String deviceId, String channelId,
                                                              String channelName) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        data.put("device_id", deviceId);
        data.put("channel_id", channelId);
        data.put("channel_name", channelName);
        baseRequestParam.putAll(data);
        Map<String, Object> header = HeaderUtil.createHeader(
                LocalStore.INSTANCE.getString("token"));
        baseRequestParam.putAllHeader(header);
        return HttpOld.ops
                .post("/v2/eudms/devices/modify_gb28181_channel_name", baseRequestParam,
                        new TypeToken<Object>() {
                        }.getType());
    }

    /**
     * 修改用户域下通道名称
     *
     * @param deviceId    设备ID
     * @param channelId   通道ID
     * @param channelName 通道名称
     */
    public Observable<ResponseData<Object>> modifyChannelName(String deviceId, String channelId, String channelName) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        String url = "/v2/eudms/devices/edit_gb28181_device_app"
                .replace("{user_id}", "100000000000000000000000")
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        data.put("channel_name", channelName);
        baseRequestParam.putAll(data);
        Map<String, Object> header =
                HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
        baseRequestParam.putAllHeader(header);
        return HttpOld.ops
                .put(url, baseRequestParam);
    }

    /**
     * 修改客户端名字
     */
    public Observable<ResponseData<Object>> modifyClientName(String clientName, String clientId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("client_name", clientName);
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(
                HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String clientInfoUrl = "/v1/users/{user_id}/clients/{client_id}".replace("{user_id}",
                        LocalStore.INSTANCE.getString("user_id"))
                .replace("{client_id}", clientId);
        return HttpOld.ops.put(clientInfoUrl, baseRequestParam);
    }

    /**
     * 修改16版组织版通道名称
     */
    public Observable<ResponseData<Object>> modifyGBChannelName(String deviceId, String channelId,
                                                                String channelName) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        data.put("device_id", deviceId);
        data.put("channel_id", channelId);
        data.put("channel_name", channelName);
        baseRequestParam.putAll(data);
        Map<String, Object> header = HeaderUtil.createHeader(
                LocalStore.INSTANCE.getString("token"));
        baseRequestParam.putAllHeader(header);
        return HttpOld.ops
                .post("/v2/eudms/devices/modify_gb28181_channel_name", baseRequestParam,
                        new TypeToken<Object>() {
                        }.getType());
    }

    /**
     * 修改用户头像
     */
    public Observable<ResponseData<Object>> modifyHeadImage(String head) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("profile_picture", head);
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(
                HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/users/{user_id}/info".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.ops.put(url, baseRequestParam);
    }

    /**
     * 修改全息设备名称
     */
    public Observable<ResponseData<Object>> modifyHoloDeviceName(String deviceName, String deviceId,
                                                                 String channelId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("channel_name", deviceName);
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(
                HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}".replace("{user_id}",
                        LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpOld.ops.put(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 修改用户昵称
     */
    public Observable<ResponseData<Object>> modifyNickName(String nickName) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nickname", nickName);
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(
                HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/users/{user_id}/info".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.ops.put(url, baseRequestParam);
    }

    /**
     * 修改推送开关
     */
    public Observable<ResponseData<Object>> modifyOnOffSwitch(boolean enableAlarm) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("onoff_switch", enableAlarm ? 0 : 1);
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(
                HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops
                .post("/v1/mns/modify_switch", baseRequestParam,
                        new TypeToken<Object>() {
                        }.getType());
    }

    /**
     * 修改密码
     */
    public Observable<ResponseData<Object>> modifyPassword(String oldPassword, String newPassword) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("password", oldPassword);
        data.put("new_password", newPassword);
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(
                HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/users/{user_id}/password".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.ops.put(url, baseRequestParam);
    }

    /**
     * 修改分享
     *
     * @param shareDetailId  分享ID
     * @param power_ids      权限ID 列表
     * @param expirationTime 过期时间
     * @param password       密码分享才有
     */
    public Observable<ResponseData<Object>> modifyShare(String shareDetailId, List<Integer> power_ids,
                                                        String expirationTime, String password) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(
                HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        Map<String, Object> data = baseRequestParam.build();
        data.put("power_ids", power_ids);
        data.put("expiration_time", expirationTime);
        if (!TextUtils.isEmpty(password)) {
            data.put("password", password);
        }
        String url = "/v1/{user_id}/shares/{share_detail_id}".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        url = url.replace("{share_detail_id}", shareDetailId);
        return HttpApig.ops.put(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 设备组织变更
     *
     * @param newXid 新组织XID
     * @param xids   设备XID，放在列表首位
     * @param size   设备XID列表长度
     * @return 回调
     */
    public Observable<ResponseData<Object>> moveDevicesOrg(String newXid, String xids,
                                                           int size) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        data.put("new_device_org_id", newXid);
        String[] deviceIds = new String[size];
        deviceIds[0] = xids;
        data.put("device_ids", deviceIds);
        baseRequestParam.putAll(data);
        Map<String, Object> header =
                HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
        baseRequestParam.putAllHeader(header);
        return HttpOld.ops
                .post("/v2/eudms/devices/move_devices", baseRequestParam, new TypeToken<Object>() {
                }.getType());
    }

    /**
     * 查询P2P拨测路由
     */
    public Observable<P2PRoute> p2pRoute(String url, String token) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", 0);
        baseRequestParam.putAll(data);
        Map<String, Object> header = new HashMap<>();
        header.put("Authorization", token);
        baseRequestParam.putAllHeader(header);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(url.split("v1")[0])
                .client(ClientFactory.clientWithNoSSL(App.getInstance()))
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(ConverterFactoryPro.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(baseRequestParam.build());
        return retrofit.create(Actions.class).postWithAuth("v1/route", header,
                RequestBody.create(json, MediaType.parse("application/json; charset=utf-8")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<P2PRoute>>() {
                    @Override
                    public Observable<P2PRoute> call(String s) {
                        Gson gson = new Gson();
                        P2PRoute p2PRoute = gson.fromJson(s, P2PRoute.class);
                        p2PRoute.setToken(token);
                        return Observable.just(p2PRoute);
                    }
                })
                .onErrorReturn(new Func1<Throwable, P2PRoute>() {
                    @Override
                    public P2PRoute call(Throwable throwable) {
                        return P2PRoute.failBean();
                    }
                });
    }

}
