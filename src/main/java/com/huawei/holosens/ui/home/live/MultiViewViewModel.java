/*
 * Holds the state of a multi-window live view: the list of play items, the item that has focus,
 * and the item picked for a privacy-mask change, exposed through LiveData for the screen to
 * observe. initSwitchPlayList splits a comma-separated id string, applies any order saved in the
 * local database, and builds items through buildSwitchPlayItems. Outside local mode,
 * buildSwitchPlayItems also filters the items and moves those marked top to the front. Talk,
 * listening and audio actions mostly work on the current item through PlayUtil, and several repost
 * it so observers refresh. loadChannelList and loadDevChannel share one subscription field, so
 * starting either one cancels the other's pending request.
 */
package com.huawei.holosens.ui.home.live;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.MultiVideoOrder;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.heatmap.data.DevChannelBean;
import com.huawei.holosens.ui.devices.list.data.DeviceDetailRepository;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.home.data.SwitchPlayRepository;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayItem;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.dratelor.jvplay.PlayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func2;

import timber.log.Timber;

public class MultiViewViewModel extends BaseViewModel {
    /**
     * Items in window order. selectPage indexes this list by page number, so each item's pageNo
     * must match its position. The builders below keep that true. The value is null until
     * initSwitchPlayList publishes a list.
     */
    public MutableLiveData<List<SwitchPlayItem>> switchPlayItems = new MutableLiveData<>();
    /**
     * The window that has focus. postCurrentItem updates it asynchronously, so getCurrentItem
     * called right after a post can still return the old item.
     */
    public MutableLiveData<SwitchPlayItem> currentItem = new MutableLiveData<>();
    /**
     * Set by closePrivacyMaskByPage and read by closePrivacyMask, which updates the local record
     * of that item's channel.
     */
    public SwitchPlayItem selectedItem;
    public final SwitchPlayRepository switchPlayRepository;
    public final DeviceDetailRepository deviceDetailRepository;
    /**
     * Only loadChannelList and loadDevChannel store their requests here. The mask and MTS requests
     * are not kept, so cancelSubscription does not stop them.
     */
    public Subscription subscription;
    /**
     * Result holders for the screen to observe; each load method writes only its own holder.
     */
    public MutableLiveData<ResponseData<PrivacyMaskBean>> privacyMaskResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<DevChannelBean>> devChannelResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<ChannelListResult>> channelListResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<MtsJvmpListBean>> mtsJvmpListResult = new MutableLiveData<>();

    public MultiViewViewModel(SwitchPlayRepository switchPlayRepository, DeviceDetailRepository deviceDetailRepository) {
        this.switchPlayRepository = switchPlayRepository;
        this.deviceDetailRepository = deviceDetailRepository;
    }

    /**
     * Merges the two responses from loadDevChannel's zip. A device-info failure is checked first:
     * if both requests failed, only its code and error code are copied and the data stays unset.
     * When both succeeded, a missing payload is replaced with an empty bean, so devInfo and
     * channelList in the result are never null, and the result gets code 1000.
     */
    public static ResponseData combineDevChannelData(ResponseData devInfoResponse, ResponseData channelListResponse) {
        ResponseData<DevChannelBean> result = new ResponseData<>();
        if (devInfoResponse.isFailed()) {
            result.setCode(devInfoResponse.getCode());
            result.setErrorCode(devInfoResponse.getErrorCode());
            return result;
        }
        if (channelListResponse.isFailed()) {
            result.setCode(channelListResponse.getCode());
            result.setErrorCode(channelListResponse.getErrorCode());
            return result;
        }
        DevChannelBean devChannelBean = new DevChannelBean();
        if (devInfoResponse.isDataNotNull()) {
            devChannelBean.setDevInfo((DevInfoBean) devInfoResponse.getData());
        } else {
            devChannelBean.setDevInfo(new DevInfoBean());
        }
        if (channelListResponse.isDataNotNull()) {
            devChannelBean.setChannelList((ChannelListResult) channelListResponse.getData());
        } else {
            devChannelBean.setChannelList(new ChannelListResult());
        }
        result.setData(devChannelBean);
        result.setCode(1000);
        return result;
    }

    public MutableLiveData<ResponseData<ChannelListResult>> getChannelListResult() {
        return channelListResult;
    }

    public MutableLiveData<ResponseData<DevChannelBean>> getDevChannelResult() {
        return devChannelResult;
    }

