package com.huawei.holosens.common;

/**
 * What a notification needs to show a push message: its title, text and small icon.
 */
public interface DisplayPushMsg {
    String getContentTitle();

    String getContentText();

    int getSmallIconResId();
}
