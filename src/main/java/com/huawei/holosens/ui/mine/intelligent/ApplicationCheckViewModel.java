/*
 * Loads a device channel and keeps the latest result in LiveData, and passes through the calls
 * that read and set the target-identify authorization. loadDevChannel subscribes itself and posts
 * each result to channelData. queryTargetsAuth and setTargetsAuth only return the Observable, so
 * nothing is sent until the caller subscribes.
 */
package com.huawei.holosens.ui.mine.intelligent;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.api.ApiForSetting;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.VideoChannelRepository;
import com.huawei.holosens.ui.devices.heatmap.data.DevChannelBean;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class ApplicationCheckViewModel extends BaseViewModel {
    /**
     * Written only by loadDevChannel, through postValue, so the result may arrive on any thread.
     */
    public final MutableLiveData<ResponseData<DevChannelBean>> channelData = new MutableLiveData<>();
    public final VideoChannelRepository videoChannelRepository;

    public ApplicationCheckViewModel() {
        // Bound to the shared repository instance once, when the view model is built.
        videoChannelRepository = VideoChannelRepository.INSTANCE;
    }

    public MutableLiveData<ResponseData<DevChannelBean>> getChannelData() {
        return channelData;
    }

    public Observable<ResponseData<GetTargetsAuthVo>> queryTargetsAuth(String deviceId, String channelId) {
        return videoChannelRepository.getTargetIdentifyProtocol(deviceId, channelId);
    }

    public void loadDevChannel(String devChannelId, boolean getDeviceInfo, Map<String, Object> filterMap) {
        // Only a success action is subscribed here; each emitted response replaces the LiveData
        // value.
        videoChannelRepository.getDevChannel(devChannelId, getDeviceInfo, filterMap).subscribe(new Action1<ResponseData<DevChannelBean>>() {
            @Override
            public void call(ResponseData<DevChannelBean> responseData) {
                channelData.postValue(responseData);
            }
        });
    }

    /**
     * This call goes straight to ApiForSetting instead of through the repository used by the other
     * methods.
     */
    public Observable<ResponseData<SetTargetsAuthRet>> setTargetsAuth(String deviceId, String channelId, List<String> channelIds) {
        return ApiForSetting.INSTANCE.setTargetIdentifyProtocol(deviceId, channelId, channelIds);
    }
}
