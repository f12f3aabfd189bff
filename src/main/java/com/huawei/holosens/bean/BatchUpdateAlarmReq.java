/*
 * Holds one batch alarm update as five plain fields: enterprise and user identifiers, an alarm
 * classification, a read state, and the alarm UUIDs it targets. Each getter returns exactly what
 * its setter last stored, and nothing is validated.
 */
package com.huawei.holosens.bean;

import java.util.List;

public class BatchUpdateAlarmReq {

  private String enterprise_id;
  private String user_id;
  private String alarm_classification;
  private String read_state;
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

  public String getRead_state() {
    return read_state;
  }

  public void setRead_state(String read_state) {
    this.read_state = read_state;
  }

  public List<String> getAlarm_uuid_list() {
    return alarm_uuid_list;
  }

  /**
   * Keeps the caller's list reference rather than a copy, so later changes to that list show
   * through the getter.
   */
  public void setAlarm_uuid_list(List<String> alarm_uuid_list) {
    this.alarm_uuid_list = alarm_uuid_list;
  }
}
