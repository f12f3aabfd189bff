package com.huawei.holosens.ui.devices.smarttask.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.data.model.alarmConfig.MotionDetectionBean;

import rx.Observable;

/**
 * Enum singleton. Both calls pass straight through to Api.Imp and return its Observable as is,
 * with no caching or retry here.
 */
public enum AlarmConfigRepository {

  INSTANCE;

  public Observable<ResponseData<MotionDetectionBean>> requestAlarmConfig(String channelIndex,
      String pathParam) {
    return Api.Imp.requestAlarmConfig(channelIndex, pathParam);
  }

  public Observable<ResponseData<Object>> setAlarmConfig(MotionDetectionBean alarmConfig,
      String channelIndex,
      String pathParam) {
    return Api.Imp.setAlarmConfig(alarmConfig, channelIndex, pathParam);
  }
}
