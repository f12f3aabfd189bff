/*
 * Shared integer codes for multi-view tiles: why a stream was paused, which kind of notification a
 * tile gets, and a no-network flag.
 */
package com.huawei.holosens.ui.home.live.bean;

public interface MultiViewType {
    int PAUSE_MODE_BY_HAND = 1;

    int PAUSE_MODE_SCROLL = 2;

    int PAUSE_MODE_DISCONNECT = 3;

    int NOTIFY_TYPE_UNSELECTED = 0;

    int NOTIFY_TYPE_SELECTED = 1;

    // 连接设备通知
    int NOTIFY_TYPE_CONNECT = 2;

    // 暂停连接
    int NOTIFY_TYPE_CONNECT_PAUSE = 3;

    // 连接隐私遮蔽
    int NOTIFY_TYPE_CONNECT_MASK = 4;

    int MULTI_VIEW_INTERNET_NO_NET = 2;
}