    /**
     * Returns a new empty list when nothing is loaded, so edits to that list never reach the
     * LiveData. Otherwise it returns the stored list itself, and edits to it do.
     */
    public List<SwitchPlayItem> getSwitchPlayItems() {
        if (switchPlayItems == null || switchPlayItems.getValue() == null) {
            return new ArrayList<>();
        }
        return switchPlayItems.getValue();
    }

    public MutableLiveData<List<SwitchPlayItem>> getSwitchPlayItemsLiveData() {
        return switchPlayItems;
    }

    public SwitchPlayItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Collects the page numbers of items flagged by markNeedRecheck and skips null entries; for
     * example, flags on pages 0 and 3 give [0, 3]. The flags are not cleared here.
     */
    public List<Integer> getPageNosNeedRecheck() {
        if (isSwitchPlayListEmpty()) {
            return Collections.emptyList();
        }

        List<Integer> pageNos = new ArrayList<>();
        for (SwitchPlayItem switchPlayItem : switchPlayItems.getValue()) {
            if (switchPlayItem == null || !switchPlayItem.needRecheckName()) {
                continue;
            }
            pageNos.add(switchPlayItem.getPageNo());
        }
        return pageNos;
    }

    public MutableLiveData<ResponseData<MtsJvmpListBean>> getMtsJvmpListResult() {
        return mtsJvmpListResult;
    }

    public LiveData<ResponseData<PrivacyMaskBean>> getPrivacyMaskResult() {
        return privacyMaskResult;
    }

    /**
     * 对讲按钮的点击
     *
     * @param enable 是否开启对讲
     */
    public void toggleCall(boolean enable) {
        // The calling flag is set before any check, so turning talk off only clears the flag; it
        // does not touch the player and does not repost the item.
        SwitchPlayItem switchPlayItem = getCurrentItem();
        if (switchPlayItem == null) {
            return;
        }

        switchPlayItem.setCalling(enable);
        if (!enable) {
            return;
        }

        // endCall sees the flag that was just set, stops the caller and clears the flag again, so
        // a disconnected window does not stay marked as calling.
        if (!switchPlayItem.isConnectSuccess()) {
            endCall();
            Timber.d("[Call] close call automatically because live is not connecting");
            FileUtil.logErrorCode(0);
            return;
        }
        // Switches playback audio on and passes the fixed volume factors shown before reposting
        // the item.
        PlayUtil.switchAudio(switchPlayItem.getPlayerId(), true);
        PlayUtil.adjustAudioVolume(switchPlayItem.getPlayerId(), 2.0F);
        PlayUtil.adjustVoiceVolume(switchPlayItem.getPlayerId(), 1.0F);
        postCurrentItem(switchPlayItem);
    }

    /**
     * 停止对讲
     */
    public void stopCall() {
        // Unlike endCall, this only resets the item's flag and caller id and reposts the item. It
        // does not call PlayUtil.stopCall and does not mute audio.
        SwitchPlayItem curSwitchPlayItem = getCurrentItem();
        if (curSwitchPlayItem == null) {
            return;
        }
        curSwitchPlayItem.setCalling(false);
        curSwitchPlayItem.setCallerId(0);
        postCurrentItem(curSwitchPlayItem);
    }

    /**
     * Matches by page number, not by identity, so a rebuilt item on the same page still counts as
     * current. The item is dereferenced whenever a current item exists.
     */
    public boolean isCurrentItem(SwitchPlayItem item) {
        return currentItem != null && currentItem.getValue() != null
                && currentItem.getValue().getPageNo() == item.getPageNo();
    }

    public boolean isCurrentCalling() {
        return currentItem != null && currentItem.getValue() != null
                && currentItem.getValue().isCalling();
    }

    /**
     * A current item whose page number is -1 counts as not listening, even when its flag is set.
     */
    public boolean isCurrentListening() {
        return currentItem != null && currentItem.getValue() != null
                && currentItem.getValue().getPageNo() != -1
                && currentItem.getValue().isListening();
    }

    public boolean isSwitchPlayListEmpty() {
        return switchPlayItems == null || ArrayUtil.isEmpty(switchPlayItems.getValue());
    }

