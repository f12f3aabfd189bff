/*
 * Enum singleton through which share screens reach the sharing endpoints of Api.Imp: cancelling,
 * checking, creating and modifying shares, paging the sender, receiver and shared-channel lists,
 * and logging out. Each method returns the Api.Imp observable directly, so results and errors
 * reach the caller through that observable. Only createShare reshapes its input, turning each
 * Channel into a small JSON object before the request is built; the other methods forward their
 * arguments unchanged.
 */
package com.huawei.holosens.ui.mine.share.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.mine.share.data.model.CheckShareEnableBean;
import com.huawei.holosens.ui.mine.share.data.model.DeleteShareResultBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerInfoBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannelListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiverListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareSenderListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public enum ShareManagerRepository {
    INSTANCE(ShareManagerDataSource.newInstance());

    private final ShareManagerDataSource dataSource;

    /**
     * Enum constructor, run once when INSTANCE is created, with the data source made by
     * ShareManagerDataSource.newInstance().
     */
    ShareManagerRepository(ShareManagerDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * cancel share.
     */
    public Observable<ResponseData<DeleteShareResultBean>> cancelShare(final String shareId) {
        // The delete endpoint takes a list of share ids, so this single id is wrapped in a
        // one-element list.
        ArrayList<String> shareIds = new ArrayList<>();
        shareIds.add(shareId);
        return Api.Imp.deleteShare(shareIds);
    }

    /**
     * check share enable.
     */
    public Observable<ResponseData<CheckShareEnableBean>> checkShareEnable() {
        return Api.Imp.checkShareEnable();
    }

    /**
     * share device channel.
     */
    public Observable<ResponseData<CheckShareEnableBean>> createShare(
        final List<String> receiverIds, final List<Channel> channels,
        final List<Integer> shareTypes, final String sharePeriod, final String shareNote) {
        // One params map is reused for every channel: it is cleared and refilled on each pass.
        // This works because Gson's toJsonTree builds a separate JsonObject from the map's current
        // entries before the next clear.
        Map<String, Object> params = new HashMap<>();
        ArrayList<JsonElement> shareContents = new ArrayList<>();
        Gson gson = new Gson();
        // Example: two channels of one device give two objects with the same device_id and their
        // own channel_id. An empty channels list sends an empty shareContents list, and a null
        // list throws NullPointerException here.
        for (Channel ch : channels) {
            params.clear();
            params.put("device_id", ch.getParentDeviceId());
            params.put("channel_id", ch.getChannelId());
            shareContents.add(gson.toJsonTree(params));
        }
        return Api.Imp.createShare(receiverIds, shareContents, shareTypes, sharePeriod, shareNote);
    }

    /**
     * Get intelligent notification.
     */
    public Observable<ResponseData<PowerInfoBean>> getIntelligentNotification(
        final String deviceId) {
        return Api.Imp.getIntelligentNotification(deviceId);
    }

    /**
     * Get share receiver list.
     */
    public Observable<ResponseData<ShareReceiverListBean>> getShareReceiverList(
        int offSet, final int limit) {
        // offSet and limit page the receiver list; the false flag is forwarded to Api.Imp as is.
        return Api.Imp.getShareReceiverList(offSet, limit, false);
    }

    /**
     * Get share send channel list.
     */
    public Observable<ResponseData<ShareChannelListBean>> getShareSendChannelList(
        final int offset, final int limit) {
        return Api.Imp.getShareSendChannelList(offset, limit);
    }

    /**
     * Get share sender list.
     */
    public Observable<ResponseData<ShareSenderListBean>> getShareSenderList(
        int offSet, final int limit) {
        return Api.Imp.getShareSenderList(offSet, limit);
    }

    /**
     * Logout
     */
    public Observable<ResponseData<LoginBean>> logout() {
        return Api.Imp.logout();
    }

    /**
     * Sends the new share types, period and note for one shareDetailId; the response body is typed
     * only as Object.
     */
    public Observable<ResponseData<Object>> modifyShare(final String shareDetailId,
        final List<Integer> shareTypes,
        final String sharePeriod, final String shareNote) {
        return Api.Imp.modifyShare(shareDetailId, shareTypes, sharePeriod, shareNote);
    }
}
