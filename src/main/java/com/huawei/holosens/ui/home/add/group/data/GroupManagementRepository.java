/*
 * A singleton enum that forwards each group request to ApiForPersonalHome.INSTANCE and returns the
 * resulting observable unsubscribed, adding no caching or threading of its own. Group operations
 * map onto scene endpoints: addScene, renameScene, sortScenes, deleteScene, getScenes,
 * getGroupChannels and addChannelsToScene. Several calls pass their arguments in a different order
 * from the method's own parameters.
 */
package com.huawei.holosens.ui.home.add.group.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.api.ApiForPersonalHome;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.home.data.model.GroupListBean;

import java.util.List;

import rx.Observable;

public enum GroupManagementRepository {
    INSTANCE;

    /**
     * 添加通道到组
     *
     * @param sceneId 场景id
     * @param groupId 分组id
     * @param list 通道列表
     */
    public Observable<ResponseData<SceneOrGroupResp>> addChannels(
        @NonNull String sceneId,
        List<Channel> list,
        String groupId
    ) {
        // addScene takes the group id before the channel list, the reverse of this method's
        // parameter order.
        return ApiForPersonalHome.INSTANCE.addScene(sceneId, groupId, list);
    }

    public Observable<ResponseData<SceneOrGroupResp>> fetchSceneOrGroup(
        @NonNull String sceneId,
        @NonNull String sceneName,
        @NonNull String groupId
    ) {
        // Calls the same addScene endpoint as addChannels, passing sceneName in the second slot
        // and null for the channel list.
        return ApiForPersonalHome.INSTANCE.addScene(sceneId, sceneName, null);
    }

    public Observable<ResponseData<SceneOrGroupResp>> checkGroupName(
        @NonNull String sceneId,
        @NonNull String sceneName,
        @NonNull String groupId
    ) {
        // renameScene takes the group id before the name, the reverse of this method's order.
        return ApiForPersonalHome.INSTANCE.renameScene(sceneId, groupId, sceneName);
    }

    public Observable<ResponseData<SceneOrGroupResp>> sortGroups(
        @NonNull String sceneId,
        @NonNull List<GroupSortItem> groupList
    ) {
        return ApiForPersonalHome.INSTANCE.sortScenes(sceneId, groupList);
    }

    /**
     * 获取通道列表
     *
     * @param sceneId 场景id
     * @param groupId 分组id
     */
    public Observable<ResponseData<ChannelListResult>> fetchChannelList(
        @NonNull String sceneId,
        @Nullable String groupId
    ) {
        // groupId may be null; the view model's fetchChannels passes null.
        return ApiForPersonalHome.INSTANCE.getGroupChannels(sceneId, groupId);
    }

    /**
     * 获取分组列表
     *
     * @param sceneId 场景id
     */
    public Observable<ResponseData<GroupListBean>> fetchGroupList(String sceneId) {
        return ApiForPersonalHome.INSTANCE.getScenes(sceneId);
    }

    /**
     * 移动通道
     *
     * @param channels 通道
     * @param sceneId 场景id
     * @param groupId 分组id
     */
    public Observable<ResponseData<Object>> moveChannels(
        List<Channel> channels,
        @NonNull String sceneId,
        @NonNull String groupId
    ) {
        // The channel list goes first here, ahead of the scene and group ids.
        return ApiForPersonalHome.INSTANCE.addChannelsToScene(channels, sceneId, groupId);
    }

    public Observable<ResponseData<SceneOrGroupResp>> deleteGroup(
        @NonNull String sceneId,
        @NonNull String groupId,
        @NonNull String moveToGroupId
    ) {
        // moveToGroupId names the group that receives the deleted group's channels.
        return ApiForPersonalHome.INSTANCE.deleteScene(sceneId, groupId, moveToGroupId);
    }
}
