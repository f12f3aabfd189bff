/*
 * Enum singleton that holds one DiscoveryDataSource for the app's lifetime and passes video and
 * information requests straight through to it, so every caller shares that source.
 */
package com.huawei.holosens.ui.discovery.data;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.discovery.data.model.InformationListBean;
import com.huawei.holosens.ui.discovery.data.model.VideoListBean;

import rx.Observable;

public enum DiscoveryRepository {
	/**
	 * The only constant; its data source is created once, when the enum class initializes.
	 */
	INSTANCE(DiscoveryDataSource.newInstance());

	private final DiscoveryDataSource dataSource;

	DiscoveryRepository(DiscoveryDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public Observable<ResponseData<VideoListBean>> requestVideos(String videoType, Integer offset, Integer limit) {
		return dataSource.requestVideos(videoType, offset, limit);
	}

	public Observable<ResponseData<InformationListBean>> requestInformations(Integer offset, Integer limit) {
		return dataSource.requestInformations(offset, limit);
	}
}
