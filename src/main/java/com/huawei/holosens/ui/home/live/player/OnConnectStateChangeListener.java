package com.huawei.holosens.ui.home.live.player;

/**
 * Player helpers call this with their connect-state codes. eventText may be empty.
 */
public interface OnConnectStateChangeListener {
    /**
     * 回调接口
     * @param connectState
     * @param eventText
     */
    void onConnectStateChange(int connectState, String eventText);
}
