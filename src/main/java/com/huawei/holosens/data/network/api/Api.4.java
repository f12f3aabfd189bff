package com.huawei.holosens.data.network.api;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.live.CloudPlayRecordsBean;
import com.huawei.holosens.data.model.live.CloudPlayUrlBean;
import com.huawei.holosens.data.model.other.TimeZone;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.filllight.data.model.FillLightModeBean;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyDetailBean;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DevInfo;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DevWifiInfo;
import com.huawei.holosens.ui.devices.list.data.model.DeviceCharacteristic;
import com.huawei.holosens.ui.devices.list.data.model.DeviceUpgradeContentBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceGroupVipConfig;
import com.huawei.holosens.ui.home.data.model.CloudVoiceDeviceListBean;
import com.huawei.holosens.ui.home.data.model.RecordDatesBean;
import com.huawei.holosens.ui.home.data.model.TimeBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceFileBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceListBean;
import com.huawei.holosens.ui.mine.customerstatistics.data.CustomerAnalysisBean;
import com.huawei.holosens.ui.mine.settings.about.data.model.AppVersionBean;
import com.huawei.holosens.ui.mine.settings.about.data.model.DownloadPathBean;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.ui.mine.share.data.model.ChannelShareDetailBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;
import com.dratelor.jvplay.Jni;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;

/**
 * Single-constant enum used as the app-wide API entry point. Every method builds a request and
 * hands it to HttpOld, HttpApig or HttpNorth, which differ in endpoint family and call style.
 */
public enum Api {
  Imp;

  public Observable<ResponseData<DevOrgs>> getChildOrg(BaseRequestParam requestBean) {
    return HttpOld.ops.post("/v2/eudms/devices/get_child_org", requestBean, new TypeToken<DevOrgs>() {}.getType());
  }

  public Observable<ResponseData<List<DevOrgBean>>> getCommonOrgs(BaseRequestParam requestBean) {
    return HttpOld.ops.post("/v2/eudms/devices/get_user_device_org_list", requestBean,
        new TypeToken<List<DevOrgBean>>() {}.getType());
  }

  public Observable<ResponseData<List<DevBean>>> getCommonDevices(BaseRequestParam requestBean) {
    return HttpOld.ops.post("/v2/eudms/devices/get_user_device_list", requestBean,
        new TypeToken<List<List<DevBean>>>() {}.getType());
  }

  /**
   * GB28181 devices and holo devices have separate detail endpoints. The flag must match the
   * device's protocol or the wrong endpoint is queried.
   */
  public Observable<ResponseData<DevInfoBean>> getDevDetail(BaseRequestParam param, boolean isGB28181) {
    if (isGB28181) {
      return HttpOld.ops.post("/v2/eudms/devices/get_gb28181_device_detail", param,
          new TypeToken<DevInfoBean>() {}.getType());
    } else {
      return HttpOld.ops.post("/v2/eudms/devices/get_holo_device_detail", param,
          new TypeToken<DevInfoBean>() {}.getType());
    }
  }


  /**
   * The app_key depends on the build flavour, not on the logged-in user. This lets the version
   * check run before login.
   */
  public Observable<ResponseData<AppVersionBean>> getAppVersion() {
    BaseRequestParam requestBean = new BaseRequestParam();
    Map<String, Object> requestParam = new LinkedHashMap<>();
    if (AppUtils.isPersonalVersion()) {
      requestParam.put("app_key", "android");
    } else {
      requestParam.put("app_key", "android-enterprise");
    }
    requestBean.putAll(requestParam);
    // The token header is added only when logged in. An anonymous version check goes out with no
    // auth header.
    if (AppUtils.isLogin()) {
      requestBean.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
    }
    return HttpOld.ops.postWithAuth("/v1/ums/app_last_version", requestBean.buildHeader(),
        requestBean.build(), new TypeToken<AppVersionBean>() {}.getType());
  }

  public Observable<ResponseData<DeviceUpgradeContentBean>> getFirmwareUpgradeDetail(
      BaseRequestParam requestBean) {
    return HttpOld.ops.post("/v1/udms/firmware_get_upgrade_detail", requestBean,
        new TypeToken<DeviceUpgradeContentBean>() {}.getType());
  }

  public Observable<ResponseData<DevInfo>> getDeviceInfo(BaseRequestParam param) {
    return HttpOld.ops.postWithAuth("/v1/udms/get_device_info", param.buildHeader(), param.build(),
        new TypeToken<DevInfo>() {}.getType());
  }

