/*
 * Backs a screen that picks video channels into groups. It lets the screen create a group, add or
 * delete group members, list all groups, fetch channels from the server and read channels from the
 * local database. Each request subscribes to a SelectVideoSpotRepository Observable and posts the
 * result to a dedicated MutableLiveData, exposed through a getter.
 * requestGroupAndSyncChannelList2LocalDb also writes the fetched group's channel ids into the
 * local database and signals a chat refresh before posting. It then reduces the outcome to code
 * 1000 or 4000.
 */
package com.huawei.holosens.ui.home.add.group;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.home.add.group.data.SelectVideoSpotRepository;
import com.huawei.holosens.ui.message.data.model.GroupChannel;
import com.huawei.holosens.ui.message.data.model.GroupItem;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;
import com.huawei.holosens.utils.AlarmSyncUtil;
import com.huawei.holosens.utils.DatabaseUtil;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import timber.log.Timber;

public class SelectVideoSpotViewModel extends BaseViewModel {
    private SelectVideoSpotRepository mSelectVideoSpotRepository;
    private final MutableLiveData<ResponseData<GroupOperateResponse>> createGroupResp = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<GroupOperateResponse>> deleteGroupMemberResp = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<GroupOperateResponse>> addGroupMemberResp = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<GroupListBean>> queryGroupAndSyncResp = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<ChannelListResult>> allNetChannels = new MutableLiveData<>();
    /**
     * Filled synchronously from the local database, unlike the other holders, which are filled by
     * network callbacks.
     */
    private final MutableLiveData<List<Channel>> allLocalDbChannels = new MutableLiveData<>();
    /**
     * Receives only successful (code 1000) responses from requestAllGroups.
     */
    private MutableLiveData<ResponseData<GroupListBean>> mAllGroupResp = new MutableLiveData<>();

    public MutableLiveData<ResponseData<GroupOperateResponse>> getAddGroupMemberResp() {
        return addGroupMemberResp;
    }

    public MutableLiveData<List<Channel>> getAllChannelFromLocalDb() {
        return allLocalDbChannels;
    }

    public MutableLiveData<ResponseData<GroupListBean>> getAllGroupResult() {
        return mAllGroupResp;
    }

    public MutableLiveData<ResponseData<ChannelListResult>> getAllNetChannelAndSync2LocalDbResp() {
        return allNetChannels;
    }

    public LiveData<ResponseData<GroupOperateResponse>> getCreateGroupResp() {
        return createGroupResp;
    }

    public MutableLiveData<ResponseData<GroupOperateResponse>> getDeleteGroupMemberResp() {
        return deleteGroupMemberResp;
    }

    public MutableLiveData<ResponseData<GroupListBean>> getQueryGroupAndSync2LocalDbResp() {
        return queryGroupAndSyncResp;
    }

    public SelectVideoSpotViewModel(SelectVideoSpotRepository selectVideoSpotRepository) {
        mSelectVideoSpotRepository = selectVideoSpotRepository;
    }

    /**
     * postValue may be called from any thread. It delivers on the main thread, so these callbacks
     * work whatever thread the Observable emits on.
     */
    public void requestAddGroupMember(String groupId, String groupName, List<GroupChannel> groupChannelList) {
        mSelectVideoSpotRepository.requestAddGroupMember(groupId, groupName, groupChannelList).subscribe(new Action1<ResponseData<GroupOperateResponse>>() {
            @Override
            public void call(ResponseData<GroupOperateResponse> groupPostResultResponseData) {
                addGroupMemberResp.postValue(groupPostResultResponseData);
            }
        });
    }

    public void requestAllChannelFromLocalDb() {
        // Reads the database on the calling thread and uses setValue, so this must be called on
        // the main thread.
        allLocalDbChannels.setValue(DatabaseUtil.getAllChannelFromLocalDb());
    }

