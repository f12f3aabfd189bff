package com.huawei.holosens.data.model.live;

/**
 * The playback address of a cloud recording.
 */
public class CloudPlayUrlBean {
    private String playback_url;

    public String getPlayback_url() {
        return playback_url;
    }
}
