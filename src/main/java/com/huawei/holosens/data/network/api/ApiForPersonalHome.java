/*
 * Manages the groups and scenes of the personal home: adding, deleting, renaming and sorting
 * scenes, binding channels to a scene, renaming groups, and listing scenes and channels. Calls
 * that address one scene share buildSceneRequest, which fills the user, group and scene parts of
 * the path. Several calls turn the untyped ResponseData<Object> from the HTTP client into a typed
 * response inside flatMap. When the body has the expected type, they write it to AppDatabase and
 * LocalStore in that callback, before the subscriber sees the result. deleteScene, getScenes,
 * getSceneList and addChannelsToScene update local rows this way; the rename and sort calls change
 * nothing locally.
 */
package com.huawei.holosens.data.network.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.Scene;
import com.huawei.holosens.data.local.db.dao.model.DeviceChannelIdBean;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.RequestParamWithUrl;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.home.add.group.data.GroupSortItem;
import com.huawei.holosens.ui.home.add.group.data.SceneOrGroupResp;
import com.huawei.holosens.ui.home.data.model.GroupListBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public enum ApiForPersonalHome {
    INSTANCE;

    /**
     * Returns a RequestParamWithUrl with JSON headers, a copy of params and a filled path that the
     * caller reads back with getUrl(). For example, user u1, group g2 and scene s3 give
     * /v1/u1/groups/g2/scenes/s3. deleteScene, renameScene and addChannelsToScene all use it.
     */
    public final RequestParamWithUrl buildSceneRequest(@NonNull String groupId,
                                                  @NonNull String todelSceneId,
                                                  Map<String, Object> params) {
        RequestParamWithUrl request = new RequestParamWithUrl();
        request.putAllHeader(HeaderUtil.getJsonHeaders());
        request.putAll(params);
        String url = "/v1/{user_id}/groups/{group_id}/scenes/{scene_id}";
        url = url.replace("{user_id}", AppUtils.getUserId())
                .replace("{group_id}", groupId)
                .replace("{scene_id}", todelSceneId);
        request.setUrl(url);
        return request;
    }

    /**
     * The sceneId argument is sent as scene_name. The channels key is left out entirely when
     * channelList is null, but an empty list still sends it.
     */
    public Observable<ResponseData<SceneOrGroupResp>> addScene(@NonNull String groupId, @NonNull String sceneId, List<Channel> channelList) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getJsonHeaders());
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("scene_name", sceneId);
        if (channelList != null) {
            paramsMap.put("channels", DeviceChannelIdBean.fromChannels(channelList));
        }
        requestParam.putAll(paramsMap);
        var url = "/v1/{user_id}/groups/{group_id}/scenes".replace("{user_id}", AppUtils.getUserId())
                .replace("{group_id}", groupId);
        return HttpApig.ops.post(url, requestParam, new TypeToken<SceneOrGroupResp>() {
        }.getType());
    }

    public Observable<ResponseData<SceneOrGroupResp>> deleteScene(@NonNull String groupId, @NonNull String willDelScene, @NonNull String defaultScene) {
        Map<String, Object> paramsMap = new HashMap<>();
        // defaultScene is sent as move_scene_id and is also the scene the local channels move to
        // below.
        paramsMap.put("move_scene_id", defaultScene);
        var request = buildSceneRequest(groupId, willDelScene, paramsMap);
        return HttpApig.ops.delete(request.getUrl(), request, new TypeToken<SceneOrGroupResp>() {
        }.getType()).flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<SceneOrGroupResp>>>() {
            @Override
            public Observable<ResponseData<SceneOrGroupResp>> call(ResponseData<Object> objectResponseData) {
                // copyErrorFrom carries the error over to the typed response, and data is set only
                // when the body parsed as SceneOrGroupResp.
                ResponseData<SceneOrGroupResp> rspData = ResponseData.copyErrorFrom(objectResponseData);
                if (objectResponseData.getData() instanceof SceneOrGroupResp) {
                    rspData.setData((SceneOrGroupResp) objectResponseData.getData());
                    // Local rows change only when the server echoes back the deleted scene id. The
                    // scene row is removed first, and then the channels stored under it are moved
                    // to defaultScene.
                    if (TextUtils.equals(willDelScene, rspData.getData().getSceneId())) {
                        AppDatabase.getInstance().groupDao().deleteGroup(groupId, willDelScene);
                        AppDatabase.getInstance().channelDao().moveToScene(groupId, willDelScene, defaultScene);
                        Timber.e("group delete : sceneId = %s, groupId = %s", groupId, willDelScene);
                    }
                }
                return Observable.just(rspData);
            }
        });
    }

    /**
     * Same scene path as the delete, sent as a PUT with only scene_name; nothing is written to the
     * local database.
     */
    public Observable<ResponseData<SceneOrGroupResp>> renameScene(@NonNull String groupId, @NonNull String sceneId, String sceneName) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("scene_name", sceneName);
        var request = buildSceneRequest(groupId, sceneId, paramsMap);
        return HttpApig.ops.put(request.getUrl(), request, new TypeToken<SceneOrGroupResp>() {
        }.getType());
    }

    /**
     * The whole ordered list goes in one PUT on the group's scene collection, so the list order is
     * the order the server receives.
     */
    public Observable<ResponseData<SceneOrGroupResp>> sortScenes(@NonNull String groupId, @NonNull List<GroupSortItem> sortItemList) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getJsonHeaders());
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("scenes", sortItemList);
        requestParam.putAll(paramsMap);
        var url = "/v1/{user_id}/groups/{group_id}/scenes".replace("{user_id}", AppUtils.getUserId())
                .replace("{group_id}", groupId);
        return HttpApig.ops.put(url, requestParam, new TypeToken<SceneOrGroupResp>() {
        }.getType());
    }

    /**
     * Renames a group through the HttpOld endpoint, with group_id in the body rather than the
     * path, and uses HeaderUtil.getHeaders() instead of the JSON headers of the scene calls.
     */
    public Observable<ResponseData<Object>> modifyGroup(String groupId, String groupName) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getHeaders());
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("group_id", groupId);
        paramsMap.put("group_name", groupName);
        requestParam.putAll(paramsMap);
        return HttpOld.ops.post("/v1/udms/modify_group", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<ChannelListResult>> getGroupChannels(@NonNull String groupId, @Nullable String sceneId) {
        Map<String, Object> paramsMap = null;
        // For the root group with no scene, paramsMap stays null and getChannelList gets no
        // filter. Any other group, or any scene, sends group_id and, if given, scene_id; for
        // example, the root group with scene s1 gives group_id root and scene_id s1.
        if (!TextUtils.equals(groupId, AppUtils.getRootGroupId()) || sceneId != null) {
            paramsMap = new HashMap<>();
            paramsMap.put("group_id", groupId);
            if (sceneId != null) {
                paramsMap.put("scene_id", sceneId);
            }
        }
        return Api.Imp.getChannelList(paramsMap, false);
    }

    public Observable<ResponseData<GroupListBean>> getScenes(String groupId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getHeaders());
        var url = "/v1/{user_id}/groups/{group_id}/scenes".replace("{user_id}", AppUtils.getUserId())
                .replace("{group_id}", groupId);
        return HttpApig.ops.get(url, requestParam, new TypeToken<GroupListBean>() {
        }.getType()).flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<GroupListBean>>>() {
            @Override
            public Observable<ResponseData<GroupListBean>> call(ResponseData<Object> objectResponseData) {
                // Only the code is copied into the typed response, and data is set only when the
                // body is a GroupListBean.
                ResponseData<GroupListBean> rspData = new ResponseData<>();
                rspData.setCode(objectResponseData.getCode());
                if (objectResponseData.getData() instanceof GroupListBean) {
                    GroupListBean groupScenes = (GroupListBean) objectResponseData.getData();
                    rspData.setData(groupScenes);
                    // Stores the scenes before the subscriber receives them, so readers of the
                    // database see the new list by then.
                    saveGroupList(groupScenes, groupId);
                }
                return Observable.just(rspData);
            }
        });
    }

    public Observable<ResponseData<List<Scene>>> getSceneList() {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getHeaders());
        return HttpOld.ops.post("/v1/udms/get_group", requestParam, new TypeToken<List<Scene>>() {
        }.getType()).flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<List<Scene>>>>() {
            @Override
            public Observable<ResponseData<List<Scene>>> call(ResponseData<Object> objectResponseData) {
                ResponseData<List<Scene>> response = new ResponseData<>();
                response.setCode(objectResponseData.getCode());

                List<Scene> sceneList = new ArrayList<>();
                // Only items that are already Scene instances are kept; any other element is
                // dropped without notice.
                if (objectResponseData.getData() instanceof List) {
                    var list = (List<?>) objectResponseData.getData();
                    for (int i = 0; i < list.size(); i++) {
                        Object item = list.get(i);
                        if (item instanceof Scene) {
                            sceneList.add((Scene) item);
                        }
                    }
                }

                // With at least one scene, the first one's id becomes scene_id in LocalStore and
                // scene_init_complete is set; an empty result leaves both untouched.
                if (sceneList.size() > 0) {
                    LocalStore.INSTANCE.putString("scene_id", sceneList.get(0).getSceneId());
                    var initComplete = new Preference("scene_init_complete", true);
                    AppDatabase.getInstance().preferenceDao().insert(initComplete);
                }

                response.setData(sceneList);
                // The insert runs even for an empty list, such as after a failed call, and then
                // adds nothing; no delete is issued first, so existing scene rows stay.
                AppDatabase.getInstance().sceneDao().insert(sceneList);
                Timber.e("insert scene list finish.");
                return Observable.just(response);
            }
        });
    }

    public final void saveGroupList(@NonNull GroupListBean groupList, String groupId) {
        // An empty list, as ArrayUtil.isEmpty judges it, returns before any write, keeping the old
        // rows and leaving both flags unset.
        if (ArrayUtil.isEmpty(groupList.getGroups())) {
            Timber.e("new group list is empty.");
            return;
        }

        var transLateGroups = groupList.getGroups();
        for (int i = 0; i < transLateGroups.size(); i++) {
            var group = transLateGroups.get(i);
            // Sequence ids follow the server's order; for example, three groups get 1, 2 and 3, so
            // the stored order matches the response.
            group.setSequenceId(i + 1);// start num: 1
        }

        var groupDao = AppDatabase.getInstance().groupDao();
        // The delete runs before the insert so that rows the server no longer returns for groupId
        // do not linger locally.
        groupDao.deleteByGroupId(groupId);
        groupDao.insertGroups(transLateGroups);
        // group_init_complete and is_group_list_update_after_add are set only after the insert has
        // run.
        var initComplete = new Preference("group_init_complete", true);
        AppDatabase.getInstance().preferenceDao().insert(initComplete);
        LocalStore.INSTANCE.putBoolean("is_group_list_update_after_add", true);
        Timber.e("insert group list finish.");
    }

    public Observable<ResponseData<Object>> addChannelsToScene(List<Channel> channelList, @NonNull String groupId, @NonNull String sceneId) {
        Map<String, Object> paramsMap = new HashMap<>();
        if (channelList != null) {
            paramsMap.put("channels", DeviceChannelIdBean.fromChannels(channelList));
        }
        var request = buildSceneRequest(groupId, sceneId, paramsMap);
        // Posts the channels to the scene path and always passes the raw response on unchanged.
        return HttpApig.ops.post(request.getUrl(), request, new TypeToken<Object>() {
        }.getType()).flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<Object>>>() {
            @Override
            public Observable<ResponseData<Object>> call(ResponseData<Object> objectResponseData) {
                // Local channel and device rows are rebound only when there is a response with no
                // error and non-null data.
                if (objectResponseData != null && !objectResponseData.hasError() && !objectResponseData.isDataNull()) {
                    bindChannelsToGroup(channelList, sceneId);
                }
                return Observable.just(objectResponseData);
            }
        });
    }

    /**
     * deviceHashMap is a cache shared across one bindChannelsToGroup loop. Each device is loaded
     * from deviceDao once, and later channels of the same device edit that same cached object.
     * Channels whose parent device is not stored, or whose device has no single-channel infos, are
     * skipped. Only the in-memory device is changed here; the caller writes it back.
     */
    public final void updateDeviceChannelGroup(DeviceDao deviceDao, HashMap<String, Device> deviceHashMap, Channel channel, String sceneId) {
        Device device = deviceHashMap.get(channel.getParentDeviceId());
        if (device == null) {
            device = deviceDao.load(channel.getParentDeviceId());
            if (device == null) {
                return;
            } else {
                deviceHashMap.put(channel.getParentDeviceId(), device);
            }
        }
        List<ViewChannelBean> viewChannels = device.getSingleChannelInfos();
        if (ArrayUtil.isEmpty(viewChannels)) {
            return;
        }

        for (var viewChannel : viewChannels) {
            // Only the first view channel with a matching id is changed.
            if (TextUtils.equals(viewChannel.getChannelId(), channel.getChannelId())) {
                viewChannel.setGroupId(sceneId);// 绑定场景就更新分组
                break;
            }
        }
    }

    // 将通道绑定到场景分组
    public final void bindChannelsToGroup(List<Channel> channelList, String sceneId) {
        // Nothing is changed for an empty channel list or an empty scene id.
        if (ArrayUtil.isEmpty(channelList) || TextUtils.isEmpty(sceneId)) {
            return;
        }

        var channelDao = AppDatabase.getInstance().channelDao();
        var deviceDao = AppDatabase.getInstance().deviceDao();
        HashMap<String, Device> deviceHashMap = new HashMap<>();
        for (Channel channel : channelList) {
            var existChannel = channelDao.loadByDeviceAndChannelId(channel.getParentDeviceId(), channel.getChannelId());
            // This runs before the null check, so the device's copy of the channel is rebound even
            // when no Channel row exists.
            updateDeviceChannelGroup(deviceDao, deviceHashMap, channel, sceneId);
            if (existChannel == null) {
                continue;
            }
            existChannel.setGroupId(sceneId);
            channelDao.update(existChannel);
        }

        // Each touched device is written once here, after all channels, rather than once per
        // channel.
        for (Map.Entry<String, Device> entry : deviceHashMap.entrySet()) {
            deviceDao.update(entry.getValue());
        }
    }
}
