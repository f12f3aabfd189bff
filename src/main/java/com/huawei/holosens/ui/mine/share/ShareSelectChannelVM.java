/*
 * Supplies a LiveData list of channels that can be shared, filled either from a local database
 * query by group or from a repository network request. Both paths post to the same
 * shareableChannels LiveData, so whichever result arrives last replaces the other. The database
 * query runs on the ThreadPoolManager pool. The network result is filtered to drop channels
 * flagged as shared by others, and a null response or null data posts an empty list.
 */
package com.huawei.holosens.ui.mine.share;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.VideoChannelRepository;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.utils.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class ShareSelectChannelVM extends BaseViewModel {
    private final VideoChannelRepository mRepo;
    private final MutableLiveData<List<Channel>> shareableChannels = new MutableLiveData<>();

    public ShareSelectChannelVM(VideoChannelRepository mRepo) {
        this.mRepo = mRepo;
    }

    public MutableLiveData<List<Channel>> getShareableChannels() {
        return shareableChannels;
    }

    // 裁剪不可分享通道
    private void filterSharedChannel(ChannelListResult value) {
        List<Channel> shareableChannel = new ArrayList<>();
        for (Channel channel : value.getChannels()) {
            // Channels whose isOtherShare() is true are excluded. The remaining channels keep
            // their original order.
            if (!channel.isOtherShare()) {
                shareableChannel.add(channel);
            }
        }
        shareableChannels.postValue(shareableChannel);
    }

    public void queryGroupShareableChannel(String groupId) {
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, so postValue is used rather than setValue.
                List<Channel> channels = DatabaseUtil.getShareableChannelsByGroupId(groupId);
                shareableChannels.postValue(channels);
            }
        });
    }

    public void requestViewChannelList(boolean refresh, Map<String, Object> params, boolean useCache, boolean isLoadMore) {
        mRepo.requestViewChannelList(refresh, params, useCache, isLoadMore).subscribe(new Action1<ResponseData<ChannelListResult>>() {
            @Override
            public void call(ResponseData<ChannelListResult> result) {
                // An empty list is still posted here, so observers get a value that replaces any
                // earlier list instead of receiving nothing.
                if (result == null || result.getData() == null) {
                    shareableChannels.postValue(new ArrayList<>());
                    return;
                }
                filterSharedChannel(result.getData());
            }
        });
    }
}
