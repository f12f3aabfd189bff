/*
 * Describes one page of discovery videos parsed by Gson. Unlike the other list beans it has
 * setters, so code can also build or change a page after parsing.
 */
package com.huawei.holosens.ui.discovery.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一页发现视频与总数
 */
public class VideoListBean {

    @SerializedName("total")
    private int total;

    @SerializedName("videos")
    private List<VideoBean> videos;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<VideoBean> getVideos() {
        return videos;
    }

    /**
     * The list reference is stored as given.
     */
    public void setVideos(List<VideoBean> videos) {
        this.videos = videos;
    }
}
