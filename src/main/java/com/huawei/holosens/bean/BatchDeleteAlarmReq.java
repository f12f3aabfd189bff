package com.huawei.holosens.bean;

import java.util.List;

/**
 * Body of a batch alarm delete: the enterprise, the user, the alarm class and the alarms to
 * delete; without a uuid list every alarm of that class is deleted.
 */
public class BatchDeleteAlarmReq {

  private String enterprise_id;
  private String user_id;
  private String alarm_classification;
  private List<String> alarm_uuid_list;

  public String getEnterprise_id() {
    return enterprise_id;
  }

  public void setEnterprise_id(String enterprise_id) {
    this.enterprise_id = enterprise_id;
  }

  public String getUser_id() {
    return user_id;
  }

  public void setUser_id(String user_id) {
    this.user_id = user_id;
  }

  public String getAlarm_classification() {
    return alarm_classification;
  }

  public void setAlarm_classification(String alarm_classification) {
    this.alarm_classification = alarm_classification;
  }

  public List<String> getAlarm_uuid_list() {
    return alarm_uuid_list;
  }

  public void setAlarm_uuid_list(List<String> alarm_uuid_list) {
    this.alarm_uuid_list = alarm_uuid_list;
  }
}
