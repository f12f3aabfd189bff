/*
 * Holds discovery data as five LiveData streams: four for video categories and one for information
 * items. Each request method asks DiscoveryRepository for a page, passing a fixed category key for
 * videos. It then stores whatever ResponseData arrives in the matching stream, whatever its code,
 * so observers judge success themselves. Getters expose the streams as read-only LiveData, and
 * only this class writes to them.
 */
package com.huawei.holosens.ui.discovery;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.discovery.data.DiscoveryRepository;
import com.huawei.holosens.ui.discovery.data.model.InformationListBean;
import com.huawei.holosens.ui.discovery.data.model.VideoListBean;

import rx.functions.Action1;

public class DiscoveryViewModel extends BaseViewModel {
    /**
     * Injected through the constructor; every request method subscribes to an Observable it
     * returns.
     */
    private DiscoveryRepository mDiscoveryRepository;
    private MutableLiveData<ResponseData<VideoListBean>> mBannerVideos;
    private MutableLiveData<ResponseData<VideoListBean>> mHoloProduceVideos;
    private MutableLiveData<ResponseData<VideoListBean>> mHoloSeeWorldVideos;
    private MutableLiveData<ResponseData<VideoListBean>> mSmartExperienceVideos;
    private MutableLiveData<ResponseData<InformationListBean>> mInformations;

    /**
     * All five streams start with no value, so observers receive nothing until the first request
     * delivers.
     */
    public DiscoveryViewModel(DiscoveryRepository discoveryRepository) {
        mBannerVideos = new MutableLiveData<>();
        mHoloProduceVideos = new MutableLiveData<>();
        mHoloSeeWorldVideos = new MutableLiveData<>();
        mSmartExperienceVideos = new MutableLiveData<>();
        mInformations = new MutableLiveData<>();
        mDiscoveryRepository = discoveryRepository;
    }

    public LiveData<ResponseData<VideoListBean>> getBannerVideos() {
        return mBannerVideos;
    }

    public LiveData<ResponseData<VideoListBean>> getHoloProduceVideos() {
        return mHoloProduceVideos;
    }

    public LiveData<ResponseData<VideoListBean>> getHoloSeeWorldVideos() {
        return mHoloSeeWorldVideos;
    }

    public LiveData<ResponseData<InformationListBean>> getInformations() {
        return mInformations;
    }

    public LiveData<ResponseData<VideoListBean>> getSmartExperienceVideos() {
        return mSmartExperienceVideos;
    }

    /**
     * Offset and limit go to the repository unchanged. setValue must run on the main thread, so
     * this relies on the repository delivering its result there. Each reply replaces the previous
     * value, so observers see only the latest page, never an accumulated list.
     */
    public void requestBannerVideos(Integer offset, Integer limit) {
        mDiscoveryRepository.requestVideos("BANNER", offset, limit).subscribe(new Action1<ResponseData<VideoListBean>>() {
            @Override
            public void call(ResponseData<VideoListBean> mediaVideoDataResponseData) {
                mBannerVideos.setValue(mediaVideoDataResponseData);
            }
        });
    }

    public void requestHoloProduceVideos(Integer offset, Integer limit) {
        mDiscoveryRepository.requestVideos("HOLOSENS_PRODUCE", offset, limit).subscribe(new Action1<ResponseData<VideoListBean>>() {
            @Override
            public void call(ResponseData<VideoListBean> mediaVideoDataResponseData) {
                mHoloProduceVideos.setValue(mediaVideoDataResponseData);
            }
        });
    }

    public void requestHoloSeeWorldVideos(Integer offset, Integer limit) {
        mDiscoveryRepository.requestVideos("HOLOSENS_SEE_WORD", offset, limit).subscribe(new Action1<ResponseData<VideoListBean>>() {
            @Override
            public void call(ResponseData<VideoListBean> mediaVideoDataResponseData) {
                mHoloSeeWorldVideos.setValue(mediaVideoDataResponseData);
            }
        });
    }

    /**
     * Unlike the video requests, this passes no category key, and the result lands in
     * mInformations.
     */
    public void requestInformations(Integer offset, Integer limit) {
        mDiscoveryRepository.requestInformations(offset, limit).subscribe(new Action1<ResponseData<InformationListBean>>() {
            @Override
            public void call(ResponseData<InformationListBean> mediaVideoDataResponseData) {
                mInformations.setValue(mediaVideoDataResponseData);
            }
        });
    }

    public void requestSmartExperienceVideos(Integer offset, Integer limit) {
        mDiscoveryRepository.requestVideos("SMART_EXPERIENCE", offset, limit).subscribe(new Action1<ResponseData<VideoListBean>>() {
            @Override
            public void call(ResponseData<VideoListBean> mediaVideoDataResponseData) {
                mSmartExperienceVideos.setValue(mediaVideoDataResponseData);
            }
        });
    }
}
