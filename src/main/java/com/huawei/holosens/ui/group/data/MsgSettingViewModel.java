/*
 * A view model for message settings that exposes one LiveData per operation and fills it from
 * repository or Api results. The nested Action1 and Runnable classes receive results and reach the
 * model through the static access methods. Group channel sync runs as a chain:
 * GroupChannelSyncTask fetches the group, filters its channel ids against local channels and, if
 * the list changed, clears the stored list and calls combineGroupPicture. GroupPictureCallback
 * then uploads and saves the picture, updates the database, refreshes the chat and posts
 * syncGroupChannelData. ModifyGroupPicAction stores the channels once the upload succeeds.
 */
package com.huawei.holosens.ui.group.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.model.ConversationBean;
import com.huawei.holosens.ui.message.data.model.GroupItem;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;
import com.huawei.holosens.ui.message.data.model.SetTopResponseBean;
import com.huawei.holosens.utils.AlarmSyncUtil;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.CombimeBitmapAsyncTask;
import com.huawei.holosens.utils.DatabaseUtil;
import com.huawei.holosens.utils.PhotoUtil;
import com.huawei.holosens.utils.ResUtils;
import java.util.ArrayList;

import java.util.List;

import rx.Observer;
import rx.functions.Action1;

import timber.log.Timber;

public class MsgSettingViewModel extends BaseViewModel {
    public final MutableLiveData<ResponseData<ConversationBean>> conversationData = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<String>> changePicData = new MutableLiveData<>();
    public final MutableLiveData<ResponseData> deleteGroupData = new MutableLiveData<>();
    public final MutableLiveData<ResponseData> resultData = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<SetTopResponseBean>> setTopData = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<GroupOperateResponse>> modifyGroupNameData = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<GroupOperateResponse>> modifyGroupData = new MutableLiveData<>();
    /**
     * Posted by MsgSettingViewModel$ExistsCheckAction, with the exists flag as data.
     */
    public final MutableLiveData<ResponseData<Boolean>> existsData = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<String>> deleteChatData = new MutableLiveData<>();
    /**
     * Posted with code 1000 and no data by GroupPictureCallback when a group sync finishes.
     */
    public final MutableLiveData<ResponseData> syncGroupChannelData = new MutableLiveData<>();
    public final MsgSettingRepository repository;

    public MsgSettingViewModel(MsgSettingRepository repository) {
        this.repository = repository;
    }

    /**
     * These static accessors give the nested callback classes and ExistsCheckAction a route to
     * this model's LiveData and helpers through an instance they hold.
     */
    public static MutableLiveData accessResultData(MsgSettingViewModel model) {
        return model.resultData;
    }

    public static boolean accessIsIgnorableError(MsgSettingViewModel model, String errorCode) {
        return model.isIgnorableError(errorCode);
    }

    public static void accessCombineGroupPicture(MsgSettingViewModel model, String groupId, List channels) {
        model.combineGroupPicture(groupId, channels);
    }

    public static MsgSettingRepository accessRepository(MsgSettingViewModel model) {
        return model.repository;
    }

    public static MutableLiveData accessSyncGroupChannelData(MsgSettingViewModel model) {
        return model.syncGroupChannelData;
    }

    public static MutableLiveData accessSetTopData(MsgSettingViewModel model) {
        return model.setTopData;
    }

    public static MutableLiveData accessConversationData(MsgSettingViewModel model) {
        return model.conversationData;
    }

    public static MutableLiveData accessChangePicData(MsgSettingViewModel model) {
        return model.changePicData;
    }

    public static MutableLiveData accessDeleteGroupData(MsgSettingViewModel model) {
        return model.deleteGroupData;
    }

    public static MutableLiveData accessModifyGroupNameData(MsgSettingViewModel model) {
        return model.modifyGroupNameData;
    }

    public static MutableLiveData accessModifyGroupData(MsgSettingViewModel model) {
        return model.modifyGroupData;
    }

