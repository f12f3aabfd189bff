/*
 * Keeps the player layout state as bit flags in one int, where a set bit means portrait, live or
 * playing and each query method reports the opposite case when its bit is clear. A new instance
 * starts with all three bits set, value 7.
 */
package com.huawei.holosens.ui.home.live.player;

/**
 * 小部件 该类为播放界面的布局状态参数
 */
public class LiveStatus {
    /**
     * layout参数flags
     * 竖屏
     */
    public static final int FLAG_LAYOUT_PORTRAIT = 1;
    /**
     * 直播
     */
    public static final int FLAG_LIVE_BROAD = 1 << 1;
    /**
     * 播放
     */
    public static final int FLAG_PLAYING = 1 << 2;


    private transient int status = 0;

    public LiveStatus() {
        status |= FLAG_LAYOUT_PORTRAIT;
        status |= FLAG_LIVE_BROAD;
        status |= FLAG_PLAYING;
    }

    public int getStatus() {
        return status;
    }

    public boolean isLandScape() {
        return (status & FLAG_LAYOUT_PORTRAIT) == 0;
    }

    public boolean isPause() {
        return (status & FLAG_PLAYING) == 0;
    }

    public boolean isPlayBack() {
        return (status & FLAG_LIVE_BROAD) == 0;
    }

    /**
     * Sets or clears the given bits and returns this for chaining; from 7, setFlag(FLAG_PLAYING,
     * false) gives 3, so isPause() becomes true.
     */
    public LiveStatus setFlag(int flag, boolean isAdd) {
        if (isAdd) {
            status |= flag;
        } else {
            status &= ~flag;
        }
        return this;
    }
}
