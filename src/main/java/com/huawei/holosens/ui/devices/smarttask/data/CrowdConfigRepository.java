/*
 * Single enum instance for reading and saving leave-station alarm configs. Both methods hand their
 * arguments straight to Api.Imp and return its Observable. Reads are keyed by channel index,
 * enterprise code and parameter name, while saves send only the body and the enterprise code.
 */
package com.huawei.holosens.ui.devices.smarttask.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;

import rx.Observable;

public enum CrowdConfigRepository {
  INSTANCE(CrowdConfigDataSource.newInstance());

  private final CrowdConfigDataSource dataSource;

  CrowdConfigRepository(CrowdConfigDataSource dataSource) {
    this.dataSource = dataSource;
  }

  public Observable<ResponseData<LeaveStationAlarmBean>> requestLeaveStationConfig(
      BaseRequestParam body, String channelIndex, String enterpriseCode, String paramName) {
    return Api.Imp.requestLeaveStationConfig(body, channelIndex, enterpriseCode, paramName);
  }

  public Observable<ResponseData<PutConfigResponse>> setLeaveStationConfig(BaseRequestParam body,
      String enterpriseCode) {
    return Api.Imp.setLeaveStationConfig(body, enterpriseCode);
  }
}
