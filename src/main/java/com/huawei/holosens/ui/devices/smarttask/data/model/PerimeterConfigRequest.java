/*
 * Builds the parameter map for saving a perimeter alarm config. from copies the interval,
 * sensitivity, check mode and regions out of a PerimeterConfigBean and adds the camera and unit
 * ids. toParam then normalises these into an ordered map: values below 1 are raised to 1, an
 * unknown check mode becomes TOP, and a null region list becomes empty.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.RegionBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PerimeterConfigRequest {
  public String device_id;
  public int channel_id;
  public int alarm_interval;
  public int sensitivity;
  public String check_mode;
  public List<RegionBean> region;

  public PerimeterConfigRequest(
      String device_id,
      int channel_id,
      int alarm_interval,
      int sensitivity,
      String check_mode,
      List<RegionBean> region) {
    super();
    this.device_id = device_id;
    this.channel_id = channel_id;
    this.alarm_interval = alarm_interval;
    this.sensitivity = sensitivity;
    this.check_mode = check_mode;
    this.region = region;
  }

  /**
   * Only TOP, MIDDLE and BOTTOM are kept, and the match is case-sensitive, e.g. "top" or "LEFT" is
   * sent as TOP. check_mode must be non-null, because equals is called on it.
   */
  private String checkMode() {
    if (check_mode.equals("TOP")
        || check_mode.equals("MIDDLE")
        || check_mode.equals("BOTTOM")) {
      // 可配置模式
      return check_mode;
    } else {
      return "TOP";
    }
  }

  public static PerimeterConfigRequest from(String cameraId, int unitId,
      PerimeterConfigBean config) {
    return new PerimeterConfigRequest(
        cameraId, unitId,
        config.getAlarm_interval(),
        config.getSensitivity(),
        config.getCheck_mode(),
        config.getRegion()
    );
  }

  private List<RegionBean> regions() {
    return region == null ? new ArrayList<>() : region;
  }

  /**
   * 将任务配置参数转化为由Map表示的参数表
   *
   * @return 由Map表示的参数表
   */
  public LinkedHashMap<String, Object> toParam() {
    LinkedHashMap<String, Object> param = new LinkedHashMap<>();
    param.put("device_id", device_id);
    param.put("channel_id", channel_id);
    // Zero or negative values are raised to 1, e.g. 0 is sent as 1 and 5 stays 5.
    param.put("alarm_interval", Math.max(this.alarm_interval, 1));
    param.put("sensitivity", Math.max(this.sensitivity, 1));
    param.put("check_mode", this.checkMode());
    param.put("region", regions());

    return param;
  }
}
