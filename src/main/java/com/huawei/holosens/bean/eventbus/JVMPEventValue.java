/*
 * Wraps one integer event value in a getter and setter; unset, it reads 0.
 */
package com.huawei.holosens.bean.eventbus;

public class JVMPEventValue {
  private int event_value;

  public int getEvent_value() {
    return event_value;
  }

  public void setEvent_value(int event_value) {
    this.event_value = event_value;
  }
}
