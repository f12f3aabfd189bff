/*
 * Data source that the video channel repository builds once through newInstance; its request
 * method takes a page number and a page size for the view channel list.
 */
package com.huawei.holosens.ui.devices.channel.data;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;

import rx.Observable;

/**
 * 视频通道数据源
 */
public class VideoChannelDataSource {

    public static VideoChannelDataSource newInstance() {
        return new VideoChannelDataSource();
    }

    public Observable<ResponseData<ChannelListResult>> requestViewChannelList(int page, int pageSize) {
        return null;
    }

}
