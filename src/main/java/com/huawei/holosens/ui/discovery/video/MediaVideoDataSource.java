/*
 * Single enum instance that passes a video's view-count update to the network API and returns the
 * API's observable unchanged.
 */
package com.huawei.holosens.ui.discovery.video;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;

import rx.Observable;

public enum MediaVideoDataSource {
    INSTANCE;

    public Observable<ResponseData<Object>> updateViewCount(String videoId) {
        return Api.Imp.updateViewCount(videoId);
    }
}
