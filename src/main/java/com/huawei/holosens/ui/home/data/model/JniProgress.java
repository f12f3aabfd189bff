package com.huawei.holosens.ui.home.data.model;

/**
 * Download progress the player library reports.
 */
public class JniProgress {
    private String progress;

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