  public Observable<ResponseData<AllDeviceBean>> getDeviceList(BaseRequestParam param) {
    return HttpOld.ops.postWithAuth("/v1/udms/get_all_devices", param.buildHeader(), param.build(),
        new TypeToken<AllDeviceBean>() {}.getType());
  }

  public Observable<ResponseData<DownloadPathBean>> getDownloadPath(String path,
      int expirationTime) {
    BaseRequestParam requestParam = new BaseRequestParam();
    Map<String, Object> map = new LinkedHashMap<>();
    map.put("file_name", path);
    map.put("expiration_time", expirationTime);
    requestParam.putAll(map);
    // The token header is added unconditionally, unlike getAppVersion, so this call assumes a
    // stored token.
    requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
    return HttpOld.ops.postWithAuth("/v1/ums/get_download_url", requestParam.buildHeader(),
        requestParam.build(), new TypeToken<DownloadPathBean>() {}.getType());
  }

  public Observable<ResponseData<MtsJvmpListBean>> getConnectInfo(BaseRequestParam requestBean,
      boolean isGB28181) {
    // User type 0 always uses the jvmp connect endpoint, and isGB28181 is ignored. Only other user
    // types choose between the GB28181 and holo livestream paths.
    if (LocalStore.INSTANCE.getInt("user_type") == 0) {
      return HttpOld.ops.postWithAuth("/v1/udms/do_connect_device_jvmp", requestBean.buildHeader(),
          requestBean.build(), new TypeToken<MtsJvmpListBean>() {}.getType());
    } else {
      String url;
      if (isGB28181) {
        url = "/v2/eudms/devices/get_gb28181_livestream";
      } else {
        url = "/v2/eudms/devices/get_holo_livestream";
      }
      return HttpOld.ops.postWithAuth(url, requestBean.buildHeader(), requestBean.build(),
          new TypeToken<MtsJvmpListBean>() {}.getType());
    }
  }
  