    /**
     * An id without '/' is also compared with the parent device id of each item's channel. Any id
     * is compared with the item's device-channel id. Only the first matching item is flagged; for
     * example, 'D1/2' flags the item whose id is 'D1/2'.
     */
    public void markNeedRecheck(String roomId) {
        if (isSwitchPlayListEmpty()) {
            return;
        }

        for (SwitchPlayItem item : this.switchPlayItems.getValue()) {
            if (item == null) {
                return;
            }
            if (!roomId.contains("/")) {
                Channel channel = item.getChannel();
                if (channel != null && TextUtils.equals(channel.getParentDeviceId(), roomId)) {
                    item.setNeedRecheckName(true);
                    return;
                }
            }
            if (TextUtils.equals(item.getDeviceChannelId(), roomId)) {
                item.setNeedRecheckName(true);
                return;
            }
        }
    }

    /**
     * Uses setValue, so this call must run on the main thread and takes effect at once, unlike
     * postCurrentItem.
     */
    public void clearCurrentItem() {
        if (currentItem != null && currentItem.getValue() != null) {
            currentItem.setValue(null);
        }
    }

    /**
     * Cancels any pending channel or device-channel request first, so an older request cannot post
     * into channelListResult after this one starts.
     */
    public void loadChannelList(String deviceId) {
        cancelSubscription();

        subscription = switchPlayRepository.getChannelList(deviceId)
                .subscribe(new CatchErrorSubscriber<ResponseData<ChannelListResult>>() {
                    @Override
                    public void onNext(ResponseData<ChannelListResult> responseData) {
                        channelListResult.postValue(responseData);
                    }
                });
    }

    public void loadDevChannel(String deviceId, boolean needRefresh) {
        cancelSubscription();

        // zip waits for both the device detail and the channel index list, then emits one combined
        // response through combineDevChannelData. needRefresh is passed only to the device detail
        // request.
        subscription = Observable.zip(deviceDetailRepository.requestDeviceDetail(deviceId, needRefresh)
                , switchPlayRepository.getChannelIndexList(deviceId)
                , (Func2<ResponseData<DevInfoBean>, ResponseData<ChannelListResult>, ResponseData<DevChannelBean>>)
                        (devInfoResponse, channelIndexResponse) -> combineDevChannelData(devInfoResponse, channelIndexResponse))
                .subscribe(new CatchErrorSubscriber<ResponseData<DevChannelBean>>() {
                    @Override
                    public void onNext(ResponseData<DevChannelBean> responseData) {
                        devChannelResult.postValue(responseData);
                    }
                });
    }

    public void postCurrentItem(SwitchPlayItem item) {
        currentItem.postValue(item);
    }

    /**
     * Changes local state only: the selected item's channel object and its database row get mask
     * mode CLOSE. The row key is parentDeviceId/channelId. No request is sent from here.
     */
    public void closePrivacyMask() {
        if (selectedItem == null) {
            return;
        }

        Channel channel = selectedItem.getChannel();
        if (channel == null) {
            return;
        }

        //更新隐私遮蔽标记
        channel.setMaskMode("CLOSE");
        AppDatabase.getInstance().channelDao()
                .updateMaskMode(channel.getParentDeviceId() + "/" + channel.getChannelId(),
                        "CLOSE");
    }

    /**
     * 初始化轮巡列表
     *
     * @param channelIdsArray 窗格位信息Id集合
     * @param isLargeView     当前是否为大网格布局
     * @param deviceId        设备Id
     */
    public void initSwitchPlayList(String channelIdsArray, boolean isLargeView, String deviceId) {
        // Empty entries from the split are dropped, so a trailing comma or ',,' adds no window. If
        // no ids remain, an empty list is published at once with setValue.
        String[] splitIds = channelIdsArray.split(",");
        List<String> channelIds = new ArrayList<>();
        for (String id : splitIds) {
            if (!TextUtils.isEmpty(id)) {
                channelIds.add(id);
            }
        }
        if (ArrayUtil.isEmpty(channelIds)) {
            switchPlayItems.setValue(new ArrayList<>());
            return;
        }
        // The order saved on the order screen (device of the first id, user, group) comes first.
        String orderDeviceId = channelIds.get(0).split("/")[0];
        MultiVideoOrder order = AppDatabase.getInstance().multiVideoOrderDao()
                .getOrder(orderDeviceId, AppUtils.getUserId(), deviceId);
        if (order != null) {
            // Ids listed in the saved order move to the front in that order. The rest keep their
            // input order after them, and saved ids that are no longer present are ignored. For
            // example, D/1,D/2,D/3 with the saved order '3,1' gives D/3,D/1,D/2.
            List<String> rest = new ArrayList<>(channelIds);
            channelIds.clear();
            for (String id : order.getOrderIds().split(",")) {
                if (rest.remove(orderDeviceId + "/" + id)) {
                    channelIds.add(orderDeviceId + "/" + id);
                }
            }
            channelIds.addAll(rest);
        }
        // The list is posted asynchronously, so switchPlayItems still holds the old value right
        // after this method returns.
        switchPlayItems.postValue(buildSwitchPlayItems(isLargeView, deviceId, channelIds));
    }