    public static MutableLiveData accessExistsData(MsgSettingViewModel model) {
        return model.existsData;
    }

    public static void accessFilterGroupChannels(MsgSettingViewModel model, AppDatabase database, String deviceChannelIds,
                                                 StringBuilder builder, List channels) {
        model.filterGroupChannels(database, deviceChannelIds, builder, channels);
    }

    /**
     * Builds a URL array from at most the first four channels and hands it to
     * CombimeBitmapAsyncTask, which delivers the combined bitmap to GroupPictureCallback. For
     * example, six channels give four URLs and two channels give two. An empty list gives an empty
     * array.
     */
    public final void combineGroupPicture(String groupId, List<Channel> channels) {
        // at most four thumbnails make up the group picture
        int min = Math.min(channels.size(), 4);
        String[] urls = new String[min];
        for (int index = 0; index < min; index++) {
            String thumbnailUrl = channels.get(index).getThumbnailUrl();
            // A channel without a thumbnail is represented by the default background resource URI,
            // so each slot still has an image.
            if (TextUtils.isEmpty(thumbnailUrl)) {
                thumbnailUrl = ResUtils.getResourceUri(R.mipmap.icon_home_fave_bg_default);
            }
            urls[index] = thumbnailUrl;
        }
        new CombimeBitmapAsyncTask(new GroupPictureCallback(this, groupId, channels)).execute(urls);
    }

    /**
     * Keeps, in the order of the given ids, only ids that match a locally stored channel's
     * deviceChannelId. Each kept id is appended to the caller-owned builder, and its channel is
     * added to channels. For example, ids "a,b,c" with only a and c stored give "a,c" and two
     * channels.
     */
    public final void filterGroupChannels(AppDatabase database, String deviceChannelIds, StringBuilder builder,
                                          List<Channel> channels) {
        List<Channel> allChannels = database.channelDao().loadAll();
        // If there are no local channels or no ids, both outputs stay untouched, so the caller
        // compares an empty builder.
        if (allChannels != null && allChannels.size() != 0 && !TextUtils.isEmpty(deviceChannelIds)) {
            String[] ids = deviceChannelIds.split(",");
            for (String id : ids) {
                for (Channel channel : allChannels) {
                    if (id.equals(channel.getDeviceChannelId())) {
                        builder.append(id);
                        builder.append(",");
                        channels.add(channel);
                        // Stopping at the first match adds one channel per id, although an id
                        // repeated in the input is added again.
                        break;
                    }
                }
            }
            // Removes the trailing comma; the guard covers the case where nothing matched.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            // Logs the number of ids received against the number kept.
            Timber.e("syncGroupChannelList unfilteredChannelSize: %s, filteredChannelSize: %s", ids.length, channels.size());
        }
    }

    public LiveData<ResponseData<SetTopResponseBean>> getSetTopResults() {
        return setTopData;
    }

    // these error codes are handled as a successful set-top
    public final boolean isIgnorableError(String errorCode) {
        // An empty or null code is never treated as ignorable.
        if (TextUtils.isEmpty(errorCode)) {
            return false;
        }
        // The code is compared against two string resources, so changing those resources changes
        // which errors count as success.
        return App.getContext().getString(R.string.error_IVM_10022041).equals(errorCode)
                || App.getContext().getString(R.string.error_IVM_10022043).equals(errorCode);
    }