    public void requestAllGroups() {
        mSelectVideoSpotRepository.requestAllGroups().subscribe(new Action1<ResponseData<GroupListBean>>() {
            @Override
            public void call(ResponseData<GroupListBean> groupListBeanResponseData) {
                // Responses with any code other than 1000 are dropped, so observers of
                // mAllGroupResp hear nothing on failure.
                if (groupListBeanResponseData.getCode() == 1000) {
                    mAllGroupResp.postValue(groupListBeanResponseData);
                }
            }
        });
    }

    /**
     * The clear flag is passed through to the repository unchanged.
     */
    public void requestChannelListAndSync2LocalDb(Map<String, Object> params, boolean clear) {
        mSelectVideoSpotRepository.requestChannelListAndSync2LocalDb(params, clear)
                .subscribe(new Action1<ResponseData<ChannelListResult>>() {
                    @Override
                    public void call(ResponseData<ChannelListResult> result) {
                        allNetChannels.postValue(result);
                    }
                });
    }

    public void requestCreateGroup(String name, List<GroupChannel> groupChannelList) {
        mSelectVideoSpotRepository.requestCreateGroup(name, groupChannelList).subscribe(
                new Action1<ResponseData<GroupOperateResponse>>() {
                    @Override
                    public void call(ResponseData<GroupOperateResponse> groupPostResultResponseData) {
                        createGroupResp.postValue(groupPostResultResponseData);
                    }
                }
        );
    }

    public void requestDeleteGroupMember(String groupId, String groupName, List<GroupChannel> groupChannelList) {
        mSelectVideoSpotRepository.requestDeleteGroupMember(groupId, groupName, groupChannelList).subscribe(
                new Action1<ResponseData<GroupOperateResponse>>() {
                    @Override
                    public void call(ResponseData<GroupOperateResponse> groupPostResultResponseData) {
                        deleteGroupMemberResp.postValue(groupPostResultResponseData);
                    }
                }
        );
    }

    /**
     * The cluster id is used both as the group id to query and as the key for the local update.
     */
    public void requestGroupAndSyncChannelList2LocalDb(String clusterId) {
        mSelectVideoSpotRepository.requestGroupByGroupId(clusterId).subscribe(new Action1<ResponseData<GroupListBean>>() {
            @Override
            public void call(ResponseData<GroupListBean> groupListBeanResponseData) {
                // Every path below rewrites the code to 1000 or 4000 before posting. Observers
                // only need to check for those two values.
                if (groupListBeanResponseData.getCode() == 1000) {
                    GroupListBean listBean = groupListBeanResponseData.getData();
                    // Assumes getData() is non-null whenever the code is 1000.
                    List<GroupItem> groupItems = listBean.getGroups();
                    if (groupItems != null && groupItems.size() != 0) {
                        // Only the first returned group is used; any others are ignored.
                        GroupItem groupItem = groupItems.get(0);
                        String deviceChannelIds = groupItem.getDeviceChannelIds();
                        // Example: code 1000 with one group whose ids are stored locally gives
                        // isOK true. That triggers a FULL chat refresh for the cluster and keeps
                        // code 1000.
                        boolean isOK = DatabaseUtil.updateClusterChannels2LocalDb(clusterId, deviceChannelIds);
                        if (!isOK) {
                            Timber.e("updateClusterChannels2LocalDb failed when " +
                                    "requestGroupAndSyncChannelList2LocalDb.");
                        } else {
                            // 通知刷新
                            AlarmSyncUtil.refreshChat(clusterId, 1,
                                    AlarmSyncUtil.ChatRefreshType.FULL);
                        }
                        groupListBeanResponseData.setCode(isOK ? 1000
                                : 4000);
                    } else {
                        // A successful response with a null or empty group list is reported as
                        // failure code 4000.
                        groupListBeanResponseData.setCode(4000);
                    }
                } else {
                    groupListBeanResponseData.setCode(4000);
                }
                // The response is posted on every path, so observers always get exactly one result
                // per successful emission.
                queryGroupAndSyncResp.postValue(groupListBeanResponseData);
            }
        });
    }
}
