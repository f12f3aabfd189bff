/*
 * Single enum instance that hands alarm and smart-task configuration calls for a device channel to
 * the network API objects and returns their RxJava Observables as they are, without subscribing or
 * changing the results. Motion-detection, channel and algorithm calls go through Api.Imp, template
 * and capability calls through ApiForTemplate.INS, and ability lookups through
 * ApiForDevice.INSTANCE. Most methods pass their arguments straight through. queryAlgoInfo and
 * setEleBicycleInvade build name/value lists for the generic sendRequest command. queryChannelList
 * wraps the device id in a map, and switchAlgorithm picks its command from the algorithm's running
 * state.
 */
package com.huawei.holosens.ui.devices.smarttask.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.data.network.api.ApiForTemplate;
import com.huawei.holosens.ui.devices.list.DeviceAbility;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.EleBicycleInvade;
import com.huawei.holosens.ui.devices.smarttask.data.model.alarmConfig.MotionDetectionBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.HeatMapParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.SdcWorkModeBusinessConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.TaskListBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.v1.IgtAlthmInfo;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.v2.SdcCapability;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.Algorithm;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.CommandResults;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.RefreshAlgoInfoResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public enum AlarmConfigRepository {

  /**
   * The only constant, so every caller shares one instance; the enum holds no fields, so calls
   * need no set-up and can come in any order.
   */
  INSTANCE;

  /**
   * Reads the alarm config of a channel as a MotionDetectionBean; channelIndex and pathParam go to
   * Api.Imp unchanged.
   */
  public Observable<ResponseData<MotionDetectionBean>> requestAlarmConfig(String channelIndex,
      String pathParam) {
    return Api.Imp.requestAlarmConfig(channelIndex, pathParam);
  }

  /**
   * Writes an edited bean back with the same channelIndex and pathParam pair that
   * requestAlarmConfig takes; the reply body is typed only as Object.
   */
  public Observable<ResponseData<Object>> setAlarmConfig(MotionDetectionBean alarmConfig,
      String channelIndex,
      String pathParam) {
    return Api.Imp.setAlarmConfig(alarmConfig, channelIndex, pathParam);
  }

  /** The smart-task capability set of a channel. */
  public Observable<ResponseData<SdcCapability>> queryCapability(String deviceId, String channelId) {
    return ApiForTemplate.INS.getTaskAbility(deviceId, channelId);
  }

  /** The work mode of a channel: its tasks and their businesses. */
  public Observable<ResponseData<TaskListBean>> queryTaskList(String deviceId, String channelId) {
    return ApiForTemplate.INS.getWorkMode(deviceId, channelId);
  }

  /** The intelligent algorithm packages installed on a channel. */
  public Observable<ResponseData<IgtAlthmInfo>> queryAlthmInfo(String deviceId, String channelId) {
    return ApiForTemplate.INS.getIgtAlgInfo(deviceId, channelId);
  }

  /** Gateway information of the named algorithm packages for a device model. */
  public Observable<ResponseData<Object>> queryAlgoInfo(String deviceId, String channelId, String deviceModel,
      List<String> algoPkgNames) {
    // The list holds two entries in order, device_model then app_name. Package names are joined
    // with commas, e.g. ["a", "b"] becomes "a,b". A null list is sent as an empty app_name rather
    // than failing, and so is an empty list.
    List<Map<String, Object>> params = new ArrayList<>();
    params.add(ApiForTemplate.INS.createKeyValue("device_model", deviceModel));
    params.add(ApiForTemplate.INS.createKeyValue("app_name",
        algoPkgNames == null ? "" : String.join(",", algoPkgNames)));
    return ApiForTemplate.INS.sendRequest(deviceId, channelId, "GET_GATEWAY_APP_INFO", params);
  }

  /** The heat map template parameters of a channel. */
  public Observable<ResponseData<HeatMapParam>> queryTemplate(String deviceId, String channelId) {
    return ApiForTemplate.INS.getHeatMapParam(deviceId, channelId);
  }

  public Observable<ResponseData<Object>> setWorkModeBusiness(String deviceId, String channelId,
      SdcWorkModeBusinessConfig config) {
    return ApiForTemplate.INS.setWorkMode(deviceId, channelId, config);
  }

  /** The electric-bicycle-in-elevator alarm parameters of a channel. */
  public Observable<ResponseData<EleBicycleInvade>> queryEleBicycleInvade(String deviceId, String channelId) {
    return ApiForTemplate.INS.getElevatorElectromobileAlarm(deviceId, channelId);
  }

  /** Saves electric bicycle alarm parameters, given as name/value pairs. */
  public Observable<ResponseData<Object>> setEleBicycleInvade(String deviceId, String channelId,
      List<? extends Map<String, Object>> params) {
    // The copy gives a List<Map<String, Object>>, which the wildcard-typed params cannot be passed
    // as directly, and sendRequest gets its own list instead of the caller's. A null params throws
    // NullPointerException here, before any request is built.
    return ApiForTemplate.INS.sendRequest(deviceId, channelId, "SET_SDC_ELEVATOR_ELECTROMOBILE_ALARM_PARA",
        new ArrayList<>(params));
  }

  /** The channels of a device, with their third-party algorithms. */
  public Observable<ResponseData<ChannelListResult>> queryChannelList(String deviceId) {
    // The channel list call takes a parameter map; only device_id is put in it.
    Map<String, Object> params = new HashMap<>();
    params.put("device_id", deviceId);
    return Api.Imp.getChannelList(params, false);
  }

  /** Starts a stopped algorithm or stops a running one. */
  public Observable<ResponseData<CommandResults>> switchAlgorithm(Algorithm algorithm) {
    // The command is the opposite of the state held in the Algorithm object: a running one gets
    // STOP, a stopped one START. String.valueOf turns the channel id into text, e.g. 3 becomes
    // "3".
    return Api.Imp.switchAlgorithm(algorithm.getDeviceId(), String.valueOf(algorithm.getChannelId()),
        algorithm.getAlgorithmName(), algorithm.isRunning() ? "STOP" : "START");
  }

  /** Asks the device to report its algorithms again. */
  public Observable<ResponseData<RefreshAlgoInfoResp>> refreshAlgoInfo(String deviceId, String channelId) {
    return Api.Imp.refreshAlgoInfo(deviceId, channelId);
  }

  /** The cloud abilities of a device type, model and firmware. */
  public Observable<ResponseData<DeviceAbility>> queryDeviceAbility(String deviceType, String deviceModel,
      String firmware, List<String> abilities) {
    // abilities names the abilities to ask for and is passed on unchanged.
    return ApiForDevice.INSTANCE.queryDeviceAbility(deviceType, deviceModel, firmware, abilities);
  }
}
