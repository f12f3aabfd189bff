/*
 * Holds a device's name, reboot schedule, system language, available languages and encryption
 * flag, and prints every field in toString.
 */
package com.huawei.holosens.bean;

import java.util.List;

public class HwDeviceInfo {
  private String name;
  private String reboot_day;
  /**
   * Unlike the String reboot day, the reboot hour is a primitive int, so it reads 0 when never
   * set.
   */
  private int reboot_hour;
  private String system_language;
  private List<String> language_list;
  private boolean encrypt_enable;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getReboot_day() {
    return reboot_day;
  }

  public void setReboot_day(String reboot_day) {
    this.reboot_day = reboot_day;
  }

  public String getSystem_language() {
    return system_language;
  }

  public void setSystem_language(String system_language) {
    this.system_language = system_language;
  }

  public List<String> getLanguage_list() {
    return language_list;
  }

  /**
   * Stores the given list reference itself, so changes made to it afterwards are visible through
   * getLanguage_list.
   */
  public void setLanguage_list(List<String> language_list) {
    this.language_list = language_list;
  }

  public int getReboot_hour() {
    return reboot_hour;
  }

  public void setReboot_hour(int reboot_hour) {
    this.reboot_hour = reboot_hour;
  }

  public boolean isEncrypt_enable() {
    return encrypt_enable;
  }

  public void setEncrypt_enable(boolean encrypt_enable) {
    this.encrypt_enable = encrypt_enable;
  }

  /**
   * String fields appear in single quotes and the int, list and boolean fields bare, so name "cam"
   * with reboot_hour 3 yields HwDeviceInfo{name='cam', ..., reboot_hour=3, ...}; a null String
   * shows as 'null'.
   */
  @Override
  public String toString() {
    return "HwDeviceInfo{"
        + "name='"
        + name
        + '\''
        + ", reboot_day='"
        + reboot_day
        + '\''
        + ", reboot_hour="
        + reboot_hour
        + ", system_language='"
        + system_language
        + '\''
        + ", language_list="
        + language_list
        + ", encrypt_enable="
        + encrypt_enable
        + '}';
  }
}
