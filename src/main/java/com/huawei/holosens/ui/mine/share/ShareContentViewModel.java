/*
 * Loads data for the share-content screen and publishes the results through two LiveData fields.
 * loadChannel requests the device's channel list and posts the channel whose id matches, or null
 * when the response cannot be used. requestPowerDetail fetches a share's power detail, removes one
 * power entry in place and posts the response. Both subscribe with only a success action, so
 * stream errors are left to RxJava's default handling.
 */
package com.huawei.holosens.ui.mine.share;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.mine.share.data.ShareContentRepository;
import com.huawei.holosens.ui.mine.share.data.model.PowerBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerDetailBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class ShareContentViewModel extends BaseViewModel {
    /**
     * Receives every power-detail response, including ones whose data is null.
     */
    private final MutableLiveData<ResponseData<PowerDetailBean>> powerDetail = new MutableLiveData<>();
    private final MutableLiveData<Channel> channel = new MutableLiveData<>();
    private ShareContentRepository repo;

    public ShareContentViewModel(ShareContentRepository repo) {
        this.repo = repo;
    }

    public MutableLiveData<Channel> getChannel() {
        return channel;
    }

    public MutableLiveData<ResponseData<PowerDetailBean>> getPowerDetail() {
        return powerDetail;
    }

    /**
     * Example: with code 1000 and channels a and b, a call for b posts the second channel. If no
     * id matches, nothing is posted and observers keep the old value.
     */
    public void loadChannel(String deviceId, @NonNull String channelId) {
        Map<String, Object> bodys = new LinkedHashMap<>();
        // The request body carries only device_id; channelId is used only for matching locally.
        bodys.put("device_id", deviceId);
        repo.requestChannelList(bodys).subscribe(new Action1<ResponseData<ChannelListResult>>() {
            @Override
            public void call(ResponseData<ChannelListResult> channelListResultResponseData) {
                if (channelListResultResponseData.getCode() == 1000 &&
                        channelListResultResponseData.getData() != null
                        && channelListResultResponseData.getData().getChannels() != null) {
                    for (Channel channelItem : channelListResultResponseData.getData().getChannels()) {
                        if (channelId.equals(channelItem.getChannelId())) {
                            channel.postValue(channelItem);
                            break;
                        }
                    }
                } else {
                    // Posted for any code other than 1000, or when the data or the channel list is
                    // missing, so observers must handle null.
                    channel.postValue(null);
                }
            }
        });
    }

    public void requestPowerDetail(String shareId) {
        repo.requestPowerDetail(shareId).subscribe(new Action1<ResponseData<PowerDetailBean>>() {
            @Override
            public void call(ResponseData<PowerDetailBean> data) {
                if (data.getData() != null && data.getData().getPowers() != null) {
                    int index = -1;
                    List<PowerBean> powers = data.getData().getPowers();
                    // Drops the first power whose id is 3
                    for (int i = 0; i < powers.size(); i++) {
                        // Null entries are skipped. For ids 1, 3, 3, only the first 3 is removed,
                        // leaving 1, 3.
                        if (powers.get(i) != null && powers.get(i).getPowerId() == 3) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        // Removes the entry from the response's own list, so observers receive the
                        // response already without it.
                        powers.remove(index);
                    }
                }
                powerDetail.postValue(data);
            }
        });
    }
}
