package com.huawei.holosens.ui.home.live.player;

public interface IPlayerHelper {
    int CONNECT_STATE_DEFAULT = 0x01; // 默认状态

    // 0x10 ~ 0x2f 连接状态
    int CONNECT_STATE_PREPARE = 0x10; // 准备阶段
    int CONNECT_STATE_CONNECTING = 0x20; // 连接中
    int CONNECT_STATE_BUFFERING1 = 0x21; // 第一次缓冲中
    int CONNECT_STATE_BUFFERING2 = 0x22; // 第二次缓冲中
    int CONNECT_STATE_CONNECTED = 0x23; // 连接已建立，播放中
    int CONNECT_STATE_FAILED = 0x24; // 连接失败
    int CONNECT_STATE_DISCONNECTED = 0x25; // 已断开连接
    int CONNECT_STATE_PAUSED = 0x26; // 已暂停，暂停状态
    int CONNECT_STATE_COMPLETE = 0x27; // 正常播完或者回放结束
    int CONNECT_STATE_NO_NET = 0x28; // 没有网络
    int CONNECT_STATE_OFFLINE = 0x29; // 设备离线
    /**
     * Shares 0x29 with CONNECT_STATE_OFFLINE, so a comparison cannot tell them apart and one
     * switch cannot list both as separate cases.
     */
    int CONNECT_STATE_FINISH = 0x29; // 人工停止

    // 0x30 ~ 0x40 错误码
    int CONNECT_PRIVACY_MASK = 0x31; // 隐私遮蔽

    int CONNECT_SHARE_MASK = 0x32; // 分享设备，隐私遮蔽

    /**
     * Lowest value of the 0x30 range, even though it is declared after 0x31 and 0x32.
     */
    int CONNECT_STATE_LIMIT = 0x30; // 超过连接数限制

    int CONNECT_STATE_FORMATTING = 0x33;

    int CONNECT_SD_CARD_FORMATTING = 0x34;

    void connect();

    void disconnect();

    void pause();

    void resume();
}
