package com.huawei.holosens.ui.home.live.bean;

/**
 * Posted on "play_result_status" when a live connection has a result.
 */
public class PlayResultState {
    private final boolean success;

    public PlayResultState(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
