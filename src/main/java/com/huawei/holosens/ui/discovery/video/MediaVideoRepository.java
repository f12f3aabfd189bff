/*
 * Enum singleton bound to the data source it was built with; it passes view-count updates straight
 * through, so callers get the API observable unchanged.
 */
package com.huawei.holosens.ui.discovery.video;

import com.huawei.holosens.data.network.request.ResponseData;

import rx.Observable;

public enum MediaVideoRepository {
    INSTANCE(MediaVideoDataSource.INSTANCE);

    private final MediaVideoDataSource dataSource;

    MediaVideoRepository(MediaVideoDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<Object>> updateViewCount(String videoId) {
        return dataSource.updateViewCount(videoId);
    }
}
