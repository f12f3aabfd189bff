/*
 * Home-screen view model that fetches chats, channels, groups, pinned ("top") items and enterprise
 * invitations through HomeRepository and ApiForPersonalHome, and publishes each result in its own
 * LiveData for the UI to observe. initialization() starts the first-run loads, which are message,
 * channel, scene and group, and skips any step whose completion flag is already stored in
 * PreferenceDao. The pinned-list request runs only once both the group and the channel responses
 * are present. initializationFinish() reports when all of those LiveData values have arrived. The
 * group-page methods share requestGroupChannels, which turns one channel-list response into
 * channel and/or device results.
 */
package com.huawei.holosens.ui.home;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelGroupBean;
import com.huawei.holosens.data.local.db.dao.Chat;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.dao.WrapChannelGroup;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.model.home.ChannelFormatInfo;
import com.huawei.holosens.data.network.api.ApiForPersonalHome;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.NvrChannelListActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.home.data.HomeRepository;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observer;
import rx.functions.Action1;

import timber.log.Timber;

public class HomeViewModel extends BaseViewModel {
    /**
     * The four timestamps are static, so the 300 ms throttles they drive are shared by every
     * HomeViewModel instance, not kept per screen.
     */
    private static long mLastCacheTime;
    private static long mLastChatTime;
    private static long mChannelLastTime;
    private static long mLastTime;
    private MutableLiveData<ResponseData<List<Chat>>> mChatBeans = new MutableLiveData<>();
    private MutableLiveData<ResponseData<List<Chat>>> mNextPageChatBeans = new MutableLiveData<>();
    private MutableLiveData<ResponseData<List<Chat>>> mPrevPageChatBeans = new MutableLiveData<>();
    private MutableLiveData<ResponseData<List<Channel>>> mChannelBeans = new MutableLiveData<>();
    private MutableLiveData<ResponseData<WrapChannelGroup>> mWrapChannelGroup = new MutableLiveData<>();

    private MutableLiveData<ResponseData<AccountInfoBean>> mLoginBean = new MutableLiveData<>();
    private MutableLiveData<ResponseData<GroupListBean>> allGroupResp = new MutableLiveData<>();
    private MutableLiveData<ResponseData> setMessageUnreadResp = new MutableLiveData<>();
    private MutableLiveData<ResponseData> msgInitializationResp = new MutableLiveData<>();
    private MutableLiveData<ResponseData> channelInitializationResp = new MutableLiveData<>();
    private MutableLiveData<ResponseData> msgFirstPageResp = new MutableLiveData<>();
    private MutableLiveData<ResponseData> mSetAllReadResp = new MutableLiveData<>();
    private MutableLiveData<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> enterpriseInvitationBean = new MutableLiveData<>();
    private MutableLiveData<ChannelFormatInfo> channelFormatInfoLiveData = new MutableLiveData<>();
    /**
     * Guards MessageInitialization so that only one message-initialization request is in flight at
     * a time.
     */
    private AtomicBoolean isMsgInitializing = new AtomicBoolean(false);
    private final MutableLiveData<ResponseData<com.huawei.holosens.ui.home.data.model.GroupListBean>> mGroupListResult =
            new MutableLiveData<>();
    private final MutableLiveData<ResponseData<Integer>> mChannelCountResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<List<Channel>>> mGroupChannels = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<List<Channel>>> mGroupChannelList = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<List<Device>>> mGroupDeviceList = new MutableLiveData<>();
    private Context context;

    private HomeRepository mHomeRepo;

    public HomeViewModel(HomeRepository repository) {
        this.mHomeRepo = repository;
    }

    public LiveData<ResponseData<AccountInfoBean>> loginResult() {
        return mLoginBean;
    }

    public LiveData<ResponseData<List<Chat>>> chats() {
        return mChatBeans;
    }

    /**
     * Reads the unread total straight from the local chat table as observable LiveData, so it
     * updates whenever that table changes, independent of the network requests here.
     */
    public LiveData<Integer> unReadCount() {
        return AppDatabase.getInstance().getChatDao().getObservableAllUnreadCount();
    }

