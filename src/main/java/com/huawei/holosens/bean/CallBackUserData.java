/*
 * Carries a callback's integer type, a user-data length and a message string, each stored and
 * returned unchanged.
 */
package com.huawei.holosens.bean;

public class CallBackUserData {

  private int cType;

  private int userDataLen;

  /**
   * Public as well as wrapped by accessors, so direct access and the getter or setter all reach
   * the same field.
   */
  public String msg;

  public int getcType() {
    return cType;
  }

  public void setcType(int cType) {
    this.cType = cType;
  }

  public int getUserDataLen() {
    return userDataLen;
  }

  public void setUserDataLen(int userDataLen) {
    this.userDataLen = userDataLen;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }
}
