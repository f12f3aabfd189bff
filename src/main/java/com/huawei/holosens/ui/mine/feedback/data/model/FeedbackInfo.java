package com.huawei.holosens.ui.mine.feedback.data.model;

/**
 * What the feedback screen sends to /v3/feedback/upload; Api.feedback reads the fields.
 */
public class FeedbackInfo {
    public String contact;

    public String content;

    public String pictureOne;

    public String pictureTwo;

    public String pictureThree;

    public String deviceId;

    public String channelId;

    public String model;

    /**
     * 1 asks the server to collect the device's log, 0 does not.
     */
    public int collect;
}
