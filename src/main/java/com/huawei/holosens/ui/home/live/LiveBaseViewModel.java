/*
 * Keeps the live-view state in static LiveData holders that every instance shares, so all view
 * models of this type observe the same play data, window list, message and title. The first
 * construction that finds the holders null creates them and takes the broadcast repository.
 * releaseShared tears them down, and the next construction rebuilds them. The getters return null
 * rather than failing when the holders are released or empty.
 */
package com.huawei.holosens.ui.home.live;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.home.data.LiveBroadRepository;
import com.huawei.holosens.ui.home.data.model.SubscriptionManager;
import com.huawei.holosens.ui.home.live.bean.PlayData;
import com.huawei.holosens.ui.home.live.bean.PlayDataList;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.live.bean.RecycleIndicator;

/**
 * 实况基础ViewModel
 *
 */
public class LiveBaseViewModel extends BaseViewModel {
    /**
     * 订阅管理器
     */
    public SubscriptionManager subscriptionManager = SubscriptionManager.INSTANCE;
    /**
     * 实况播放数据
     */
    public static MutableLiveData<PlayData> playData;
    /**
     * 实况窗口数据
     */
    public static MutableLiveData<PlayDataList> playDataList;

    /**
     * 回收指示器
     */
    public static volatile RecycleIndicator recycleIndicator;

    public static LiveBroadRepository broadRepository;

    /**
     * 消息
     */
    public static MutableLiveData<String> messageData;
    /**
     * 标题
     */
    public static MutableLiveData<String> titleData;

    /**
     * playDataList is the marker for the whole shared set: only when it is null (first use or
     * after releaseShared) are all holders and the recycle indicator replaced, so later instances
     * reuse the existing values.
     */
    public LiveBaseViewModel() {
        if (playDataList == null) {
            recycleIndicator = new RecycleIndicator();
            broadRepository = LiveBroadRepository.INSTANCE;

            titleData = new MutableLiveData<>();
            playDataList = new MutableLiveData<>();
            playData = new MutableLiveData<>();
            messageData = new MutableLiveData<>();
        }
    }

    public static void releaseShared() {
        // The indicator is invalidated but left in place; only the next constructor that finds the
        // holders empty replaces it.
        recycleIndicator.invalidate();
        if (broadRepository != null) {
            broadRepository.release();
            broadRepository = null;
        }
        titleData = null;
        playDataList = null;
        playData = null;
        messageData = null;
    }

    public Channel getCurrentChannel() {
        PlayItem currentPlayItem = getCurrentPlayItem();
        if (null == currentPlayItem) {
            return null;
        }
        return currentPlayItem.getChannel();
    }

    /**
     * 获取实况播放数据
     *
     * @return 实况播放数据
     */
    public LiveData<PlayData> getPlayDataLiveData() {
        return playData;
    }

    public PlayData getPlayData() {
        return playData != null ? playData.getValue() : null;
    }

    public PlayItem getCurrentPlayItem() {
        if (playData == null) {
            return null;
        }
        // The local name shadows the static field, so this.playData is needed to reach the holder.
        PlayData playData = this.playData.getValue();
        if (playData == null) {
            return null;
        }
        return playData.getCurrentPlayItem();
    }

    /**
     * 获取窗口数据
     *
     * @return 窗口数据
     */
    public LiveData<PlayDataList> getPlayDataListLiveData() {
        return playDataList;
    }

    public RecycleIndicator getRecycleIndicator() {
        return recycleIndicator;
    }

    /**
     * 获取消息数据
     *
     * @return 消息数据
     */
    public LiveData<String> getMessageLiveData() {
        return messageData;
    }

    /**
     * Sets the current value again so observers are notified even though the data object is
     * unchanged; it expects the holders to exist, that is, after construction and before
     * releaseShared.
     */
    public void refreshPlayData() {
        playData.setValue(playData.getValue());
    }
}