    public void toggleListening(boolean enabled) {
        SwitchPlayItem item = getCurrentItem();
        if (item == null) {
            return;
        }

        // The flag and the player audio change together, so refreshListening and selectPage can
        // later restore audio from the flag.
        item.setListening(enabled);
        PlayUtil.switchAudio(item.getPlayerId(), enabled);
        postCurrentItem(item);
    }

    /**
     * The item is captured when the call is made. The response is dropped if that item is no
     * longer connected when it arrives.
     */
    public void loadMtsJvmpList() {
        SwitchPlayItem item = getCurrentItem();
        if (item == null) {
            FileUtil.logErrorCode(1);
            return;
        }

        switchPlayRepository.getMtsJvmpList(item).subscribe(new CatchErrorSubscriber<ResponseData<MtsJvmpListBean>>() {
            @Override
            public void onNext(ResponseData<MtsJvmpListBean> mtsJvmpListBeanResponseData) {
                if (!item.isConnectSuccess()) {
                    return;
                }
                mtsJvmpListResult.setValue(mtsJvmpListBeanResponseData);
            }
        });
    }

    /**
     * Acts on the item passed in, not on the current item.
     */
    public void enableAudio(SwitchPlayItem item) {
        if (item == null) {
            return;
        }
        PlayUtil.switchAudio(item.getPlayerId(), true);
    }

    /**
     * In local mode, every id becomes an item in input order. In other modes, the items are
     * filtered to the group's channels or devices and reordered with top entries first. Page
     * numbers are reassigned in that step.
     */
    public final List<SwitchPlayItem> buildSwitchPlayItems(boolean isLargeView, String deviceId, List<String> channelIds) {
        if(AppUtils.isLocalMode()) {
            return createItemsFromIds(channelIds);
        } else {
            return filterByAuthority(createItemsFromChannels(isLargeView, deviceId, channelIds), deviceId);
        }
    }

    /**
     * A subscription that has already finished stays in the field; the next load overwrites it.
     */
    public void cancelSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Returns true only when focus moves to a different page. The old current item is deselected
     * unless it is the requested page; in that case nothing is posted. A negative pageNo ends in
     * the catch and returns false.
     */
    public boolean selectPage(int pageNo) {
        List<SwitchPlayItem> items = switchPlayItems.getValue();
        if (items == null || pageNo >= items.size()) {
            return false;
        }
        try {
            SwitchPlayItem curSwitchPlayItem = getCurrentItem();
            if (curSwitchPlayItem != null) {
                boolean isSamePage = curSwitchPlayItem.getPageNo() == pageNo;
                curSwitchPlayItem.setSelected(isSamePage);
                if (isSamePage) {
                    // 选中前后都一样就不需要进行页面重刷新
                    return false;
                }
            }

            SwitchPlayItem switchPlayItem = items.get(pageNo);
            switchPlayItem.setSelected(true);
            // Audio is switched on only when the newly focused item's listening flag is set. It is
            // not switched off here.
            if (switchPlayItem.isListening()) {
                PlayUtil.switchAudio(items.get(pageNo).getPlayerId(), true);
            }
            postCurrentItem(switchPlayItem);
            return true;
        } catch (Exception e) {
            Timber.e("exception happened: %s", e.getMessage());
            return false;
        }
    }

    public void refreshListening() {
        SwitchPlayItem switchPlayItem = getCurrentItem();
        if (switchPlayItem == null) {
            return;
        }
        // Reapplies the current item's listening flag to the player, switching audio on or off to
        // match.
        PlayUtil.switchAudio(switchPlayItem.getPlayerId(), switchPlayItem.isListening());
    }

    /**
     * Does nothing unless the current item is calling. Otherwise it stops the call by caller id,
     * clears the flag and the id, and mutes the current item without reposting it.
     */
    public void endCall() {
        SwitchPlayItem switchPlayItem = getCurrentItem();
        if (switchPlayItem != null && switchPlayItem.isCalling()) {
            PlayUtil.stopCall(switchPlayItem.getCallerId());
            switchPlayItem.setCalling(false);
            switchPlayItem.setCallerId(0);
            setCurrentAudio(false);
        }
    }

