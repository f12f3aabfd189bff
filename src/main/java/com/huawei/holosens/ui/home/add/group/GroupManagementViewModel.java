/*
 * Runs the group management screen's requests and busy state. Each request is scoped to the scene
 * id from AppUtils.getSceneId() and goes through GroupManagementRepository. Each result is
 * published on its own ProtectedUnPeekLiveData for the UI to observe. checkGroupName and
 * transferChannels reshape the raw response first: they copy its error info and set data only on
 * success. Busy state is kept two ways, as boolean flags read by isLoading and as a set of
 * operation names, and isBusy combines both. setGroups keeps the group list and picks the selected
 * group, while updateGroupOrder writes list positions to the local database.
 */
package com.huawei.holosens.ui.home.add.group;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.LiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.business.ProtectedUnPeekLiveData;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.dao.GroupDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.home.add.group.data.GroupManagementRepository;
import com.huawei.holosens.ui.home.add.group.data.GroupSortItem;
import com.huawei.holosens.ui.home.add.group.data.SceneOrGroupResp;
import com.huawei.holosens.ui.home.data.model.GroupListBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class GroupManagementViewModel extends BaseViewModel {
    /**
     * Like requestingGroups, saving and transferring, this is changed through a setter that logs
     * the new value, and isLoading is true while any of these five flags is set.
     */
    public boolean anyOtherRequesting;
    public boolean deleting;

    public final ProtectedUnPeekLiveData<ResponseData<ChannelListResult>> channelListResult =
            new ProtectedUnPeekLiveData<>();

    /**
     * Kept so requestChannels can unsubscribe a fetch still in flight before starting the next
     * one, so a late older response cannot overwrite channelListResult.
     */
    public Subscription channelListSubscription;
    public final ProtectedUnPeekLiveData<ResponseData<SceneOrGroupResp>> addChannelsResult =
            new ProtectedUnPeekLiveData<>();

    public final ProtectedUnPeekLiveData<ResponseData<String>> checkResult = new ProtectedUnPeekLiveData<>();

    /**
     * Replaced only by setGroups with a non-empty list; getGroups turns null into an empty list
     * for callers.
     */
    public List<Group> groupList;

    /**
     * Starts true, so the screen treats the groups as empty until setGroups receives a non-empty
     * list.
     */
    public boolean groupListEmpty = true;

    public final ProtectedUnPeekLiveData<ResponseData<GroupListBean>> groupListResult =
            new ProtectedUnPeekLiveData<>();

    public Subscription groupListSubscription;

    public final ProtectedUnPeekLiveData<ResponseData<Pair<List<Channel>, String>>> moveChannelsResult =
            new ProtectedUnPeekLiveData<>();

    public final GroupManagementRepository repository = GroupManagementRepository.INSTANCE;

    public boolean requestingGroups;
    public boolean saving;

    public final ProtectedUnPeekLiveData<ResponseData<SceneOrGroupResp>> sceneOrGroupResult =
            new ProtectedUnPeekLiveData<>();

    /**
     * Chosen by updateSelectedGroup, which setGroups calls for each non-empty list.
     */
    public Group selectedGroup;

    public final ProtectedUnPeekLiveData<ResponseData<SceneOrGroupResp>> sortResult = new ProtectedUnPeekLiveData<>();

    public boolean transferring;

    public void addChannels(List<Channel> channels, String groupId) {
        // Results here and in the other request methods go out through setValue, which LiveData
        // accepts only on the main thread; requestChannels is the one that uses postValue.
        repository.addChannels(AppUtils.getSceneId(), channels, groupId).subscribe(addChannelsResult::setValue);
    }

    public void checkGroupName(final String groupName, final String value) {
        // The raw response is reduced to a ResponseData<String> with the same error info. Its data
        // is set to value only when there is no error, data is present and the returned name
        // equals groupName. For example, groupName "Kitchen" and value "g1" yield data "g1" if the
        // server echoes "Kitchen", and null data otherwise.
        repository.checkGroupName(AppUtils.getSceneId(), groupName, value).flatMap(
                new Func1<ResponseData<SceneOrGroupResp>, Observable<ResponseData<String>>>() {
                    @Override
                    public Observable<ResponseData<String>> call(ResponseData<SceneOrGroupResp> sceneOrGroupRespResponseData) {
                        ResponseData<String> responseData = new ResponseData<>();
                        responseData.copyAllErrorInfo(sceneOrGroupRespResponseData);
                        if (!sceneOrGroupRespResponseData.hasError() &&
                                !sceneOrGroupRespResponseData.isDataNull() &&
                                TextUtils.equals(groupName, sceneOrGroupRespResponseData.getData().getGroupName())) {
                            responseData.setData(value);
                        }
                        return Observable.just(responseData);
                    }
                }).subscribe(checkResult::setValue);
    }

    public void sortGroups(List<Group> groups) {
        // GroupSortItem.listFrom converts the groups, so the order of the list passed in is the
        // order sent.
        repository.sortGroups(AppUtils.getSceneId(), GroupSortItem.listFrom(groups)).subscribe(sortResult::setValue);
    }

    public void requestGroups() {
        // Cancels a group fetch still in flight so only the newest request can publish to
        // groupListResult.
        if (groupListSubscription != null && !groupListSubscription.isUnsubscribed()) {
            groupListSubscription.unsubscribe();
        }
        groupListSubscription = fetchGroups().subscribe(groupListResult::setValue);
    }

    public Observable<ResponseData<GroupListBean>> fetchGroups() {
        // Returns the observable without subscribing, so callers can combine it or subscribe
        // themselves; requestGroups is the path that publishes.
        return repository.fetchGroupList(AppUtils.getSceneId());
    }

    public void requestChannels(String groupId) {
        if (channelListSubscription != null && !channelListSubscription.isUnsubscribed()) {
            channelListSubscription.unsubscribe();
        }
        channelListSubscription = repository.fetchChannelList(AppUtils.getSceneId(), groupId)
                                            .subscribe(channelListResult::postValue);
    }

    public Observable<ResponseData<ChannelListResult>> fetchChannels() {
        // Passes no group id, unlike requestChannels, and returns the observable unsubscribed.
        return repository.fetchChannelList(AppUtils.getSceneId(), null);
    }

    public void setGroups(List<Group> groups) {
        // An empty list only sets the flag, so the previous groupList and selectedGroup stay in
        // place.
        if (ArrayUtil.isEmpty(groups)) {
            groupListEmpty = true;
            return;
        }
        groupList = groups;
        updateSelectedGroup(groups);
        groupListEmpty = false;
    }

    public void setAnyOtherRequesting(boolean anyOtherRequesting) {
        Timber.d("setAnyOtherRequesting: %s", anyOtherRequesting);
        this.anyOtherRequesting = anyOtherRequesting;
    }

    public void setDeleting(boolean deleting) {
        Timber.d("setDeleting: %s", deleting);
        this.deleting = deleting;
    }

    public void setGroupListEmpty(boolean groupListEmpty) {
        this.groupListEmpty = groupListEmpty;
    }

    public void setRequestingGroups(boolean requestingGroups) {
        Timber.d("setRequestingGroups: %s", requestingGroups);
        this.requestingGroups = requestingGroups;
    }

    public void setSaving(boolean saving) {
        Timber.d("setSaving: %s", saving);
        this.saving = saving;
    }

    public void setTransferring(boolean transferring) {
        Timber.d("setTransferring: %s", transferring);
        this.transferring = transferring;
    }

    public boolean isTransferring() {
        return transferring;
    }

    public void transferChannel(Channel channel, String groupId) {
        // Wraps the single channel in a one-element list and uses the current scene id.
        transferChannels(Collections.singletonList(channel), AppUtils.getSceneId(), groupId);
    }

    public void transferChannels(List<Channel> channels, String sceneId, String groupId) {
        // On success the data becomes the pair of the channels moved and the target group id, so
        // the observer knows what moved where. On error the data stays null and only the copied
        // error info remains.
        requestTransfer(channels, sceneId, groupId).flatMap(responseDataResponseData -> {
            ResponseData responseData = new ResponseData<>();
            responseData.copyAllErrorInfo(responseDataResponseData);
            if (!responseDataResponseData.hasError()) {
                responseData.setData(new Pair<>(channels, groupId));
            }
            return Observable.just(responseData);
        }).subscribe(moveChannelsResult::setValue);
    }

    public Observable<ResponseData<Object>> requestTransfer(List<Channel> channels, String sceneId, String groupId) {
        return repository.moveChannels(channels, sceneId, groupId);
    }

    public void updateGroupOrder(List<Group> groups) {
        if (ArrayUtil.isEmpty(groups)) {
            return;
        }
        // Sequence ids are one-based list positions: for groups [A, B, C], A gets 1, B gets 2 and
        // C gets 3. Each row is matched by scene id and group id, and the number of rows updated
        // is logged.
        GroupDao groupDao = AppDatabase.getInstance().groupDao();
        for (int i = 0; i < groups.size(); i++) {
            final Group g = groups.get(i);
            // The in-memory group is updated too, so the list and the database agree on the order.
            g.setSequenceId(i + 1);
            int updateCount = groupDao.updateSequenceId(g.getSceneId(), g.getGroupId(), g.getSequenceId());
            Timber.e("group order update : %s, order = %d, result = %d", g.toString(), g.getSequenceId(), updateCount);
        }
    }

    public boolean isAnyOtherRequesting() {
        return anyOtherRequesting;
    }

    public boolean isDeleting() {
        return deleting;
    }

    public boolean isGroupListEmpty() {
        return groupListEmpty;
    }

    public boolean isLoading() {
        return isRequestingGroups() || isSaving() || isDeleting() || isTransferring() || isAnyOtherRequesting();
    }

    public boolean isRequestingGroups() {
        return requestingGroups;
    }

    public boolean isSaving() {
        return saving;
    }

    public LiveData<ResponseData<SceneOrGroupResp>> getAddChannelsResult() {
        return addChannelsResult;
    }

    public LiveData<ResponseData<ChannelListResult>> getChannelListResult() {
        return channelListResult;
    }

    @NotNull
    public Group getSelectedGroup() {
        return selectedGroup;
    }

    public LiveData<ResponseData<Pair<List<Channel>, String>>> getMoveChannelsResult() {
        return moveChannelsResult;
    }

    public LiveData<ResponseData<SceneOrGroupResp>> getSceneOrGroupResult() {
        return sceneOrGroupResult;
    }

    public LiveData<ResponseData<GroupListBean>> getGroupListResult() {
        return groupListResult;
    }

    public LiveData<ResponseData<String>> getCheckResult() {
        return checkResult;
    }

    public LiveData<ResponseData<SceneOrGroupResp>> getSortResult() {
        return sortResult;
    }

    @NotNull
    public List<Group> getGroups() {
        List<Group> groups = this.groupList;
        // Never returns null; before any setGroups with a non-empty list it returns an empty list.
        return groups == null ? Collections.emptyList() : groups;
    }

    public void loadSceneOrGroup(String sceneName, String sceneId) {
        // Captured before the request starts so the response can be checked against a fresh
        // AppUtils.getSceneId() call.
        final String currentSceneId = AppUtils.getSceneId();
        this.repository.fetchSceneOrGroup(currentSceneId, sceneName, sceneId)
                       .subscribe(new Action1<ResponseData<SceneOrGroupResp>>() {
                           @Override
                           public void call(ResponseData<SceneOrGroupResp> sceneOrGroupRespResponseData) {
                               // A response without data is published unchanged, with no scene id
                               // stamped on it.
                               if (sceneOrGroupRespResponseData.isDataNull()) {
                                   sceneOrGroupResult.setValue(sceneOrGroupRespResponseData);
                                   return;
                               }

                               // The scene id stamped on the data is the one captured when the
                               // request started, even if the current scene has since changed.
                               sceneOrGroupRespResponseData.getData().setSceneId(currentSceneId);

                               // The group id is cleared to "" if AppUtils.getSceneId() changed while the
                               // request was in flight, or if the returned name differs from
                               // sceneName.
                               if (!TextUtils.equals(currentSceneId, AppUtils.getSceneId()) ||
                                       !TextUtils.equals(sceneName,
                                               sceneOrGroupRespResponseData.getData().getGroupName())) {
                                   sceneOrGroupRespResponseData.getData().setGroupId("");
                               }

                               sceneOrGroupResult.setValue(sceneOrGroupRespResponseData);
                           }
                       });
    }

    public void updateSelectedGroup(List<Group> list) {
        // An empty list gives a newly created default group.
        if (ArrayUtil.isEmpty(list)) {
            selectedGroup = Group.createDefault();
            return;
        }
        // The first group whose isDefault is true wins: in [A, B(default), C(default)], B is
        // selected. If no group is marked, a newly created default is used.
        for (int i = 0; i < list.size(); i++) {
            Group g = list.get(i);
            if (g.isDefault()) {
                selectedGroup = g;
                return;
            }
        }

        selectedGroup = Group.createDefault();
    }

    /**
     * Receives the result of editGroup.
     */
    public final ProtectedUnPeekLiveData<ResponseData<SceneOrGroupResp>> editResult = new ProtectedUnPeekLiveData<>();

    /** Operations under way ("is_deleting", "is_saving", ...), each until its result arrives. */
    public final java.util.Set<String> performingOperations = new java.util.HashSet<>();

    public void setPerformingOperation(String operation) {
        // Because this is a set, starting the same operation name twice keeps one entry, and one
        // clearPerformingOperation call removes it.
        performingOperations.add(operation);
    }

    public void clearPerformingOperation(String operation) {
        performingOperations.remove(operation);
    }

    public boolean isPerformingOperation(String operation) {
        return performingOperations.contains(operation);
    }

    public boolean hasPerformingOperation() {
        return !performingOperations.isEmpty();
    }

    public void resetPerformingOperation() {
        performingOperations.clear();
    }

    public boolean isBusy() {
        // True while any named operation is recorded or any of the five loading flags is set.
        return hasPerformingOperation() || isLoading();
    }

    public void setGroupsEmpty(boolean groupsEmpty) {
        setGroupListEmpty(groupsEmpty);
    }

    public void refreshGroups() {
        requestGroups();
    }

    public void loadChannels(String groupId) {
        requestChannels(groupId);
    }

    public LiveData<ResponseData<SceneOrGroupResp>> getChannelAddResult() {
        // Like the other alias methods below, this returns the same LiveData as its older
        // counterpart, so observers of either name see the same values.
        return addChannelsResult;
    }

    public LiveData<ResponseData<Pair<List<Channel>, String>>> getChannelBindResult() {
        return moveChannelsResult;
    }

    public void bindChannel(Channel channel, String groupId) {
        transferChannel(channel, groupId);
    }

    public Observable<ResponseData<Object>> requestBindChannels(List<Channel> channels, String sceneId, String groupId) {
        return requestTransfer(channels, sceneId, groupId);
    }

    /**
     * Renames a group; the answer carries the group id when the server took the new name.
     */
    public void renameGroup(String groupId, String name) {
        // The arguments are swapped on purpose: name becomes the group name to check, and groupId
        // becomes the value published as data when the rename succeeds.
        checkGroupName(name, groupId);
    }

    public LiveData<ResponseData<String>> getRenameResult() {
        // Same LiveData as getCheckResult.
        return checkResult;
    }

    /**
     * Deletes a group; its channels go to the group moveToGroupId.
     */
    public void editGroup(String groupId, String moveToGroupId) {
        // GroupManagementRepository.INSTANCE is the same singleton held in the repository field.
        GroupManagementRepository.INSTANCE.deleteGroup(AppUtils.getSceneId(), groupId, moveToGroupId)
                .subscribe(editResult::setValue);
    }

    public LiveData<ResponseData<SceneOrGroupResp>> getEditResult() {
        return editResult;
    }
}
