package com.huawei.holosens.ui.home.live.bean;

/**
 * Shared by the subscribers of one screen or view model: once invalidated (the owner is gone),
 * late responses are dropped instead of reaching released views.
 */
public class RecycleIndicator {
    private volatile boolean valid = true;

    public void invalidate() {
        valid = false;
    }

    public boolean isValid() {
        return valid;
    }
}
