/*
 * Gives the two int status codes names to compare against.
 */
package com.huawei.holosens.bean;

/**
 * Describe : 0.离线 1.在线.
 */
public class OnlineStatus {
  public static final int OFFLINE = 0;
  public static final int ONLINE = 1;
}