    public int getUnreadCount() {
        return mHomeRepo.getUnreadCount();
    }

    /**
     * Throttled: a call within 300 ms of the previous accepted call is dropped silently. For
     * example, calls at 1000 ms and 1200 ms give 200 < 300, so the second is ignored; a call at
     * 1350 ms is accepted and resets the mark.
     */
    public void requestChats(int pageSize, int pageNo) {
        long temp = System.currentTimeMillis();
        if (temp - mLastChatTime < 300L) {
            return;
        }
        mLastChatTime = temp;
        mHomeRepo.requestChats(pageSize, pageNo).subscribe((Action1<ResponseData<List<Chat>>>) listResponseData -> mChatBeans.postValue(listResponseData));
    }

    /**
     * Same 300 ms throttle as requestChats, but with its own timestamp, so a cached request is not
     * blocked by a recent network request. Both post into the same chats() LiveData.
     */
    public void requestCachedChats(int pageSize, int pageNo) {
        long temp = System.currentTimeMillis();
        if (temp - mLastTime < 300L) {
            return;
        }
        mLastTime = temp;
        mHomeRepo.requestCachedChats(pageSize, pageNo).subscribe((Action1<ResponseData<List<Chat>>>) listResponseData -> mChatBeans.postValue(listResponseData));
    }

    /**
     * This overload takes pageNo before pageSize, the reverse of the two-argument one. It fetches
     * via requestChats and routes the page to the next- or previous-page LiveData according to
     * isNextPage, so scrolling in either direction never overwrites chats().
     */
    public void requestCachedChats(int pageNo, int pageSize, boolean isNextPage) {
        long temp = System.currentTimeMillis();
        if (temp - mLastCacheTime < 300L) {
            return;
        }
        mLastCacheTime = System.currentTimeMillis();
        mHomeRepo.requestChats(pageSize, pageNo).subscribe((Action1<ResponseData<List<Chat>>>) listResponseData -> {
            Timber.d("next page is " + isNextPage + "  duration is  " + (System.currentTimeMillis() - mLastCacheTime));
            if (isNextPage) {
                mNextPageChatBeans.postValue(listResponseData);
            } else {
                mPrevPageChatBeans.postValue(listResponseData);
            }
        });
    }


    public void setContent(Context context) {
        this.context = context;
    }


    /**
     * Each of the four steps checks its own stored completion flag. When a step is already done,
     * it publishes a synthetic code-1000 response so that initializationFinish() can still become
     * true. The channel and group branches use setValue, so this method must run on the main
     * thread.
     */
    public void initialization() {
        // Both requests share one time window from DateUtil.getTime(), so the first page and the
        // full initialization cover the same period.
        if (!AppDatabase.getInstance().getPreferenceDao().getBoolean("msg_init_complete") && !isMsgInitializing.get()) {
            String[] time = DateUtil.getTime();
            requestFirstPageMsg(time);
            MessageInitialization(time);
        } else {
            ResponseData responseData = new ResponseData();
            responseData.setCode(1000);
            msgFirstPageResp.postValue(responseData);
        }
        if (!AppDatabase.getInstance().getPreferenceDao().getBoolean("channel_init_complete")) {
            channelInitialization();
        } else {
            ResponseData responseData = new ResponseData();
            responseData.setCode(1000);
            channelInitializationResp.setValue(responseData);
            // Returns early unless allGroupResp already holds a value. On a first run it is the
            // group branch below, or a later callback, that actually fetches the top list.
            requestGetTopList();
        }
        if (!AppDatabase.getInstance().getPreferenceDao().getBoolean("scene_init_complete")) {
            // Scene list is requested fire-and-forget; its result is not observed here.
            ApiForPersonalHome.INSTANCE.getSceneList().subscribe();
        }
        if (!AppDatabase.getInstance().getPreferenceDao().getBoolean("cluster_init_complete")) {
            requestAllGroups();
        } else {
            ResponseData<GroupListBean> responseData = new ResponseData<>();
            responseData.setCode(1000);
            allGroupResp.setValue(responseData);
            requestGetTopList();
        }
    }

