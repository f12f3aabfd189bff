package com.huawei.holosens.data.model.download;

/**
 * A download state change posted on the "download_event" bus; 4 means the installer is opened.
 */
public class DownloadEvent {
    private final int state;

    public DownloadEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