    public SwitchPlayItem getCurrentItem() {
        return currentItem.getValue();
    }

    public LiveData<SwitchPlayItem> getCurrentItemLiveData() {
        return currentItem;
    }

    public int getCurrentPageNo() {
        if (currentItem != null && currentItem.getValue() != null) {
            return currentItem.getValue().getPageNo();
        }
        return -1;
    }

    /**
     * selectedItem is cleared first and then set to the item on the given page; if several items
     * share the page, the last one wins. A page with no item leaves selectedItem null and sends
     * nothing. Otherwise the close request's response goes to privacyMaskResult.
     */
    public void closePrivacyMaskByPage(int pageNo) {
        if (switchPlayItems == null || switchPlayItems.getValue() == null) {
            return;
        }
        this.selectedItem = null;
        for (SwitchPlayItem item : switchPlayItems.getValue()) {
            if (item.getPageNo() == pageNo) {
                this.selectedItem = item;
            }
        }
        if (selectedItem == null) {
            return;
        }
        Channel channel = selectedItem.getChannel();
        String deviceId = channel.getParentDeviceId();
        switchPlayRepository.setPrivacyMask(deviceId, channel.getChannelId(), "CLOSE")
                .subscribe(new CatchErrorSubscriber<ResponseData<PrivacyMaskBean>>() {
                    @Override
                    public void onNext(ResponseData<PrivacyMaskBean> responseData) {
                        privacyMaskResult.setValue(responseData);
                    }
                });
    }

    /**
     * Page numbers follow list position. The network is checked for each item, and every item is
     * created paused when the network is unavailable or not connected.
     */
    public final List<SwitchPlayItem> createItemsFromIds(List<String> ids) {
        List<SwitchPlayItem> items = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            SwitchPlayItem item = new SwitchPlayItem();
            item.setPageNo(i);
            item.setDeviceChannelId(ids.get(i));
            if (!NetWorkUtil.isNetworkAvailable() || !NetWorkUtil.isNetworkConnected()) {
                item.setPaused(true);
            }
            items.add(item);
        }