    /**
     * 判断初始化是否结束
     */
    public boolean initializationFinish() {
        // A channel response with code 10001 counts as unfinished, and so does a missing one. Any
        // other code, including failures, counts as finished.
        boolean channelInit = false;
        if (channelInitializationResp.getValue() != null
                && channelInitializationResp.getValue().getCode() != 10001) {
            channelInit = true;
        }
        // The message part is satisfied by either the first-page response or the full
        // initialization response, whichever arrives first.
        boolean msgFirstPage = getMsgFirstPageResp().getValue() != null
                || getMsgInitializationResp().getValue() != null;
        boolean isAllGroup = getAllGroupResult().getValue() != null;
        boolean isGetTopInit = getTopListResp().getValue() != null;
        return channelInit && msgFirstPage && isAllGroup && isGetTopInit;
    }

    /**
     * Errors are swallowed. On failure msgFirstPageResp stays unset, unless the initialization
     * response arrives and satisfies initializationFinish().
     */
    public void requestFirstPageMsg(String[] time) {
        mHomeRepo.newRequestFirstPageMsg(time).subscribe(new Observer<ResponseData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ResponseData responseData) {
                if (responseData != null) {
                    msgFirstPageResp.postValue(responseData);
                }
            }
        });
    }


    /**
     * Fetches messages from the stored fetch start time up to now. The repository call's return
     * value is not subscribed to here.
     */
    public void MessageFetch() {
        String startTime = DateUtil.getMsgFetchStartTime();
        String endTime = DateUtil.getCurrentDateAndTimeInDateTime();
        mHomeRepo.messageFetch(startTime, endTime, null);
    }


    public void MessageInitialization(String[] time) {
        Timber.d("is msg init is %s", isMsgInitializing.get());
        if (isMsgInitializing.get()) {
            return;
        }
        // Cleared in onNext or onError below or by cleanInitializationResult; until then every
        // further call returns early.
        isMsgInitializing.set(true);
        mHomeRepo.MessageInitialization(time).subscribe(new Observer<ResponseData>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                isMsgInitializing.set(false);
            }

            @Override
            public void onNext(ResponseData responseData) {
                // The flag is cleared before the preference writes, so a new initialization may
                // start as soon as this response is handled.
                isMsgInitializing.set(false);
                PreferenceDao preferenceDao = AppDatabase.getInstance().getPreferenceDao();
                Preference preference = new Preference("msg_init_complete", false);
                int count = preferenceDao.getInt("msg_fetch_retry_count");
                // The step is marked complete on success or after repeated failures. Starting from
                // a stored count of 0: the first failed response stores 1, the second stores 2,
                // and the third response sees 2 > 1 and marks completion whatever its code.
                // Success also resets the count to 0.
                if (responseData.getCode() == 1000 || count > 1) {
                    preference.setBoolValue(true);
                    // The second element of the time window becomes the stored fetch time, which
                    // is the point later message fetches start from.
                    String fetchTime = time[1];
                    preferenceDao.insert(new Preference("msg_fetch_time", fetchTime));
                    count = 0;
                } else {
                    count++;
                }
                preferenceDao.insert(new Preference("msg_fetch_retry_count", count));
                // Stores the completion flag even when it is still false, overwriting any earlier
                // value.
                preferenceDao.insert(preference);
                msgInitializationResp.postValue(responseData);
                Timber.d("is msg init finish is %s", isMsgInitializing.get());
            }
        });
    }

    public MutableLiveData<ResponseData<GroupListBean>> getAllGroupResult() {
        return allGroupResp;
    }

    public MutableLiveData<ResponseData> getMsgFirstPageResp() {
        return msgFirstPageResp;
    }

    public MutableLiveData<ResponseData<List<Channel>>> getChannelBeans() {
        return mChannelBeans;
    }

    public void requestChannelView() {
        long temp = System.currentTimeMillis();
        if (temp - mChannelLastTime < 300L) {
            return;
        }
        mChannelLastTime = temp;
        mHomeRepo.requestChannelView().subscribe((Action1<ResponseData<List<Channel>>>) listResponseData -> mChannelBeans.postValue(listResponseData));
    }

    /**
     * Clears every initialization result so that initializationFinish() returns false until the
     * loads run again. It also releases the message-initialization guard, and uses setValue, so it
     * must be called on the main thread.
     */
    public void cleanInitializationResult() {
        channelInitializationResp.setValue(null);
        msgFirstPageResp.setValue(null);
        allGroupResp.setValue(null);
        msgInitializationResp.setValue(null);
        mWrapChannelGroup.setValue(null);
        isMsgInitializing.set(false);
    }

    public void requestAllGroups() {
        mHomeRepo.requestAllGroups().subscribe(new Action1<ResponseData<GroupListBean>>() {
            @Override
            public void call(ResponseData<GroupListBean> groupListBeanResponseData) {
                // Stores the group completion flag as true only on code 1000. Any other code
                // stores false, so the next initialization() requests the groups again.
                Preference preference = new Preference("cluster_init_complete", false);
                if (groupListBeanResponseData.getCode() == 1000) {
                    preference.setBoolValue(true);
                }
                AppDatabase.getInstance().getPreferenceDao().insert(preference);
                allGroupResp.postValue(groupListBeanResponseData);
                // Posted after the value, so the main thread sets the value first.
                new Handler(Looper.getMainLooper()).post(HomeViewModel.this::requestGetTopList);
            }
        });
    }

    public LiveData<ResponseData> getSetMessageUnreadResp() {
        return setMessageUnreadResp;
    }

    /**
     * Replaces the LiveData instead of clearing its value. Observers of the old instance receive
     * no further results, so callers must fetch it again through getSetMessageUnreadResp and
     * observe the new one.
     */
    public void clearSetMessageUnreadResp() {
        setMessageUnreadResp = new MutableLiveData<>();
    }

    public void requestSetMessageUnread(String session, int sessionType, int readStatus) {
        mHomeRepo.requestSetMessageUnread(session, sessionType, readStatus).subscribe(new Observer<ResponseData>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.e("error " + e);
            }

            @Override
            public void onNext(ResponseData data) {
                setMessageUnreadResp.postValue(data);
            }
        });
    }


    //频道初始化
    public MutableLiveData<ResponseData> getChannelInitializationResp() {
        return channelInitializationResp;
    }

    public void requestViewChannelList(boolean isRefresh) {
        // Delegates with no global params and no token refresh, whatever isRefresh is.
        requestViewChannelList(null, false);
    }

    public void requestViewChannelList(Map<String, Object> globalParams, boolean isRefreshToken) {
        mHomeRepo.requestViewChannelList(globalParams, isRefreshToken).subscribe(new Action1<ResponseData<ChannelListResult>>() {
            @Override
            public void call(ResponseData<ChannelListResult> channelListResultResponseData) {
                // Any response, failure codes included, is posted so that initializationFinish()
                // can see it. Only a non-10001 code goes on to trigger the top-list fetch.
                channelInitializationResp.postValue(channelListResultResponseData);
                if (channelListResultResponseData.getCode() != 10001) {
                    // Posted to the main looper after postValue, so the channel response is
                    // already set when requestGetTopList checks it.
                    new Handler(Looper.getMainLooper()).post(HomeViewModel.this::requestGetTopList);
                }
            }
        });
    }

    /**
     * 频道初始化
     */
    private void channelInitialization() {
        requestViewChannelList(true);
    }

    //置顶初始化
    public void requestGetTopList() {

        // The top list is fetched only once both the group and the channel responses are present.
        // On a fresh start the top list is triggered from the group or channel-list callback,
        // whichever arrives last, or from initialization().
        if (allGroupResp.getValue() == null || channelInitializationResp.getValue() == null) {
            return;
        }

        // On code 1000 the pinned items are written to the local channel and group tables and the
        // "top_chat" flag is stored as true. Any other code stores false. The response is posted
        // either way, so initializationFinish() can complete even on failure.
        mHomeRepo.requestGetTopList().subscribe(new Action1<ResponseData<WrapChannelGroup>>() {
            @Override
            public void call(ResponseData<WrapChannelGroup> wrapChannelGroupResponseData) {
                AppDatabase instance = AppDatabase.getInstance();
                Preference preference = new Preference("top_chat", false);
                if (wrapChannelGroupResponseData.getCode() == 1000) {
                    WrapChannelGroup group = wrapChannelGroupResponseData.getData();
                    List<ChannelGroupBean> list = group.getObjects();
                    saveTopResp(list);
                    preference.setBoolValue(true);
                }
                instance.getPreferenceDao().insert(preference);
                mWrapChannelGroup.postValue(wrapChannelGroupResponseData);
            }
        });
    }

    /**
     * Splits the pinned objects by type: a channel is keyed as "parentDeviceId/channelId", for
     * example device d1 and channel c2 give "d1/c2", and a channel group by its group id. Objects
     * of any other type are ignored, and an empty list skips its database update.
     */
    private void saveTopResp(List<ChannelGroupBean> list) {
        AppDatabase appDatabase = AppDatabase.getInstance();
        List<String> channelList = new ArrayList<>();
        List<String> channelGroupList = new ArrayList<>();
        for (ChannelGroupBean bean : list) {
            if ("CHANNEL".equals(bean.getObjectType())) {
                String session = bean.getParentDeviceId() + "/" + bean.getChannelId();
                channelList.add(session);
            } else if ("CHANNEL_GROUP".equals(bean.getObjectType())) {
                channelGroupList.add(bean.getChannelGroupId());
            }
        }
        if (!channelList.isEmpty()) {
            appDatabase.getChannelDao().setTopByIdList(channelList);
        }
        if (!channelGroupList.isEmpty()) {
            appDatabase.getClusterDao().setTopByIdList(channelGroupList);
        }
    }

    public MutableLiveData<ResponseData> getMsgInitializationResp() {
        return msgInitializationResp;
    }

    public MutableLiveData<ResponseData<WrapChannelGroup>> getTopListResp() {
        return mWrapChannelGroup;
    }

    public boolean isChannelInitializationSuccess() {
        return Preference.getBooleanValue("channel_init_complete", false);
    }

    /**
     * 全部已读
     */
    public MutableLiveData<ResponseData> getSetAllReadResp() {
        return mSetAllReadResp;
    }

    public void requestAllRead() {
        mHomeRepo.requestAllRead().subscribe((Action1<ResponseData>) responseData -> mSetAllReadResp.postValue(responseData));
    }


    /**
     * 获取企业邀请列表
     */

    public MutableLiveData<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> getEnterpriseInvitationList() {
        return enterpriseInvitationBean;
    }

    public void requestInvitationEnterpriseList() {
        mHomeRepo.requestInvitationEnterpriseList().subscribe(new Action1<ResponseData<List<EnterpriseBean.EnterpriseListBean>>>() {
            @Override
            public void call(ResponseData<List<EnterpriseBean.EnterpriseListBean>> listResponseData) {
                enterpriseInvitationBean.setValue(listResponseData);
            }
        });
    }

    public LiveData<ChannelFormatInfo> getChannelFormatInfoLiveData() {
        return channelFormatInfoLiveData;
    }

    /**
     * Resolves one entry of a comma-separated list of "deviceId/channelId" pairs and checks its
     * storage card. For example, "d1/c1,d2/c2" with index 1 picks "d2/c2" and queries device d2,
     * channel c2. Index -1, an empty list, an index past the end, or an entry without exactly one
     * slash all end with only a log line.
     */
    public void getChannelFormatInfo(String channelDeviceIds, int parentCardIndex, String session, int chatType) {
        final int index = parentCardIndex;
        if (index == -1) {
            Timber.e("index is -1");
            return;
        }
        if (TextUtils.isEmpty(channelDeviceIds)) {
            Timber.e("channelDeviceIds is Empty");
            return;
        }
        String[] channels = channelDeviceIds.split(",");
        if (channels.length <= index) {
            Timber.e("channelDeviceIdArr index: %s error, length: %s", index, channels.length);
            return;
        }
        String channelDeviceId = channels[index];
        String[] ids = channelDeviceId.split("/");
        if (ids.length != 2) {
            Timber.e("channelDeviceId length error, %s", ids.length);
            return;
        }
        mHomeRepo.getHoloChannelInfo(ids[0], ids[1]).subscribe(new Action1<ResponseData<HoloChannelInfo>>() {
            @Override
            public void call(ResponseData<HoloChannelInfo> holoChannelInfoResponseData) {
                ChannelFormatInfo info = new ChannelFormatInfo(index, channelDeviceIds, session, chatType);
                // A null response or null data counts as not formatting; only a storage card
                // status equal to 3 sets the flag. The card index, id list, session and chat type
                // travel with the result so the observer can tell which card it belongs to.
                boolean isFormatting = holoChannelInfoResponseData != null && holoChannelInfoResponseData.getData() != null
                        && holoChannelInfoResponseData.getData().getStorageCardStatus() == 3;
                info.setFormatting(isFormatting);
                channelFormatInfoLiveData.setValue(info);
            }
        });
    }

    public MutableLiveData<ResponseData<List<Chat>>> getNextPageChatBeans() {
        return mNextPageChatBeans;
    }

    public MutableLiveData<ResponseData<List<Chat>>> getPrevPageChatBeans() {
        return mPrevPageChatBeans;
    }

    public LiveData<ResponseData<com.huawei.holosens.ui.home.data.model.GroupListBean>> getGroupListResult() {
        return mGroupListResult;
    }

    public LiveData<ResponseData<Integer>> getChannelCountResult() {
        return mChannelCountResult;
    }

    public LiveData<ResponseData<List<Channel>>> getGroupChannels() {
        return mGroupChannels;
    }

    public LiveData<ResponseData<List<Channel>>> getChannelList() {
        return mGroupChannelList;
    }

    /**
     * Same LiveData as getDeviceListResult, so both receive the device lists from
     * refreshGroupContent and loadGroupDevices.
     */
    public LiveData<ResponseData<List<Device>>> getDeviceList() {
        return mGroupDeviceList;
    }

    public LiveData<ResponseData<List<Device>>> getDeviceListResult() {
        return mGroupDeviceList;
    }

    /**
     * The groups of the personal home (the scenes under the account's own group); the list is also
     * kept in the local database.
     */
    public void requestGroupList() {
        ApiForPersonalHome.INSTANCE.getScenes(AppUtils.getUserId())
                .subscribe(new Action1<ResponseData<com.huawei.holosens.ui.home.data.model.GroupListBean>>() {
                    @Override
                    public void call(ResponseData<com.huawei.holosens.ui.home.data.model.GroupListBean> response) {
                        mGroupListResult.postValue(response);
                    }
                });
    }

    public void loadGroups() {
        requestGroupList();
    }

    /**
     * How many channels the given group holds (all of the account's channels for its own group).
     */
    public void requestChannelCount(String groupId, String sceneId) {
        ApiForPersonalHome.INSTANCE.getGroupChannels(groupId, sceneId)
                .subscribe(new Action1<ResponseData<ChannelListResult>>() {
                    @Override
                    public void call(ResponseData<ChannelListResult> response) {
                        // Copies the response code. The count is filled only for code 1000 with
                        // data present and stays null otherwise.
                        ResponseData<Integer> count = new ResponseData<>();
                        count.setCode(response.getCode());
                        if (response.getCode() == 1000 && response.getData() != null) {
                            count.setData(response.getData().getTotal());
                        }
                        mChannelCountResult.postValue(count);
                    }
                });
    }

    /**
     * The channels of one group, for choosing channels to move.
     */
    public void loadGroupChannels(String sceneId, String groupId) {
        requestGroupChannels(sceneId, groupId, mGroupChannels, null);
    }

    /**
     * Reloads a group page: its channels, and the devices those channels belong to.
     */
    public void refreshGroupContent(String sceneId, String groupId) {
        requestGroupChannels(sceneId, groupId, mGroupChannelList, mGroupDeviceList);
    }

    /**
     * The devices that have channels in one group.
     */
    public void loadGroupDevices(String sceneId, String groupId) {
        requestGroupChannels(sceneId, groupId, null, mGroupDeviceList);
    }

    /**
     * A null target is skipped, which lets one request feed channels, devices or both. On any
     * non-1000 code or missing data, an empty list is posted with the original code and error
     * code, so observers still see the failure.
     */
    private void requestGroupChannels(String sceneId, String groupId,
            MutableLiveData<ResponseData<List<Channel>>> channelTarget,
            MutableLiveData<ResponseData<List<Device>>> deviceTarget) {
        ApiForPersonalHome.INSTANCE.getGroupChannels(sceneId, groupId)
                .subscribe(new Action1<ResponseData<ChannelListResult>>() {
                    @Override
                    public void call(ResponseData<ChannelListResult> response) {
                        List<Channel> channels = new ArrayList<>();
                        if (response.getCode() == 1000 && response.getData() != null
                                && response.getData().getChannels() != null) {
                            channels.addAll(response.getData().getChannels());
                        }
                        if (channelTarget != null) {
                            ResponseData<List<Channel>> channelData = new ResponseData<>();
                            channelData.setCode(response.getCode());
                            channelData.setErrorCode(response.getErrorCode());
                            channelData.setData(channels);
                            channelTarget.postValue(channelData);
                        }
                        if (deviceTarget != null) {
                            ResponseData<List<Device>> deviceData = new ResponseData<>();
                            deviceData.setCode(response.getCode());
                            deviceData.setErrorCode(response.getErrorCode());
                            deviceData.setData(devicesOf(channels));
                            deviceTarget.postValue(deviceData);
                        }
                    }
                });
    }

    /**
     * The local devices the channels belong to, each once, in the channels' order.
     */
    private List<Device> devicesOf(List<Channel> channels) {
        // LinkedHashMap keeps the first-seen order and drops repeats. Channels on devices A, B, A
        // give [A, B]. Channels without a parent id, or whose device is not in the local database,
        // contribute nothing.
        Map<String, Device> devices = new LinkedHashMap<>();
        for (Channel channel : channels) {
            String deviceId = channel.getParentDeviceId();
            if (deviceId == null || devices.containsKey(deviceId)) {
                continue;
            }
            Device device = AppDatabase.getInstance().getDeviceDao().load(deviceId);
            if (device != null) {
                devices.put(deviceId, device);
            }
        }
        return new ArrayList<>(devices.values());
    }

    /**
     * Opens a device of a group page: an NVR shows its channel list, any other device its details.
     */
    public void openDevice(Device device, BaseActivity activity, String groupId) {
        DevBean bean = BeanTransformUtil.transformToDevBean(device);
        // The type decides the destination; both screens receive the same DevBean converted from
        // the local Device.
        if (DeviceType.isNvr(device.getDeviceType())) {
            NvrChannelListActivity.startAction(activity, bean);
        } else {
            DeviceDetailActivity.startAction(activity, bean);
        }
    }

    /**
     * Opens live view of one channel; an IPC-E is first checked for a formatting storage card.
     */
    public void startLive(JumpLiveBroadUtil util, String deviceId, String channelId, BaseActivity activity) {
        Channel channel = AppDatabase.getInstance().getChannelDao().loadByDeviceAndChannelId(deviceId, channelId);
        // The IPC-E flag is false when the channel is not found locally, so the live view then
        // opens without that check.
        util.jumpSwitchViewActivity(deviceId, channelId, channel != null && DeviceType.isIpcE(channel.getChannelModel()));
    }
}
