/*
 * Thin source that forwards a leave-station config read to Api.Imp.requestLeaveStationConfig and
 * returns its Observable unchanged. newInstance creates a new stateless object on each call.
 */
package com.huawei.holosens.ui.devices.smarttask.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;

import rx.Observable;

public class CrowdConfigDataSource {

  public static CrowdConfigDataSource newInstance() {
    return new CrowdConfigDataSource();
  }

  public Observable<ResponseData<LeaveStationAlarmBean>>
      requestLeaveStationConfig(BaseRequestParam body, String channelIndex, String enterpriseCode,
      String paramName) {
    return Api.Imp.requestLeaveStationConfig(body, channelIndex, enterpriseCode, paramName);
  }
}
