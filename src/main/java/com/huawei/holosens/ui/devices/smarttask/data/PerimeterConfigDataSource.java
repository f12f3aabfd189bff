/*
 * Stateless pass-through for perimeter alarm configs. The caller supplies the full endpoint url,
 * and each method forwards it to Api.Imp together with either the body, or the camera and unit
 * ids, plus the enterprise code. The Observable comes back unchanged.
 */
package com.huawei.holosens.ui.devices.smarttask.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;

import rx.Observable;

public class PerimeterConfigDataSource {

  /**
   * Each call creates a fresh object; no shared instance is kept here.
   */
  public static PerimeterConfigDataSource newInstance() {
    return new PerimeterConfigDataSource();
  }

  public Observable<ResponseData<PutConfigResponse>> putPerimeterConfigs(String url, BaseRequestParam body,
      String enterpriseCode) {
    return Api.Imp.putPerimeterConfigs(url, body, enterpriseCode);
  }

  public Observable<ResponseData<PerimeterConfigBean>> requestPerimeterConfigs(String url, String cameraId, String unitId,
      String enterpriseCode) {
    return Api.Imp.requestPerimeterConfigs(url, cameraId, unitId, enterpriseCode);
  }
}
