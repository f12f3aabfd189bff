/*
 * Holds three Chinese display strings used as share category labels.
 */
package com.huawei.holosens.common;

public class ShareType {
    public static final String MY_FRIEND = "我的好友";
    public static final String STRANGER_ACCOUNT = "陌生账号";
    public static final String RECENT_SHARE = "最近分享";
}