  public Observable<ResponseData<DevWifiInfo>> getDevWifiInfo(String deviceId, String channelId) {
    BaseRequestParam requestBean = new BaseRequestParam();
    requestBean.putAll(new LinkedHashMap<>());
    requestBean.putAllHeader(HeaderUtil.tokenAndTypeHeader());
    // Placeholders are replaced literally, and every occurrence is replaced. String.replace throws
    // NullPointerException if deviceId, channelId or the stored user id is null.
    String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/wifi_get_info".replace("{user_id}",
                                                    LocalStore.INSTANCE.getString("user_id")).replace("{device_id}",
                                                                                                               deviceId).replace("{channel_id}",
                                                                                                                                 channelId);
    return HttpApig.ops.get(url, requestBean, new TypeToken<DevWifiInfo>() {}.getType());
  }

  public Observable<ResponseData<AddDeviceBean>> getDeviceCloudInfo(String deviceId, String channelId) {
    BaseRequestParam requestBean = new BaseRequestParam();
    requestBean.putAllHeader(HeaderUtil.createAuthHeader());
    String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/resource-details".replace("{user_id}",
                                                         LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId).replace("{channel_id}", channelId);
    return HttpApig.ops.get(url, requestBean, new TypeToken<AddDeviceBean>() {}.getType());
  }

  public Observable<ResponseData<FillLightModeBean>> getFillLightMode(String deviceId, String channelId) {
    BaseRequestParam requestBean = new BaseRequestParam();
    requestBean.putAll(new LinkedHashMap<>());
    requestBean.putAllHeader(HeaderUtil.tokenAndTypeHeader());
    String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/fill-light".replace("{user_id}",
                                                        LocalStore.INSTANCE.getString("user_id")).replace("{device_id}",
                                                                                                                   deviceId).replace("{channel_id}",
                                                                                                                                     channelId);
    return HttpApig.ops.get(url, requestBean, new TypeToken<FillLightModeBean>() {}.getType());
  }

  public Observable<ResponseData<TimeBean>> getFrequency(String id, String alarmType) {
    // id must have the form "deviceId/channelId". Without a "/", split returns one element and
    // ids[1] throws ArrayIndexOutOfBoundsException. Any extra segments past the second are
    // ignored.
    String[] ids = id.split("/");
    BaseRequestParam requestBean = new BaseRequestParam();
    Map<String, Object> requestParam = new LinkedHashMap<>();
    requestParam.put("alarm_type", alarmType);
    requestBean.putAll(requestParam);
    requestBean.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
    String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/push/frequency".replace("{user_id}",
                                                        LocalStore.INSTANCE.getString("user_id")).replace("{device_id}",
                                                                                                                   ids[0]).replace("{channel_id}", ids[1]);
    return HttpApig.ops.get(url, requestBean, new TypeToken<TimeBean>() {}.getType());
  }

  public Observable<ResponseData<FaceGroupListBean>> getFaceGroupList(String deviceId) {
    BaseRequestParam param = new BaseRequestParam();
    param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
    String url;
    // Personal users list target groups by device only. Other users add enterprise_id from the
    // stored current enterprise, appended unencoded after device_id.
    if (AppUtils.isPersonal()) {
      url = "/v1/{user_id}/target-groups".replace("{user_id}", AppUtils.getUserId()) + "?device_id=" + deviceId;
    } else {
      url = "/v1/{user_id}/target-groups".replace("{user_id}", AppUtils.getUserId()) + "?device_id=" + deviceId + "&enterprise_id=" + LocalStore.INSTANCE.getString("current_enterprirse");
    }
    return HttpApig.ops.get(url, param, new TypeToken<FaceGroupListBean>() {}.getType());
  }

  public Observable<ResponseData<FaceGroupVipConfig>> getFaceGroup(String deviceId) {
    BaseRequestParam requestBean = new BaseRequestParam();
    Map<String, Object> requestParam = new LinkedHashMap<>();
    requestParam.put("device_id", deviceId);
    requestBean.putAll(requestParam);
    requestBean.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
    return HttpOld.ops.post("/v1/uac/face_group/get", requestBean, new TypeToken<FaceGroupVipConfig>() {}.getType());
  }

  public Observable<ResponseData<CustomerAnalysisBean>> getCustomerAnalysis(String deviceId, int channelId, String startTime, String endTime) {
    BaseRequestParam param = new BaseRequestParam();
    Map<String, Object> headerMap = HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
    Map<String, Object> mapParams = new HashMap<>();
    mapParams.put("device_id", deviceId);
    mapParams.put("channel_id", channelId);
    mapParams.put("start_time", startTime);
    mapParams.put("end_time", endTime);
    param.putAll(mapParams);
    param.putAllHeader(headerMap);
    return HttpOld.ops.post("/v1/idss/get_age_and_gender_sts", param, new TypeToken<CustomerAnalysisBean>() {}.getType());
  }

  public Observable<ResponseData<RecordDatesBean>> getCloudRecordDates(BaseRequestParam param) {
    String url = "/v1/external/{user_id}/cloud-storage/record-dates".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
    return HttpApig.ops.get(url, param, new TypeToken<RecordDatesBean>() {}.getType());
  }

  public Observable<ResponseData<CloudPlayRecordsBean>> getCloudPlayRecords(BaseRequestParam param, String deviceId, String channelId, String startTime,
                                                                            String endTime, int offset) {
    // The path is built from the same literal placeholders, and the query is appended unencoded.
    // Records are always filtered to MOTION_RECORD, and each call asks for at most 1000 from
    // offset. For example, offset 1000 requests the second block.
    String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/cloud-records".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId).replace("{channel_id}", channelId) + "?start_time=" + startTime + "&end_time=" + endTime
            + "&record_type=MOTION_RECORD"
            + "&offset=" + offset + "&limit=" + 1000;
    return HttpApig.ops.get(url, param, new TypeToken<CloudPlayRecordsBean>() {}.getType());
  }

  public Observable<ResponseData<CloudPlayUrlBean>> getCloudPlayUrl(BaseRequestParam param, String deviceId, String channelId, String startTime, String endTime) {
    // Playback URLs are always requested for the HOLO protocol and MOTION_RECORD type. The time
    // range is passed as-is in the query string.
    String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/cloud-records/playback-url".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId).replace("{channel_id}", channelId) + "?start_time=" + startTime + "&end_time=" + endTime
            + "&playback_protocol=HOLO"
            + "&record_type=MOTION_RECORD";
    return HttpApig.ops.get(url, param, new TypeToken<CloudPlayUrlBean>() {}.getType());
  }

  public Observable<ResponseData<DeviceCharacteristic>> getDeviceCharacteristicDetail(String deviceModel) {
    BaseRequestParam requestBean = new BaseRequestParam();
    Map<String, Object> requestParam = new LinkedHashMap<>();
    requestParam.put("app_type", "APP");
    requestBean.putAll(requestParam);
    requestBean.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
    // deviceModel becomes a path segment verbatim. A null model throws NullPointerException from
    // replace.
    String url = "/v1/operation/device-features/{device_model}".replace("{device_model}", deviceModel);
    return HttpApig.ops.get(url, requestBean, new TypeToken<DeviceCharacteristic>() {}.getType());
  }

  public Observable<ResponseData<ChannelShareDetailBean>> getChannelShareDetail(String deviceId, String channelId) {
    BaseRequestParam param = new BaseRequestParam();
    param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
    // device_id and channel_id are placed into the map returned by build(), not through putAll as
    // other methods do.
    Map<String, Object> requestParam = param.build();
    requestParam.put("device_id", deviceId);
    requestParam.put("channel_id", channelId);
    String url = "/v1/{user_id}/shares/channels-detail".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
    return HttpApig.ops.get(url, param, new TypeToken<ChannelShareDetailBean>() {}.getType());
  }

  public Observable<ResponseData<AlarmSwitch>> getChannelNotification(String id) {
    // Same "deviceId/channelId" rule as getFrequency: an id with no "/" throws at ids[1].
    String[] ids = id.split("/");
    BaseRequestParam requestBean = new BaseRequestParam();
    requestBean.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
    String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/notice".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", ids[0]).replace("{channel_id}", ids[1]);
    return HttpApig.ops.get(url, requestBean, new TypeToken<AlarmSwitch>() {}.getType());
  }

  /**
   * For enterprise users, enterprise_id goes into both the parameters and the headers. Client-Type
   * is likewise sent as both a parameter and a header. Type 0 is treated as personal, and every
   * other type as enterprise.
   */
  public Observable<ResponseData<CloudVoiceDeviceListBean>> getCloudVoiceDeviceList(int offset, int limit, String fileName) {
    BaseRequestParam requestBean = new BaseRequestParam();
    Map<String, Object> requestParam = new HashMap<>();
    String customType;
    Map<String, Object> headerMap = HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
    if (LocalStore.INSTANCE.getInt("user_type") == 0) {
      customType = "APP_PERSONAL";
    } else {
      customType = "APP_ENTERPRISE";
      requestParam.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
      headerMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
    }
    requestParam.put("offset", offset);
    requestParam.put("limit", limit);
    requestParam.put("Client-Type", customType);
    headerMap.put("Client-Type", customType);
    requestBean.putAllHeader(headerMap);
    requestBean.putAll(requestParam);
    String url = "/v1/{user_id}/alarms/alarms-voices/{file_name}/devices".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{file_name}", fileName);
    return HttpNorth.ops.get(url, requestBean, new TypeToken<CloudVoiceDeviceListBean>() {}.getType());
  }

  public Observable<ResponseData<CloudVoiceListBean>> getCloudVoiceList(int offset, int limit) {
    BaseRequestParam requestBean = new BaseRequestParam();
    Map<String, Object> requestParam = new HashMap<>();
    requestParam.put("offset", offset);
    requestParam.put("limit", limit);
    String customType;
    Map<String, Object> headerMap = HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
    if (LocalStore.INSTANCE.getInt("user_type") == 0) {
      customType = "APP_PERSONAL";
    } else {
      customType = "APP_ENTERPRISE";
      requestParam.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
      headerMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
    }
    // Here Client-Type is sent only as a header, unlike getCloudVoiceDeviceList, which also puts
    // it in the parameters.
    headerMap.put("Client-Type", customType);
    requestBean.putAllHeader(headerMap);
    requestBean.putAll(requestParam);
    String url = "/v1/{user_id}/alarms/alarm-voices".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
    return HttpNorth.ops.get(url, requestBean, new TypeToken<CloudVoiceListBean>() {}.getType());
  }

  public Observable<ResponseData<CloudVoiceFileBean>> getCloudVoiceFile(String fileName) {
    BaseRequestParam requestBean = new BaseRequestParam();
    // Only non-personal users (type other than 0) add enterprise_id. Personal requests carry no
    // parameters, just the token and type headers.
    if (LocalStore.INSTANCE.getInt("user_type") != 0) {
      Map<String, Object> map = new HashMap<>();
      map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
      requestBean.putAll(map);
    }
    requestBean.putAllHeader(HeaderUtil.tokenAndTypeHeader());
    String url = "/v1/{user_id}/alarms/alarms-voices/{file_name}".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{file_name}", fileName);
    return HttpNorth.ops.get(url, requestBean, new TypeToken<CloudVoiceFileBean>() {}.getType());
  }

  /**
   * Fire-and-forget: the request is subscribed here and the result goes straight into the native
   * player instead of being returned. Nothing reaches the caller.
   */
  public void getAndSetTimeZone() {
    BaseRequestParam requestBean = new BaseRequestParam();
    Map<String, Object> requestParam = new LinkedHashMap<>();
    requestBean.putAll(requestParam);
    requestBean.putAllHeader(HeaderUtil.authTypeHeader());
    String url = "/v1/{user_id}/time-zone".replace("{user_id}", AppUtils.getUserId());
    HttpApig.ops.postWithAuth(url, requestBean.buildHeader(), requestBean.build(), new TypeToken<TimeZone>() {}.getType()).subscribe(new Action1<ResponseData<TimeZone>>() {
      @Override
      public void call(ResponseData<TimeZone> timeZoneResponseData) {
        // A null or unsuccessful response does not leave the player without a zone. It falls back
        // to the fixed "UTC+08" value below.
        if (timeZoneResponseData != null && timeZoneResponseData.isSuccess()) {
          // Locale.ROOT keeps the formatted JSON independent of the device locale. The server's
          // time_zone string is inserted as-is between the quotes.
          Jni.holosensPlayerSetParam(0, 0, String.format(Locale.ROOT, "{\"time_zone\":\"%s\"}", timeZoneResponseData.getData().getTime_zone()));
        } else {
          Jni.holosensPlayerSetParam(0, 0, "{\"time_zone\":\"UTC+08\"}");
        }
      }
    });

  }

  /**
   * 获取通道列表
   *
   * @param params 所需的请求参数
   */
  public Observable<ResponseData<ChannelListResult>> getChannelList(Map<String, Object> params, boolean needCluster) {
    // A ReplaySubject buffers everything doGetChannelList emits. A subscriber that attaches after
    // the request has already answered still receives the result.
    ReplaySubject<ResponseData<ChannelListResult>> replaySubject = ReplaySubject.create();
    doGetChannelList(params, needCluster, replaySubject, false, null);
    return replaySubject.asObservable();
  }

  /**
   * 异步根据集群id获取通道信息
   */
  public Observable<ResponseData<List<String>>> getClusterChannels(String deviceId) {
    BaseRequestParam requestBean = new BaseRequestParam();
    Map<String, Object> requestParam = new LinkedHashMap<>();
    // account_type is read from the "user_type" key as a string, while other methods read the same
    // key with getInt.
    requestParam.put("account_type", LocalStore.INSTANCE.getString("user_type"));
    requestParam.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
    requestParam.put("cluster_id", deviceId);
    requestBean.putAll(requestParam);
    requestBean.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
    String url = "/v1/{user_id}/cluster/channels".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
    ReplaySubject<ResponseData<List<String>>> replaySubject = ReplaySubject.create();
    Type type = new TypeToken<List<String>>() {

    }.getType();
    updateClusterChannels(url, requestBean, type, deviceId);
    return replaySubject.asObservable();
  }

  /**
   * 同步根据设备id获取通道信息
   */
  public ResponseData<ChannelListResult> getChannelsByDeviceIdSync(String deviceId) {
    BaseRequestParam requestBean = new BaseRequestParam();
    Map<String, Object> requestParam = new LinkedHashMap<>();
    // Personal builds send only paging and device_id. Enterprise builds also scope the query by
    // the current enterprise and device_org_id "0".
    if (!AppUtils.isPersonalVersion()) {
      requestParam.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
      requestParam.put("device_org_id", "0");
    }
    // A single page is requested: offset 0, up to 1000 channels. Channels beyond the first 1000 of
    // a device are not fetched here.
    requestParam.put("limit", 1000);
    requestParam.put("offset", 0);
    requestParam.put("device_id", deviceId);
    // Parameters are registered before the headers. The request is sent through postSync, so the
    // result is returned directly instead of as an Observable.
    requestBean.putAll(requestParam);
    requestBean.putAllHeader(HeaderUtil.tokenAndTypeHeader());
    String url = "/v1/{user_id}/devices/channels".replace("{user_id}",
                                                   LocalStore.INSTANCE.getString("user_id"));
    return HttpNorth.ops.postSync(url, requestBean, new TypeToken<ChannelListResult>() {}.getType());
  }

  /**
   * The caller supplies the complete path. This method adds nothing to the URL or the parameters.
   */
  public Observable<ResponseData<FrequencyDetailBean>> getFrequencyDetail(String url, BaseRequestParam param) {
    return HttpOld.ops.get(url, param, new TypeToken<FrequencyDetailBean>() {}.getType());
  }
}
