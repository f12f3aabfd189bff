package com.huawei.holosens.ui.message.data.model;

/**
 * 搜索结果里的视频点位
 */
public class VideoSpotBean {
}
