/*
 * Single enum instance that turns a PerimeterType into the right request for item-left,
 * item-removed and electric-bicycle alarm configs. putPerimeterConfigs and requestPerimeterConfigs
 * map the type to a REST path and pass it to Api.Imp. requestPerimeterConfigs2 maps it to a
 * command method name and sends a device command through SendCmdInterfaceUtils, using the user
 * type and current enterprise read from LocalStore. In every method, a type outside these three
 * throws IllegalArgumentException before any request is made, and a null type throws
 * NullPointerException at the switch.
 */
package com.huawei.holosens.ui.devices.smarttask.data;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterType;

import java.util.LinkedHashMap;

import rx.Observable;

import timber.log.Timber;

public enum PerimeterConfigRepository {
  INSTANCE(PerimeterConfigDataSource.newInstance());

  private final PerimeterConfigDataSource dataSource;

  PerimeterConfigRepository(PerimeterConfigDataSource dataSource) {
    this.dataSource = dataSource;
  }

  public Observable<ResponseData<PutConfigResponse>> putPerimeterConfigs(PerimeterType perimeterType, BaseRequestParam body, String enterpriseCode) {
    String url;
    switch (perimeterType) {
      case ITEM_LEFT:
        // The path keeps the literal {user_id} placeholder; this method does not fill it in.
        url = "/v1/udms/{user_id}/alarms/items-left";
        break;
      case ITEM_REMOVE:
        url = "/v1/udms/{user_id}/alarms/items-removed";
        break;
      case ELE_BICYCLE:
        url = "/v1/udms/{user_id}/alarms/electric-bicycle";
        break;
      default:
        throw new IllegalArgumentException("invalid perimeter type");
    }
    return Api.Imp.putPerimeterConfigs(url, body, enterpriseCode);
  }

  /**
   * Uses the same type-to-path table as putPerimeterConfigs, so reads and writes of one type
   * address the same path.
   */
  public Observable<ResponseData<PerimeterConfigBean>> requestPerimeterConfigs(PerimeterType perimeterType, String cameraId, String unitId, String enterpriseCode) {
    String url;
    switch (perimeterType) {
      case ITEM_LEFT:
        url = "/v1/udms/{user_id}/alarms/items-left";
        break;
      case ITEM_REMOVE:
        url = "/v1/udms/{user_id}/alarms/items-removed";
        break;
      case ELE_BICYCLE:
        url = "/v1/udms/{user_id}/alarms/electric-bicycle";
        break;
      default:
        throw new IllegalArgumentException("invalid perimeter type");
    }
    return Api.Imp.requestPerimeterConfigs(url, cameraId, unitId, enterpriseCode);
  }

  /**
   * Reads the same configs as a device command instead of a REST path. levelId serves both as
   * channel_id inside the command and as the last argument to sendCmd.
   */
  public Observable<ResponseData<CmdResult<Object>>> requestPerimeterConfigs2(PerimeterType perimeterType,
                                                                      String userId, String deviceId, String levelId) {
    String method;
    switch (perimeterType) {
      case ITEM_LEFT:
        method = "items_left_detection_get";
        break;
      case ITEM_REMOVE:
        method = "items_removed_detection_get";
        break;
      case ELE_BICYCLE:
        method = "electric_bicycle_detection_get";
        break;
      default:
        throw new IllegalArgumentException("invalid perimeter type");
    }

    JSONObject jsonObject = new JSONObject();
    // channel_id is sent as a number when levelId parses as an int, e.g. "2" becomes 2. Otherwise
    // the raw string, e.g. "ch2", is sent and the failure is only logged at debug level. A null
    // levelId also takes this fallback, since Integer.parseInt(null) throws NumberFormatException.
    try {
      jsonObject.put("channel_id", Integer.parseInt(levelId));
    } catch (NumberFormatException e) {
      Timber.d(Log.getStackTraceString(e));
      jsonObject.put("channel_id", levelId);
    }

    // The user type defaults to 0 when nothing is stored under user_type.
    int registerType = LocalStore.INSTANCE.getInt("user_type", 0);
    String unitCode = LocalStore.INSTANCE.getString("current_enterprirse");

    // The LinkedHashMap keeps insertion order, so method comes before param when the map is
    // iterated.
    LinkedHashMap<String, Object> param = new LinkedHashMap<>();
    param.put("method", method);
    param.put("param", jsonObject);
    return SendCmdInterfaceUtils.getInstanse().sendCmd(param, registerType, unitCode, deviceId, levelId);
  }
}