    /**
     * The result is published with setValue, which LiveData allows only on the main thread, so
     * this observable must emit there.
     */
    public void setTop(String targetId, int type, boolean isTop) {
        repository.setMsgTop(targetId, type, isTop).subscribe(new Observer<>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and setTopData receives nothing for them.
                Timber.e("hello  " + e);
            }

            @Override
            public void onNext(ResponseData<SetTopResponseBean> bean) {
                if (bean == null) {
                    return;
                }
                // An ignorable error is rewritten into a success, with made-up data that echoes
                // the requested ON or OFF state.
                if (isIgnorableError(bean.getErrorCode())) {
                    bean.setCode(1000);
                    SetTopResponseBean responseBean = new SetTopResponseBean();
                    responseBean.setSetTop(isTop ? "ON" : "OFF");
                    bean.setData(responseBean);
                }
                // The local top flag is updated only on success, including rewritten errors, so a
                // failed request leaves the database as it was.
                if (bean.getCode() == 1000) {
                    DatabaseUtil.updateMessageTopStatus2LocalDb(targetId, type, isTop);
                }
                // Every non-null response is published, failures included, so observers must check
                // the code.
                setTopData.setValue(bean);
            }
        });
    }

    public LiveData<ResponseData<String>> getDeleteChatResp() {
        return deleteChatData;
    }

    /**
     * Deletes a chat from the local database; type 0 device, 1 cluster, 2 system messages.
     */
    public void requestDeleteChat(String itemId, int type) {
        // Every emitted response is posted unchanged to deleteChatData.
        repository.deleteChat(itemId, type).subscribe(deleteChatData::postValue);
    }

    /**
     * The viewModel field must be set before call; the response is published with setValue.
     */
    static class ConversationAction implements Action1<ResponseData<ConversationBean>> {
        public MsgSettingViewModel viewModel;

        @Override
        public void call(ResponseData<ConversationBean> data) {
            MsgSettingViewModel.accessConversationData(this.viewModel).setValue(data);
        }
    }

    /**
     * Uses postValue, so the response may arrive on any thread.
     */
    static class ChangePicAction implements Action1<ResponseData> {
        public MsgSettingViewModel viewModel;

        @Override
        public void call(ResponseData data) {
            MsgSettingViewModel.accessChangePicData(this.viewModel).postValue(data);
        }
    }

    /**
     * Publishes with setValue, which requires delivery on the main thread.
     */
    static class DeleteGroupAction implements Action1<ResponseData> {
        public MsgSettingViewModel viewModel;

        @Override
        public void call(ResponseData data) {
            MsgSettingViewModel.accessDeleteGroupData(this.viewModel).setValue(data);
        }
    }

    /**
     * Publishes with setValue, which requires delivery on the main thread.
     */
    static class ModifyGroupNameAction implements Action1<ResponseData<GroupOperateResponse>> {
        public MsgSettingViewModel viewModel;

        @Override
        public void call(ResponseData<GroupOperateResponse> data) {
            MsgSettingViewModel.accessModifyGroupNameData(this.viewModel).setValue(data);
        }
    }

    /**
     * Uses postValue, so the response may arrive on any thread.
     */
    static class ModifyGroupAction implements Action1<ResponseData<GroupOperateResponse>> {
        public MsgSettingViewModel viewModel;

        @Override
        public void call(ResponseData<GroupOperateResponse> data) {
            MsgSettingViewModel.accessModifyGroupData(this.viewModel).postValue(data);
        }
    }

    /**
     * Starts a group channel sync for groupId; both fields must be set before run.
     */
    static class GroupChannelSyncTask implements Runnable {
        public String groupId;
        public MsgSettingViewModel viewModel;

        @Override
        public void run() {
            MsgSettingViewModel.accessRepository(this.viewModel).fetchGroupList(this.groupId).subscribe(new Action1<ResponseData<GroupListBean>>() {
                @Override
                public void call(ResponseData<GroupListBean> response) {
                    // Responses without code 1000, or with no groups, end the sync without any
                    // change.
                    if (response.getCode() == 1000) {
                        List<GroupItem> groups = response.getData().getGroups();
                        if (groups != null && groups.size() != 0) {
                            AppDatabase database = AppDatabase.getDatabase();
                            // Only the first group in the response is used.
                            GroupItem groupItem = groups.get(0);
                            ArrayList channels = new ArrayList();
                            StringBuilder builder = new StringBuilder();
                            Timber.e("groupItem.getDeviceChannelIds(): %s", groupItem.getDeviceChannelIds());
                            MsgSettingViewModel.accessFilterGroupChannels(GroupChannelSyncTask.this.viewModel, database, groupItem.getDeviceChannelIds(), builder, channels);
                            // The stored comma-joined ids are compared with the filtered ones.
                            // Stored "a,b" against new "a,c" starts a sync, while equal strings,
                            // or two nulls, skip it.
                            String storedChannelIds = database.getClusterDao().getChannelListById(GroupChannelSyncTask.this.groupId);
                            if (!TextUtils.equals(builder.toString(), storedChannelIds)) {
                                Timber.e("start syncGroupChannelList. groupId: %s, groupName: %s, channelSize: %s", GroupChannelSyncTask.this.groupId, groupItem.getGroupName(), channels.size());
                                // The stored channel list is cleared before the picture work;
                                // ModifyGroupPicAction refills it only if the upload succeeds.
                                database.getClusterDao().updateChannelList("", GroupChannelSyncTask.this.groupId);
                                // The channel list may be empty here, in which case the combine
                                // task receives no URLs.
                                MsgSettingViewModel.accessCombineGroupPicture(GroupChannelSyncTask.this.viewModel, GroupChannelSyncTask.this.groupId, channels);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives the combined bitmap for one group and carries the filtered channels through to
     * ModifyGroupPicAction.
     */
    static class GroupPictureCallback implements Action1<Bitmap> {
        public final MsgSettingViewModel viewModel;
        public final String groupId;
        public final List channels;

        public GroupPictureCallback(MsgSettingViewModel viewModel, String groupId, List channels) {
            this.viewModel = viewModel;
            this.groupId = groupId;
            this.channels = channels;
        }

        @Override
        public void call(Bitmap bitmap) {
            // The upload starts first, but its result is handled separately in
            // ModifyGroupPicAction, so the local steps below do not wait for it.
            Api.Imp.requestModifyGroupPic(groupId, PhotoUtil.encodeBitmap(bitmap)).subscribe(new ModifyGroupPicAction(this));
            String picPath = AppConsts.GROUP_IMG_PATH + groupId + ".jpg";
            Timber.e("save pictures picPath: %s", picPath);
            if (!BitmapUtil.saveBitmap(bitmap, picPath)) {
                Timber.e("save pictures failed when syncGroupChannelList.");
                // When saving fails, an empty path is stored as the group picture.
                picPath = "";
            }
            DatabaseUtil.updateClusterPic2LocalDb(groupId, picPath);
            // Type 1 is the channel-group chat type, refreshed in full because its picture and
            // channels changed.
            AlarmSyncUtil.refreshChat(groupId, 1, AlarmSyncUtil.ChatRefreshType.FULL);
            ResponseData data = new ResponseData<>();
            data.setCode(1000);
            // Sync completion is posted after the local steps, whatever the upload's outcome.
            MsgSettingViewModel.accessSyncGroupChannelData(viewModel).postValue(data);
            Timber.e("finish syncGroupChannelList, groupId: %s", groupId);
        }

        static class ModifyGroupPicAction implements Action1<ResponseData<GroupOperateResponse>> {
            public final GroupPictureCallback pictureCallback;

            public ModifyGroupPicAction(GroupPictureCallback pictureCallback) {
                this.pictureCallback = pictureCallback;
            }

            @Override
            public void call(ResponseData<GroupOperateResponse> data) {
                // Channels are persisted only on code 1000. On failure, the channel ids that
                // GroupChannelSyncTask cleared stay empty.
                if (data.getCode() == 1000) {
                    Timber.e("requestModifyGroupPic success when syncGroupChannelList, groupId: %s", pictureCallback.groupId);
                    DatabaseUtil.updateClusterChannels2LocalDb(pictureCallback.groupId, pictureCallback.channels);
                }
            }
        }
    }
}
