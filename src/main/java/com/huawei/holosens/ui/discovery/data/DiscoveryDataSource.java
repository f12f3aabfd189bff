/*
 * Thin network layer that forwards video and information list requests to Api.Imp. It hands back
 * the resulting RxJava Observables unchanged and leaves subscription to the caller.
 */
package com.huawei.holosens.ui.discovery.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.discovery.data.model.InformationListBean;
import com.huawei.holosens.ui.discovery.data.model.VideoListBean;

import rx.Observable;

public class DiscoveryDataSource {
	public Observable<ResponseData<VideoListBean>> requestVideos(String videoType, Integer offset, Integer limit) {
		return Api.Imp.requestVideoList(videoType, offset, limit);
	}

	public Observable<ResponseData<InformationListBean>> requestInformations(Integer offset, Integer limit) {
		return Api.Imp.requestInfotainmentList(offset, limit);
	}

	/**
	 * Creates a fresh instance on each call; the repository calls it once for its single data
	 * source.
	 */
	public static DiscoveryDataSource newInstance() {
		return new DiscoveryDataSource();
	}
}