        return items;
    }

    /**
     * A large view or an empty device id keeps all ids. Otherwise only ids found among the group's
     * channels in the database are kept, in input order, and an empty group gives an empty list.
     * Page numbers are left for filterByAuthority to assign.
     */
    public final List<SwitchPlayItem> createItemsFromChannels(boolean isLargeView, String deviceId, List<String> ids) {
        if (isLargeView || TextUtils.isEmpty(deviceId)) {
            return createItemsFromIds(ids);
        }
        List<SwitchPlayItem> items = new ArrayList<>();
        List<Channel> definedOrderChannels = AppDatabase.getInstance().channelDao().queryByGroup(AppUtils.getUserId(), deviceId);
        if (ArrayUtil.isEmpty(definedOrderChannels)) {
            return new ArrayList<>();
        }
        for (int i = 0; i < ids.size(); i++) {
            if (!isChannelInGroup(definedOrderChannels, ids.get(i), 3)) {
                continue;
            }
            SwitchPlayItem item = new SwitchPlayItem();
            item.setDeviceChannelId(ids.get(i));
            if (!NetWorkUtil.isNetworkAvailable() || !NetWorkUtil.isNetworkConnected()) {
                item.setPaused(true);
            }
            items.add(item);
        }
        return items;
    }

    /**
     * @param groupNo 1：仅置顶通道，2：仅非置顶通道，3：不区分
     */
    public final boolean isChannelInGroup(List<Channel> definedOrderChannels, String id, int groupNo) {
        // Scans every channel with a matching id. A match that fails the top test does not end the
        // scan, so a later duplicate can still match. Any groupNo other than 1, 2 or 3 gives
        // false.
        if (ArrayUtil.isEmpty(definedOrderChannels) || TextUtils.isEmpty(id)) {
            return false;
        }
        for (Channel item : definedOrderChannels) {
            if (TextUtils.equals(id, item.getDeviceChannelId())) {
                if (groupNo == 1 && item.isTop()) {
                    return true;
                }
                if (groupNo == 2 && !item.isTop()) {
                    return true;
                }
                if (groupNo == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first position whose device id equals deviceId, or -1 when the list is empty or
     * has no match.
     */
    public final int indexOfDevice(List<Device> definedOrderDevices, String deviceId) {
        if (ArrayUtil.isEmpty(definedOrderDevices)) {
            return -1;
        }
        for (int i = 0; i < definedOrderDevices.size(); i++) {
            if (TextUtils.equals(definedOrderDevices.get(i).getDeviceId(), deviceId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 设置开启关闭当前视频音频
     *
     * @param enable 是否开启音频
     */
    public void setCurrentAudio(boolean enable) {
        SwitchPlayItem item = getCurrentItem();
        if (item == null) {
            return;
        }

        PlayUtil.switchAudio(item.getPlayerId(), enable);
    }

    /**
     * Makes two passes over the same list: first the channels marked top, then the others. pageNo
     * is renumbered from 0 across both passes, and items whose id is not among the group's
     * channels drop out. For example, A, B, C where only B is top and C is unknown gives B on page
     * 0 and A on page 1.
     */
    public final List<SwitchPlayItem> filterAndOrderChannels(List<SwitchPlayItem> switchPlayItems,
                                                        List<Channel> definedOrderChannels) {
        List<SwitchPlayItem> items = new ArrayList<>();
        int pageNo = 0;
        for (int i = 0; i < switchPlayItems.size(); i++) {
            SwitchPlayItem item = switchPlayItems.get(i);
            if (item == null) {
                continue;
            }
            if (!isChannelInGroup(definedOrderChannels, item.getDeviceChannelId(), 1)) {
                continue;
            }
            item.setPageNo(pageNo++);
            items.add(item);
        }
        for (int i = 0; i < switchPlayItems.size(); i++) {
            SwitchPlayItem item = switchPlayItems.get(i);
            if (item == null) {
                continue;
            }
            if (!isChannelInGroup(definedOrderChannels, item.getDeviceChannelId(), 2)) {
                continue;
            }
            item.setPageNo(pageNo++);
            items.add(item);
        }
        return items;
    }

    /**
     * Returns the input unchanged when it is empty or deviceId is empty. Outside device mode, the
     * group's channels decide the top order; in device mode, the group's devices do.
     */
    public final List<SwitchPlayItem> filterByAuthority(List<SwitchPlayItem> switchPlayItems, String deviceId) {
        if (ArrayUtil.isEmpty(switchPlayItems) || TextUtils.isEmpty(deviceId)) {
            return switchPlayItems;
        }

        List<SwitchPlayItem> items;
        if (!AppUtils.isDeviceMode()) {
            List<Channel> definedOrderChannels = AppDatabase.getInstance().channelDao().queryByGroup(AppUtils.getUserId(), deviceId);
            items = filterAndOrderChannels(switchPlayItems, definedOrderChannels);
        } else {
            List<Device> definedOrderDevices = AppDatabase.getInstance().deviceDao().getDevicesBySceneAndGroup(AppUtils.getUserId(), deviceId);
            items = orderByDeviceTop(switchPlayItems, definedOrderDevices);
        }
        return items;
    }

    /**
     * Looks up each item's channel in the database to find its parent device. Items with no stored
     * channel, or whose device is not in the list, are dropped. Items under top devices come first
     * and the rest follow, each group keeping input order. For example, channels on devices T
     * (top), N, T get pages 0 and 1 for the T channels and page 2 for the N channel.
     */
    public final List<SwitchPlayItem> orderByDeviceTop(List<SwitchPlayItem> switchPlayItems,
                                                  List<Device> definedOrderDevices) {
        List<SwitchPlayItem> topItems = new ArrayList<>();
        List<SwitchPlayItem> restItems = new ArrayList<>();
        int pageNo = 0;
        for (int i = 0; i < switchPlayItems.size(); i++) {
            SwitchPlayItem item = switchPlayItems.get(i);
            Channel channel = AppDatabase.getInstance().channelDao()
                    .loadByDeviceChannelId(item.getDeviceChannelId());

            if (channel == null) {
                continue;
            }
            int index = indexOfDevice(definedOrderDevices, channel.getParentDeviceId());
            if (index == -1) {
                continue;
            }
            if (definedOrderDevices.get(index).isTop()) {
                item.setPageNo(pageNo++);
                topItems.add(item);
            } else {
                restItems.add(item);
            }
        }

        for (SwitchPlayItem item : restItems) {
            item.setPageNo(pageNo++);
            topItems.add(item);
        }

        return topItems;
    }
}
