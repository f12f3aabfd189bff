/*
 * Runs the home tab: a chat list and, in the personal version, an alternative channel list, plus a
 * popup menu for adding devices or groups, switching view or account and marking all read.
 * onViewCreated binds observers to several view models and LiveEventBus topics. setupView runs on
 * resume, after reconnecting and on view switch; it checks login and enterprise state, shows
 * cached chats, then initializationCheck either fetches fresh data, when four completion flags are
 * stored, or starts a full initialization. The loading and firstPageFinished flags gate that flow
 * until finishInitialization hides the loading view and reloads chats.
 */
package com.huawei.holosens.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.NSMessage;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Chat;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.dao.WrapChannelGroup;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.home.ChannelFormatInfo;
import com.huawei.holosens.data.model.other.SnapshotSwitchStateBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.devices.list.DeviceListViewModel;
import com.huawei.holosens.ui.devices.list.DeviceListViewModelFactory;
import com.huawei.holosens.ui.devices.organization.OrganizationViewModel;
import com.huawei.holosens.ui.devices.organization.OrganizationViewModelFactory;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.ui.home.adapter.ChannelViewAdapter;
import com.huawei.holosens.ui.home.adapter.HomeAdapter;
import com.huawei.holosens.ui.home.add.capture.CaptureActivity;
import com.huawei.holosens.ui.home.add.group.SelectVideoSpotActivity;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.home.search.SearchActivity;
import com.huawei.holosens.ui.home.systemmsg.SystemChatActivity;
import com.huawei.holosens.ui.login.activity.LoginActivity;
import com.huawei.holosens.ui.login.LoginViewModel;
import com.huawei.holosens.ui.login.LoginViewModelFactory;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.main.TabConfigStrategy;
import com.huawei.holosens.ui.group.data.MsgSettingViewModel;
import com.huawei.holosens.ui.group.data.MsgSettingViewModelFactory;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.ui.message.data.model.SetTopResponseBean;
import com.huawei.holosens.ui.mine.enterprise.EnterpriseSwitchActivity;
import com.huawei.holosens.ui.mine.settings.snapshottaking.SnapshotTakingViewModel;
import com.huawei.holosens.ui.mine.settings.snapshottaking.SnapshotTakingViewModelFactory;
import com.huawei.holosens.ui.widget.ClearMessageDialog;
import com.huawei.holosens.ui.widget.LoadingProgressView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.ui.widget.ViewMenuDialog;
import com.huawei.holosens.utils.AlarmSyncUtil;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.NotNull;

import pub.devrel.easypermissions.EasyPermissions;

import rx.functions.Action3;

import timber.log.Timber;

public class HomeFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Static join point descriptors for onPause, onResume and onClick, in that index order.
     * ajc$preClinit fills them from the static initializer, and each lifecycle or click call
     * passes one to Factory.makeJP, so they must exist before the first such call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;
    /**
     * Popup opened by the add button. Its content view also supplies the account row, the avatar
     * and the add-device, add-group, switch-view and all-read entries that initView looks up and
     * initBtns wires.
     */
    HomePopupWindow popWindow;
    LinearLayout homeToAddDeviceLL;
    private HomeAdapter mMessageAdapter;
    private ChannelViewAdapter mChannelViewAdapter;
    private RecyclerView mMessageRv;
    private RecyclerView mChannelRv;
    private RelativeLayout mSysMsgLayout;
    private TextView mSysMsgTv;
    private ImageView mSysMsgDot;
    private LinearLayout mHomeEmptyPersonalView;
    private RelativeLayout homeToSwitchAccountRL;
    private SmartRefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    private HomeViewModel mHomeViewModel;
    private DeviceListViewModel mDeviceListViewModel;
    private MsgSettingViewModel mMsgSettingViewModel;
    private SnapshotTakingViewModel mSnapshotTakingViewModel;
    private ChatViewModel mChatViewModel;
    private ViewMenuDialog mViewMenuDialog;
    private ClearMessageDialog mMessageDeleteDialog;
    private LinearLayout homeEmptyView;
    private LinearLayout homeLoginView;
    private LoadingProgressView loadingProgressView;
    private ImageView userLogo;
    private ImageView searchButton;
    private ImageView addButton;
    private TopBarLayout topBarLayout;
    private TextView SwitchUserTV;
    private TextView addDeviceBtn;
    private LinearLayout homeToSwitchView;
    private LinearLayout homeToAllRead;
    private LinearLayout homeToAddGroupLL;
    private View popupView;
    private TipDialog mChannelInitDialog;
    private View mLayoutNetworkUnavailable;
    private Vibrator mVibrator;
    /**
     * Top state most recently sent through setTop. The set-top observer reads it to choose between
     * the topped and untopped toast, so it has to be written before setTop is called, as
     * setChannelTop and setMsgTopStatus do.
     */
    private boolean newMsgTopStatus;
    /**
     * Last successful chat list from chats(), minus at most one entry dropped for
     * deletedClusterId.
     */
    private List<Chat> chatBeanList;
    /**
     * Item id of a cluster chat deleted from this screen or reported deleted by ChatActivity. The
     * next successful chats() result drops the first type-1 entry with this id and then resets the
     * field to empty; if no entry matches, the id stays and is checked again on the following
     * result.
     */
    private String deletedClusterId;

    /**
     * Codes for startActivityForResult, all handled in onActivityResult. listenGroupCreateCode is
     * also passed to ChatActivity.startAction, so chats opened from either list report back
     * through the same branch. listenGroupDeleteCode and ADD_DEVICE_MODIFY_NAME_FAILED are
     * compared against resultCode, not requestCode.
     */
    private final int REQUEST_ADD_DEVICE = 102;
    private final int REQUEST_CAMERA = 1;
    private final int SELECT_USER_TYPE = 103;
    private final int listenGroupCreateCode = 104;
    private final int listenGroupDeleteCode = 101;
    private final int ADD_DEVICE_MODIFY_NAME_FAILED = 107;
    /**
     * Read from LocalStore in initView; loadHeadImg uses value 1 to pick the company-logo
     * placeholder instead of the personal head icon.
     */
    private int userType;
    private OrganizationViewModel orgViewModel;
    private LoginViewModel loginViewModel;
    /**
     * 刷新数据重新请求时保持后续刷新需要请求到的数据量一致
     */
    private final int PAGE_SIZE = 400;
    /**
     * Database name recorded on the previous checkEnterpriseSwitch. It is null until the first
     * call, so the first setupView never counts as a switch; a later mismatch resets the list and
     * the initialization state.
     */
    private String prevDbName;
    /**
     * True while an initialization or fetch round is in flight. initializationCheck returns early
     * while it is set for a logged-in user. finishInitialization, message_fetch_finish, later
     * message-init responses and checkEnterpriseSwitch clear it.
     */
    private boolean loading;

    /**
     * False from the start of a full initialization until the first message page or message-init
     * response arrives. While it is false, a repeated initializationCheck shows the loading view
     * again. onCreate starts it as true.
     */
    private boolean firstPageFinished;
    /**
     * Main-thread handler for the delayed no-network banner and the delayed reconnect work.
     * removeCallbacks on it cancels every pending banner post at once.
     */
    private Handler mHandler = new Handler();
    private final PreferenceDao preferenceDao = AppDatabase.getInstance().getPreferenceDao();

    static {
        // Runs at class load, so the join point descriptors are ready before any instance's
        // onResume, onPause or onClick executes.
        ajc$preClinit();
    }

    // AspectJ join point descriptions for onPause, onResume and onClick
    private static void ajc$preClinit() {
        Factory factory = new Factory("HomeFragment.java", HomeFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPause", "com.huawei.holosens.ui.home.HomeFragment", "", "", "", "void"), 190);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.huawei.holosens.ui.home.HomeFragment", "", "", "", "void"), 200);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.HomeFragment", "android.view.View", "v", "", "void"), 292);
    }

    /**
     * Light refresh path, used once all completion flags are stored. It re-fetches messages and,
     * in the personal version, the channel list. Results arrive through the observers registered
     * in initHomeViewModel, not through a return value.
     */
    private void fetchData() {
        mHomeViewModel.MessageFetch();
        if (AppUtils.isPersonalVersion()) {
            mHomeViewModel.requestViewChannelList(true);
        }
    }

    /**
     * Called by the init-response observers once initializationFinish reports every part done. A
     * failed channel initialization opens the retry dialog first. Then it hides the loading view,
     * which also refreshes the unread title, clears loading so a retry is not blocked, and reloads
     * chats with requestData(false).
     */
    private void finishInitialization() {
        Timber.i("Initialization Finish");
        if (!mHomeViewModel.isChannelInitializationSuccess()) {
            showRetryInitializationDialog();
        }
        stopLoading();
        loading = false;
        requestData(false);
    }

    /**
     * isOnlyUpdateChannelView is true only from pull-to-refresh. Offline, it only ends the refresh
     * animation. If a round is already running for a logged-in user, it starts nothing new: it
     * shows loading while the first page is still pending and, for pull-to-refresh, re-requests
     * the channel list. Otherwise it marks loading and picks the light or the full path.
     */
    private void initializationCheck(boolean isOnlyUpdateChannelView) {
        if (!isNetworkConnected(mActivity)) {
            mRefreshLayout.finishRefresh();
            return;
        }
        if (loading && AppUtils.isLogin()) {
            if (!firstPageFinished) {
                showLoading();
            }
            if (isOnlyUpdateChannelView) {
                mHomeViewModel.requestViewChannelList(true);
            }
            return;
        }
        // stopLoading runs before either branch, so the buttons and title are reset even when the
        // full path immediately shows the loading view again.
        stopLoading();
        loading = true;
        // All four flags must be true for the light path. For example, msg_init_complete,
        // channel_init_complete and cluster_init_complete true but top_chat false still forces the
        // full initialization with the loading view.
        if (Preference.getBooleanValue("msg_init_complete", false) && Preference.getBooleanValue("channel_init_complete", false) && Preference.getBooleanValue("cluster_init_complete", false) && Preference.getBooleanValue("top_chat", false)) {
            firstPageFinished = true;
            stopLoading();
            fetchData();
        } else {
            showLoading();
            firstPageFinished = false;
            mHomeViewModel.initialization();
        }
    }

    /**
     * Decides whether showLoading may show anything. Large view: only when the channel adapter
     * exists and the channel table is empty. Message view: when channel initialization has not
     * succeeded, or when the chat DAO reports a cache for the current mode, personal or
     * enterprise.
     */
    private boolean shouldShowLoading() {
        AppDatabase db = AppDatabase.getInstance();
        if (AppUtils.isLargeView()) {
            return mChannelViewAdapter != null && db.getChannelDao().channelIsEmpty();
        } else {
            return !mHomeViewModel.isChannelInitializationSuccess() || (AppUtils.isPersonal() ? db.getChatDao().hasPersonalCached() : db.getChatDao().hasCached());
        }
    }

    /**
     * Result of getChannelFormatInfo, started by a thumbnail or image tap that first calls
     * loading(false). Every result, even null, dismisses that loading first. A channel that is
     * formatting shows the formatting dialog; otherwise JumpLiveBroadUtil opens the view with the
     * ids, title, type and index from the result.
     */
    private void observeChannelFormatInfo() {
        mHomeViewModel.getChannelFormatInfoLiveData().observe(this, new Observer<ChannelFormatInfo>() {
            @Override
            public void onChanged(ChannelFormatInfo channelFormatInfo) {
                dismissLoading();
                if (channelFormatInfo == null) {
                    return;
                }
                if (channelFormatInfo.isFormatting()) {
                    JumpLiveBroadUtil.showFormattingDialog(mActivity);
                } else {
                    new JumpLiveBroadUtil(channelFormatInfo.getChannelDeviceIds(), mActivity, channelFormatInfo.getTitle(), channelFormatInfo.getType(), channelFormatInfo.getType(), channelFormatInfo.getIndex()).jumpSwitchViewActivity();
                }
            }
        });
    }

    /**
     * Creates the fragment-scoped HomeViewModel and registers all of its observers. Chat, channel
     * and unread results update the lists and the badge. The channel-init, top-list, message-init,
     * group and first-page responses each re-check initializationFinish and call
     * finishInitialization when it is true, so whichever part arrives last completes the round.
     */
    private void initHomeViewModel() {
        mHomeViewModel = new ViewModelProvider(this, new HomeViewModelFactory()).get(HomeViewModel.class);
        mHomeViewModel.setContent(mContext);
        mHomeViewModel.chats().observe(this, new Observer<ResponseData<List<Chat>>>() {
            @Override
            public void onChanged(ResponseData<List<Chat>> chatList) {
                if (chatList == null) {
                    return;
                }
                // In large view the chat list is hidden, so a chat result only redraws the channel
                // adapter and skips the empty-view update.
                if (AppUtils.isLargeView()) {
                    mChannelViewAdapter.notifyDataSetChanged();
                    return;
                }
                // Only code 1000 replaces the adapter data. Any other code keeps the previous rows
                // but still re-evaluates the empty view from the adapter's current count.
                if (chatList.getCode() == 1000) {
                    chatBeanList = chatList.getData();
                    if (!TextUtils.isEmpty(deletedClusterId)) {
                        // Removes at most one entry: the first type-1 chat whose id equals
                        // deletedClusterId, then clears the id; entries with a null id are
                        // skipped. Example: id "g7" with rows [g7 type 0, g7 type 1] removes only
                        // the second row.
                        for (int i = 0; i < chatBeanList.size(); i++) {
                            if(chatBeanList.get(i).getItemId()!=null) {
                                if (chatBeanList.get(i).getItemId().equals(deletedClusterId) && chatBeanList.get(i).getType() == 1) {
                                    chatBeanList.remove(i);
                                    deletedClusterId = "";
                                    break;
                                }
                            }
                        }
                    }
                    mMessageAdapter.setData(chatBeanList);
                }
                showEmptyView(mMessageAdapter.getItemCount() == 0);
            }
        });
        // Paging results requested by onNextPage and onPrevPage. The flag passed to addData is
        // false for next-page results and true for previous-page results, which lets the adapter
        // tell the two apart.
        mHomeViewModel.getNextPageChatBeans().observe(this, new Observer<ResponseData<List<Chat>>>() {
            @Override
            public void onChanged(ResponseData<List<Chat>> chatList) {
                mMessageAdapter.addData(chatList.getData(), false);
            }
        });
        mHomeViewModel.getPrevPageChatBeans().observe(this, new Observer<ResponseData<List<Chat>>>() {
            @Override
            public void onChanged(ResponseData<List<Chat>> chatList) {
                mMessageAdapter.addData(chatList.getData(), true);
            }
        });
        // On code 1000 it may show the ten-device tip, then replaces the channel rows. The empty
        // view is re-evaluated for every code.
        mHomeViewModel.getChannelBeans().observe(this, new Observer<ResponseData<List<Channel>>>() {
            @Override
            public void onChanged(ResponseData<List<Channel>> channels) {
                if (channels.getCode() == 1000) {
                    LocalStore localStore = LocalStore.INSTANCE;
                    //在10设备以上提示
                    boolean isNotPopped = localStore.getBoolean("ten_device_tip_not_poped", true);
                    // The tip appears at most once while the LocalStore flag stays false. The flag
                    // is cleared before the dialog opens, so 10 channels trigger the tip, 9 do
                    // not, and a later list of 12 shows nothing.
                    if (channels.getData() != null && channels.getData().size() >= 10 && isNotPopped) {
                        localStore.putBoolean("ten_device_tip_not_poped", false);
                        showTenDeviceDialog();
                    }
                    mChannelViewAdapter.setData(channels.getData());
                }
                showEmptyView(mChannelViewAdapter.getItemCount() == 0);
            }
        });
        // The title is the tab name plus " (n)" only for a logged-in, non-personal build with a
        // nonzero count; the badge gets the same count. While the loading view shows, both are
        // forced to 0. Example: count 5, enterprise, not loading gives "<tab title> (5)" and badge
        // 5; in the personal version the title stays plain but the badge still shows 5.
        mHomeViewModel.unReadCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                StringBuilder title = new StringBuilder();
                title.append(getResources().getString(R.string.tab_title_home));
                if (count == null || !AppUtils.isLogin()) {
                    topBarLayout.setTitle(title);
                    setBadgeNumber(0);
                } else {
                    if (loadingProgressView.isShowing()) {
                        count = 0;
                    } else {
                        title.append(AppUtils.isPersonalVersion() || count == 0 ? "" : String.format(Locale.ROOT, " (%d)", count));
                    }
                    setBadgeNumber(count);
                    topBarLayout.setTitle(title);
                }
            }
        });
        // Every response ends the pull-to-refresh animation. Unless the code is 10001, it requests
        // the top list when top_chat is not stored yet and completes the round if all parts are
        // done. A 1000 response with the loading view hidden also reloads: channel view plus chats
        // in large view, chats only otherwise.
        mHomeViewModel.getChannelInitializationResp().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                mRefreshLayout.finishRefresh();
                if (responseData == null) {
                    return;
                }
                if (responseData.getCode() != 10001) {
                    if (!AppDatabase.getInstance().getPreferenceDao().getBoolean("top_chat")) {
                        mHomeViewModel.requestGetTopList();
                    }
                    if (mHomeViewModel.initializationFinish()) {
                        finishInitialization();
                    }
                }
                if (responseData.getCode() == 1000 && !loadingProgressView.isShowing()) {
                    requestData(AppUtils.isLargeView());
                }
            }
        });
        // Any non-null top-list response may be the last missing part, so completion is re-checked
        // here.
        mHomeViewModel.getTopListResp().observe(this, new Observer<ResponseData<WrapChannelGroup>>() {
            @Override
            public void onChanged(ResponseData<WrapChannelGroup> channelGroups) {
                if (channelGroups == null) {
                    return;
                }
                if (mHomeViewModel.initializationFinish()) {
                    finishInitialization();
                }
            }
        });
        // The first message-init response of a round marks the first page done and may complete
        // initialization. Later responses only clear loading and reload chats, and skip the reload
        // while the loading view is showing.
        mHomeViewModel.getMsgInitializationResp().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                if (responseData == null) {
                    return;
                }
                if (!firstPageFinished) {
                    firstPageFinished = true;
                    if (mHomeViewModel.initializationFinish()) {
                        finishInitialization();
                    }
                } else {
                    loading = false;
                    if (!loadingProgressView.isShowing()) {
                        requestData(false);
                    }
                }
            }
        });
        // A group list triggers the top-list request, whose answer the getTopListResp observer
        // handles, and then re-checks completion.
        mHomeViewModel.getAllGroupResult().observe(this, new Observer<ResponseData<GroupListBean>>() {
            @Override
            public void onChanged(ResponseData<GroupListBean> groupList) {
                if (groupList == null) {
                    return;
                }
                mHomeViewModel.requestGetTopList();
                if (mHomeViewModel.initializationFinish()) {
                    finishInitialization();
                }
            }
        });
        // Only the first page response of a round counts; once firstPageFinished is set, later
        // responses are ignored, and a null one before that is ignored too.
        mHomeViewModel.getMsgFirstPageResp().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                if (!firstPageFinished) {
                    if (responseData == null) {
                        return;
                    }
                    firstPageFinished = true;
                    if (mHomeViewModel.initializationFinish()) {
                        finishInitialization();
                    }
                }
            }
        });
        // Compares the invitations received with the list stored under enterprise_invite_list. Any
        // difference in size, id or order shows the Mine tab dot, and an identical list hides it.
        // The stored list is only read here, never updated.
        mHomeViewModel.getEnterpriseInvitationList().observe(this, new Observer<ResponseData<List<EnterpriseBean.EnterpriseListBean>>>() {
            @Override
            public void onChanged(ResponseData<List<EnterpriseBean.EnterpriseListBean>> responseData) {
                if (responseData.getCode() == 1000) {
                    EnterpriseBean invitedEnterpriseList = new EnterpriseBean();
                    invitedEnterpriseList.setEnterpriseList(responseData.getData());
                    boolean sameList = checkPreviousInvitationList(invitedEnterpriseList);
                    setMineBadge(sameList);
                }
            }
        });
        // After mark-all-read, requestData(true) reloads cached chats in message view, or the
        // channel view and chats in large view.
        mHomeViewModel.getSetAllReadResp().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                requestData(true);
            }
        });
    }

    /**
     * Runs on every setupView. When prevDbName is set and differs from the current database name,
     * it empties the chat list, replaces the unread observer, clears the stored init results and
     * sets loading false and firstPageFinished true, so the following initializationCheck starts a
     * fresh round. It always refreshes the title and badge and records the current name.
     */
    private void checkEnterpriseSwitch() {
        if ((!TextUtils.isEmpty(prevDbName) && !AppDatabase.getDbName().equals(prevDbName))) {
            mHomeViewModel.unReadCount().removeObservers(this);
            mMessageAdapter.setData(new ArrayList<>());
            // The replacement observer applies the same loading and personal-version rules as the
            // original, but it has no login check.
            mHomeViewModel.unReadCount().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer count) {
                    StringBuilder title = new StringBuilder(getResources().getString(R.string.tab_title_home));
                    if (count == null) {
                        setBadgeNumber(0);
                        topBarLayout.setTitle(title);
                        return;
                    }
                    if (!loadingProgressView.isShowing()) {
                        title.append(AppUtils.isPersonalVersion() || count == 0 ? "" : String.format(Locale.ROOT, " (%d)", count));
                    } else {
                        count = 0;
                    }
                    setBadgeNumber(count);
                    topBarLayout.setTitle(title);
                }
            });
            mHomeViewModel.cleanInitializationResult();
            loading = false;
            firstPageFinished = true;
        }
        refreshUnreadCount();
        prevDbName = AppDatabase.dbName;
    }

    /**
     * Returns true only when both lists have the same size and the same enterprise ids in the same
     * order. If the stored value is missing or fails to parse, the exception path uses an empty
     * list, so an empty invitation list counts as unchanged and any non-empty one as changed.
     * Example: stored [A, B] and received [B, A] gives false.
     */
    private boolean checkPreviousInvitationList(EnterpriseBean invitedEnterpriseList) {
        List<EnterpriseBean.EnterpriseListBean> invitedList = invitedEnterpriseList.getEnterpriseList();
        List<EnterpriseBean.EnterpriseListBean> previousInvitedList;
        try {
            previousInvitedList = new Gson().fromJson(LocalStore.INSTANCE.getString("enterprise_invite_list"), EnterpriseBean.class).getEnterpriseList();
        } catch (Exception e) {
            Timber.d("converting enterprise invite list error");
            previousInvitedList = new ArrayList<>();
        }
        if (previousInvitedList.size() != invitedList.size()) {
            return false;
        }
        for (int i = 0; i < previousInvitedList.size(); i++) {
            if (!invitedList.get(i).getEnterpriseId().equals(previousInvitedList.get(i).getEnterpriseId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Creates the device list view model. Only a logged-in personal-version user triggers an
     * initial device list request here, and no observer for it is registered in this fragment.
     */
    private void initDeviceListViewModel() {
        mDeviceListViewModel = new ViewModelProvider(this, new DeviceListViewModelFactory()).get(DeviceListViewModel.class);
        if (!AppUtils.isLogin()) {
            return;
        }
        if (AppUtils.isPersonalVersion()) {
            mDeviceListViewModel.requestDeviceList(null, false);
        }
    }

    /**
     * Set-top results: success toasts according to newMsgTopStatus and reloads through
     * requestData(true), while failure only toasts. Delete results: success stores the returned
     * item id in deletedClusterId so the next chat list drops that row, then reloads.
     */
    private void initMsgSettingViewModel() {
        mMsgSettingViewModel = new ViewModelProvider(this, new MsgSettingViewModelFactory()).get(MsgSettingViewModel.class);
        mMsgSettingViewModel.getSetTopResults().observe(this, new Observer<ResponseData<SetTopResponseBean>>() {
            @Override
            public void onChanged(ResponseData<SetTopResponseBean> topResponseResponseData) {
                if (topResponseResponseData.getCode() != 1000) {
                    ToastUtils.show(mContext, R.string.set_failed);
                } else {
                    if (newMsgTopStatus) {
                        ToastUtils.show(mContext, R.string.topped);
                    } else {
                        ToastUtils.show(mContext, R.string.untopped);
                    }
                    requestData(true);
                }
            }
        });
        mMsgSettingViewModel.getDeleteChatResp().observe(this, new Observer<ResponseData<String>>() {
            @Override
            public void onChanged(ResponseData<String> success) {
                if (success.getCode() == 1000) {
                    deletedClusterId = success.getData();
                    requestData(true);
                } else {
                    ToastUtils.show(mContext, R.string.delete_failed);
                }
            }
        });

    }

    /**
     * Both the enterprise-wide switch query and the per-device screenshot query end in
     * handleCommonResp, so either one updates the same stored preference.
     */
    private void initSnapshotTakingViewModel() {
        SnapshotTakingViewModelFactory factory = new SnapshotTakingViewModelFactory();
        mSnapshotTakingViewModel = new ViewModelProvider(this, factory).get(SnapshotTakingViewModel.class);
        mSnapshotTakingViewModel.getSwitchStateResp().observe(this, snapshotSwitchStateBeanResponseData -> {
            handleCommonResp(snapshotSwitchStateBeanResponseData);
        });

        mSnapshotTakingViewModel.getDeviceScreenshotState().observe(this, snapshotSwitchStateBeanResponseData -> {
            handleCommonResp(snapshotSwitchStateBeanResponseData);
        });
    }

    /**
     * Code 1000 stores isOn in the Preference table under snapshot_taking_switch. On failure, a
     * recognised IVM error code from getErrorCode takes priority over a recognised general code;
     * if neither checker recognises its code, nothing is shown.
     */
    private void handleCommonResp(ResponseData<SnapshotSwitchStateBean> responseData) {
        PreferenceDao preferenceDao = AppDatabase.getInstance().getPreferenceDao();
        if (responseData.getCode() == 1000) {
            boolean isOn = responseData.getData().isOn();
            preferenceDao.insert(new Preference("snapshot_taking_switch", isOn));

        } else {
            if (ErrorUtil.INSTANCE.checkIVMError(responseData.getErrorCode())) {
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
            } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
            }
        }
    }

    /**
     * Registers three observers. The unread system-message count drives the system row. Enterprise
     * info provides a logo for the popup avatar. Account info is saved as JSON under account_info
     * and provides a head image for the same avatar. Both sources load into userLogo, so the later
     * load replaces the earlier one.
     */
    private void initIconViewModel() {
        mChatViewModel = new ViewModelProvider(this, new ChatViewModelFactory()).get(ChatViewModel.class);
        mChatViewModel.getObservableUnreadSysMsgCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                if (count == null) {
                    return;
                }
                setSysMsgLayout(count);
            }
        });
        //调用接口获取企业信息
        orgViewModel = new ViewModelProvider(this, new OrganizationViewModelFactory()).get(OrganizationViewModel.class);
        orgViewModel.getEnterpriseInfo().observe(this, new Observer<ResponseData<EnterpriseInfo>>() {
            @Override
            public void onChanged(ResponseData<EnterpriseInfo> response) {
                if (response.getCode() == 1000) {
                    loadHeadImg(response.getData().getLogo());
                }
            }
        });
        loginViewModel = new ViewModelProvider(this, new LoginViewModelFactory()).get(LoginViewModel.class);
        loginViewModel.getAccountInfoResponse().observe(this, new Observer<ResponseData<AccountInfoBean>>() {
            @Override
            public void onChanged(ResponseData<AccountInfoBean> responseData) {
                if (responseData.getCode() == 1000) {
                    LocalStore.INSTANCE.putString("account_info", new Gson().toJson(responseData.getData()));
                    if (responseData.getData() != null) {
                        loadHeadImg(responseData.getData().getHeadUrl());
                    }
                } else {
                    if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Loads the image into the popup avatar with a circle crop. The placeholder depends on
     * userType, which initView reads from LocalStore before any response can arrive.
     */
    private void loadHeadImg(String url) {
        Glide.with(mContext).load(url)
                .placeholder(userType == 1 ? R.mipmap.icon_company_logo_default : R.mipmap.icon_head)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(userLogo);
    }

    private void initLiveEventBus() {
        // Hides the offline banner even for a null payload, then, for a non-null one, clears
        // loading and reloads chats from the current window.
        LiveEventBus.get("message_fetch_finish", ResponseData.class).observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                setNetworkViewGone();
                if (responseData == null) {
                    return;
                }
                loading = false;
                requestData(false);
            }
        });

        // A group created elsewhere opens its chat here through the same path as a RESULT_OK from
        // ChatActivity.
        LiveEventBus.get("group_create", Intent.class).observe(this, new Observer<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                if (intent != null) {
                    jumpChatForNewCreatedGroup(intent);
                }
            }
        });
        // Delays the banner so short drops never show it. When the first vendor check passes and
        // neither wifi nor mobile is connected, the banner is scheduled after 2 s and nothing else
        // runs. Otherwise a usable or connecting network cancels pending banners, hides the banner
        // and, unless the second vendor check passes, re-inits MainActivity services and setupView
        // after 1 s. No network schedules the banner after 3 s.
        LiveEventBus.get("NETWORK_STATE", NSMessage.class).observe(this, new Observer<NSMessage>() {
            @Override
            public void onChanged(NSMessage message) {
                Timber.d("connected : %s", NetWorkUtil.isNetworkAvailable());
                if (AppUtils.isVivo() && !message.isWifiConnected() && !message.isMobileConnected()) {
                    // postDelayed does not merge duplicates, so several offline events can queue
                    // the task more than once; the removeCallbacks below cancels all of them.
                    mHandler.postDelayed(mNetworkDisableTask, 2000);
                    return;
                }
                if (NetWorkUtil.isNetworkAvailable() || message.isWifiConnecting()) {
                    mHandler.removeCallbacks(mNetworkDisableTask);
                    mLayoutNetworkUnavailable.setVisibility(View.GONE);
                    if (!AppUtils.isHuawei()) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The delayed task can run after the fragment is detached, so it
                                // stops when there is no activity. The cast requires MainActivity
                                // as the host.
                                if (getActivity() == null) {
                                    return;
                                }
                                ((MainActivity) (getActivity())).initService();
                                setupView();
                            }
                        }, 1000);
                    }
                } else if (!NetWorkUtil.isNetworkAvailable()) {
                    mHandler.postDelayed(mNetworkDisableTask, 3000);
                }
            }
        });
    }

    /**
     * Shows the no-network banner. It is only ever posted with a delay and cancelled by
     * removeCallbacks when connectivity returns. The null check covers a run before initView has
     * bound the banner.
     */
    private Runnable mNetworkDisableTask = new Runnable() {
        @Override
        public void run() {
            if (mLayoutNetworkUnavailable != null) {
                mLayoutNetworkUnavailable.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only the camera request continues after a grant: it opens the capture screen, whose
        // result returns as REQUEST_ADD_DEVICE.
        if (requestCode == REQUEST_CAMERA) {
            Intent intent = new Intent(mActivity, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_ADD_DEVICE);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public int layoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Binds views from the fragment layout and from the popup's content view. popWindow must be
     * created before any of the popup lookups. The refresh layout and header must be bound before
     * initRecyclerView uses them.
     */
    @Override
    public void initView(View v) {
        mMessageRv = v.findViewById(R.id.message_rv);
        mChannelRv = v.findViewById(R.id.channel_rv);
        mSysMsgLayout = v.findViewById(R.id.home_sys_msg_layout);
        mSysMsgLayout.setOnClickListener(this);
        mSysMsgTv = v.findViewById(R.id.channel_view_unread_count);
        mSysMsgDot = v.findViewById(R.id.unread_red_dot);
        mSysMsgLayout.setOnClickListener(this);
        mRefreshLayout = v.findViewById(R.id.chat_refresh_layout);
        mClassicsHeader = v.findViewById(R.id.chat_refresh_header);
        homeEmptyView = v.findViewById(R.id.home_empty_view);
        homeLoginView = v.findViewById(R.id.home_login);
        popWindow = new HomePopupWindow(mContext);
        popupView = popWindow.getContentView();
        userLogo = popupView.findViewById(R.id.home_popup_user_logo);
        loadingProgressView = v.findViewById(R.id.loading_progress_view);
        mLayoutNetworkUnavailable = v.findViewById(R.id.layout_network_unavailable);
        mLayoutNetworkUnavailable.setOnClickListener(this);
        mHomeEmptyPersonalView = v.findViewById(R.id.home_empty_view_personal);
        homeToSwitchAccountRL = popupView.findViewById(R.id.home_to_switch_account);
        SwitchUserTV = popupView.findViewById(R.id.home_popup_user_name);
        homeToAddDeviceLL = popupView.findViewById(R.id.home_to_add_dev);
        homeToAddGroupLL = popupView.findViewById(R.id.home_to_add_group);
        homeToSwitchView = popupView.findViewById(R.id.home_to_switch_view);
        homeToAllRead = popupView.findViewById(R.id.home_to_all_read);
        searchButton = v.findViewById(R.id.event_track_search_button);
        addButton = v.findViewById(R.id.add_button);
        topBarLayout = v.findViewById(R.id.home_topbar_layout);
        addDeviceBtn = v.findViewById(R.id.home_empty_add_dev);

        // initRecyclerView creates the adapters that later observers and showRecycler depend on.
        // With no network at this point, the banner appears after 1 s unless a NETWORK_STATE event
        // cancels it first.
        initRecyclerView();
        topBarLayout.setTitle(R.string.tab_title_home);
        userType = LocalStore.INSTANCE.getInt("user_type");
        initBtns(v);
        showRecycler();
        if (!NetWorkUtil.isNetworkAvailable()) {
            mHandler.postDelayed(mNetworkDisableTask, 1000);
        }
    }

    /**
     * Enterprise only. It shows the stored enterprise name and requests enterprise info, whose
     * logo reaches the avatar through the orgViewModel observer. Enterprise users without the
     * manager role lose the add-device entry, and everyone else gets it back.
     */
    private void popupWindowInit() {
        if (AppUtils.isPersonal()) {
            return;
        }
        SwitchUserTV.setText(LocalStore.INSTANCE.getString("enterprise_name"));
        orgViewModel.requestEnterpriseInfo(LocalStore.INSTANCE.getString("current_enterprirse"));
        if (AppUtils.isEnterpriseUser() && !LocalStore.INSTANCE.getBoolean("enterprise_role_manager", false)/*如果只是普通成员，不显示添加设备*/) {
            homeToAddDeviceLL.setVisibility(View.GONE);
        } else {
            homeToAddDeviceLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires search, add, login, account switch and the popup entries. The add button only opens
     * the popup when it is closed, with set-top disabled in large view. Add device needs CAMERA:
     * without it, the permission is requested and onPermissionsGranted opens the capture screen
     * later; with it, the screen opens only when online. Each popup entry closes the popup.
     */
    private void initBtns(@NonNull View v) {
        v.findViewById(R.id.event_track_search_button).setOnClickListener(v1 -> startActivity(new Intent(mContext, SearchActivity.class)));
        v.findViewById(R.id.add_button).setOnClickListener(v12 -> {
            if (!popWindow.isShowing()) {
                if (AppUtils.isLargeView()) {
                    popWindow.setEnableClickSetTop(false);
                } else {
                    popWindow.setEnableClickSetTop(true);
                }
                popWindow.show(v12, getTabLocation());
            }
        });
        v.findViewById(R.id.btn_login).setOnClickListener(v13 -> startActivity(new Intent(mContext, LoginActivity.class)));
        if (AppUtils.isPersonalVersion()) {
            homeToSwitchAccountRL.setVisibility(View.GONE);
        } else {
            homeToSwitchAccountRL.setOnClickListener(v14 -> {
                Intent SwitchUserIntent = new Intent(mContext, EnterpriseSwitchActivity.class);
                startActivityForResult(SwitchUserIntent, SELECT_USER_TYPE);
                popWindow.dismiss();
            });
        }
        // Hides add-device for type-1 users without the manager role; popupWindowInit applies its
        // own version of this rule on each setupView.
        if (LocalStore.INSTANCE.getInt("user_type") == 1 && !LocalStore.INSTANCE.getBoolean("enterprise_role_manager", false)) {
            homeToAddDeviceLL.setVisibility(View.GONE);
        }
        homeToAddDeviceLL.setOnClickListener(v15 -> {
            String[] perms = new String[]{Manifest.permission.CAMERA};
            if (!EasyPermissions.hasPermissions(mContext, perms)) {
                EasyPermissions.requestPermissions(this, getString(R.string.permission_request, CommonPermissionUtils.getInstance().getNameByPermissionArray(mContext, perms)), REQUEST_CAMERA, perms);
            } else {
                if (isNetworkConnected(mContext)) {
                    Intent intent = new Intent(mContext, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_ADD_DEVICE);
                } else {
                    ToastUtils.show(mActivity, R.string.error_no_net);
                }
            }
            popWindow.dismiss();
        });
        homeToAddGroupLL.setOnClickListener(v16 -> {
            Intent intent = new Intent(mContext, SelectVideoSpotActivity.class);
            intent.putExtra("operate_type", 0);
            // onActivityResult handles 1001 by opening the newly created group's chat.
            startActivityForResult(intent, 1001);
            popWindow.dismiss();
        });
        v.findViewById(R.id.home_empty_add_dev).setOnClickListener(v17 -> {
            // The empty-state button refuses with a toast for an enterprise user with no
            // enterprise; otherwise it toggles the view mode like the popup's switch entry.
            if (AppUtils.hasNoEnterprise() && AppUtils.isEnterpriseUser()) {
                ToastUtils.show(mActivity, R.string.no_enterprise);
                return;
            }
            switchView();
        });
        homeToSwitchView.setOnClickListener(v18 -> {
            switchView();
            popWindow.dismiss();
        });
        homeToAllRead.setOnClickListener(v19 -> {
            mHomeViewModel.requestAllRead();
            popWindow.dismiss();
        });
    }

    /**
     * Screen Y of MainActivity's tab bar, read with getLocationOnScreen. It anchors the popup and
     * is used by getDirection. The cast assumes MainActivity is the host and fails when the
     * fragment is detached.
     */
    private int getTabLocation() {
        MainActivity mainActivity = (MainActivity) getActivity();
        int[] location = new int[2];
        mainActivity.getTabLayout().getLocationOnScreen(location);
        return location[1];
    }

    /**
     * Builds the join point and runs the page-tracking advice, which executes the real body first
     * and then records a page entry.
     */
    @Override
    public void onResume() {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
        onResume_aroundBody3$advice(this, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * The actual onResume body. setupView re-checks login and enterprise state and reloads the
     * lists on every resume.
     */
    private static final void onResume_aroundBody2(HomeFragment fragment, JoinPoint joinPoint) {
        fragment.superOnResume();
        fragment.setupView();
    }

    // page tracking advice woven around onResume
    private static final void onResume_aroundBody3$advice(HomeFragment fragment, JoinPoint joinPoint, TrackPageAspect aspectOfTrackPageAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Any throwable from the body, checked or not, is rethrown as an IllegalStateException
        // that carries the stack trace text.
        try {
            onResume_aroundBody2(fragment, proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        // Records only methods annotated with PageTrackPoint in classes listed in
        // AspectUtils.trackSet. The class name picks the stack, and Activity is tested before
        // Fragment, so a name containing both goes to the page stack.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo trackTimeInfo = new TrackTimeInfo();
            trackTimeInfo.setClassName(className);
            trackTimeInfo.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(trackTimeInfo);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(trackTimeInfo);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry", DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspectOfTrackPageAspect, className);
        }
    }

    /**
     * Lets the static body call super.onResume, which a static method cannot reach directly.
     */
    private void superOnResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Packs this fragment and the join point into a closure and hands it to
        // TrackPageAspect.onDestroyFragmentTriggered, which reaches the body through
        // onPause_aroundBody0.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
        TrackPageAspect aspectOfTrackPageAspect = TrackPageAspect.aspectOf();
        Object[] args = {this, joinPoint};
        aspectOfTrackPageAspect.onDestroyFragmentTriggered(new HomeFragment$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    // invoked by the woven closure for onPause
    public static final void onPause_aroundBody0(HomeFragment fragment, JoinPoint joinPoint) {
        fragment.superOnPause();
    }

    private void superOnPause() {
        super.onPause();
    }

    private void deleteMessageFromList(Chat chat) {
        // Only sends the delete request. The row disappears when getDeleteChatResp reports code
        // 1000 and the reload runs.
        mMsgSettingViewModel.requestDeleteChat(chat.getItemId(), chat.getType());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Sets the banner at once from the current connection state, independent of the delayed
        // task that initView may have posted.
        super.onActivityCreated(savedInstanceState);
        if (NetWorkUtil.checkNetConnected(mActivity)) {
            Timber.d("available");
            mLayoutNetworkUnavailable.setVisibility(View.GONE);
        } else {
            Timber.d("not available");
            mLayoutNetworkUnavailable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * False for a null context or no active network; otherwise NetworkInfo.isAvailable, which does
     * not require the network to be fully connected.
     */
    private boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Starts idle: loading false and firstPageFinished true, so the first initializationCheck
     * neither mistakes itself for a running round nor shows loading for a page that was never
     * requested.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        loading = false;
        firstPageFinished = true;
    }

    /**
     * Ignores every result without data. 1001 with RESULT_OK opens the new group's chat. A chat
     * returning under listenGroupCreateCode updates its row's name and title, reopens a chat on
     * RESULT_OK, or marks the cluster for removal on 101. An account switch updates the name,
     * re-inits MainActivity services and clears init results. A capture result of 107 shows a
     * rename-failure toast, using a separate message for error 3208.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            String groupId = data.getStringExtra("id");
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("id", groupId);
            intent.putExtra("type", 1);
            startActivityForResult(intent, listenGroupCreateCode);
        } else if (requestCode == listenGroupCreateCode) {
            String deviceChannelIds = data.getStringExtra("id");
            String chatName = data.getStringExtra("chat_name");
            String title = data.getStringExtra("title");
            int triggerType = data.getIntExtra("type", 0);
            if (!TextUtils.isEmpty(deviceChannelIds)) {
                mMessageAdapter.refreshChatInfo(deviceChannelIds, triggerType, chatName, title);
            }
            if (resultCode == Activity.RESULT_OK) {
                jumpChatForNewCreatedGroup(data);
            } else if (resultCode == listenGroupDeleteCode) {
                if (!TextUtils.isEmpty(deviceChannelIds)) {
                    deletedClusterId = deviceChannelIds;
                }
            }
        } else if (requestCode == SELECT_USER_TYPE && resultCode == Activity.RESULT_OK) {
            SwitchUserTV.setText(data.getStringExtra("user_name"));
            ((MainActivity) (getActivity())).initService();
            mHomeViewModel.cleanInitializationResult();
        } else if (requestCode == REQUEST_ADD_DEVICE && resultCode == ADD_DEVICE_MODIFY_NAME_FAILED) {
            int code = data.getIntExtra("error_code", 0);
            if (code == 3208) {
                ToastUtils.show(mContext, R.string.device_offline_rename_failed);
            } else {
                ToastUtils.show(mContext, R.string.add_device_rename_failed);
            }
        }
    }

    /**
     * Opens the chat for the group id in data as type 1, with listenGroupCreateCode so its result
     * loops back into onActivityResult. A null or empty id does nothing. Reached from group_create
     * events and from a chat returning RESULT_OK.
     */
    private void jumpChatForNewCreatedGroup(@NotNull Intent data) {
        String groupId = data.getStringExtra("id");
        if (groupId == null || groupId.equals("")) {
            return;
        }
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("id", groupId);
        intent.putExtra("type", 1);
        startActivityForResult(intent, listenGroupCreateCode);
    }

    /**
     * Mine tab badge without a number: two spaces at 10 sp make a small dot, visible only when the
     * invitation list changed.
     */
    private void setMineBadge(boolean sameList) {
        TabConfigStrategy tabConfigStrategy = ((MainActivity) getActivity()).getStrategy();
        tabConfigStrategy.getmMineBadge().setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tabConfigStrategy.getmMineBadge().setText("  ");
        tabConfigStrategy.getmMineBadgeLayout().setVisibility(sameList ? View.GONE : View.VISIBLE);
        tabConfigStrategy.getmMineBadgeLayout().requestLayout();
    }

    /**
     * Message tab badge: 0 hides it, 1 to 99 shows the number, and anything above 99 hides the
     * number and shows the red dot instead. Example: 150 leaves the layout visible, sets empty
     * text and shows the dot.
     */
    private void setBadgeNumber(int count) {
        TabConfigStrategy tabConfigStrategy = ((MainActivity) getActivity()).getStrategy();
        boolean isMoreThan99 = count > 99;
        tabConfigStrategy.getmMessageBadgeLayout().setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        tabConfigStrategy.getmMessageBadge().setVisibility(isMoreThan99 ? View.GONE : View.VISIBLE);
        tabConfigStrategy.getMessageUnreadRedDot().setVisibility(isMoreThan99 ? View.VISIBLE : View.GONE);
        tabConfigStrategy.getmMessageBadge().setText(isMoreThan99 ? "" : String.valueOf(count));
        tabConfigStrategy.getmMessageBadgeLayout().requestLayout();
    }

    /**
     * Rebuilds title and badge from the view model's current count, with the same loading and
     * personal-version rules as the unReadCount observer. It posts to the UI thread through
     * getActivity(), so it requires an attached activity.
     */
    private void refreshUnreadCount() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuilder title = new StringBuilder(getResources().getString(R.string.tab_title_home));
                int unReadCount = mHomeViewModel.getUnreadCount();
                if (!loadingProgressView.isShowing()) {
                    title.append(AppUtils.isPersonalVersion() || unReadCount == 0 ? "" : String.format(Locale.ROOT, " (%d)", unReadCount));
                } else {
                    unReadCount = 0;
                }
                setBadgeNumber(unReadCount);
                topBarLayout.setTitle(title);
            }
        });
    }

    /**
     * In message view, isResetData reloads from the cache through requestCachedChats. In large
     * view the flag has no effect: the channel view is always requested, and chats always go
     * through requestChats.
     */
    private void requestData(boolean isResetData) {
        //恢复数据
        if (isResetData && !AppUtils.isLargeView()) {
            requestCachedChats();
        } else {
            if (AppUtils.isLargeView()) {
                mHomeViewModel.requestChannelView();
            }
            requestChat();
        }
    }

    /**
     * Keeps the reloaded window as large as what the adapter already holds. Up to PAGE_SIZE rows
     * reloads 400 from offset 0; more rows reload that many from the adapter's head. Example: 650
     * rows with head 200 gives requestChats(650, 200); 30 rows gives requestChats(400, 0).
     */
    private void requestChat() {
        if (mMessageAdapter.getData() == null || mMessageAdapter.getData().isEmpty() || mMessageAdapter.getData().size() <= PAGE_SIZE) {
            mHomeViewModel.requestChats(PAGE_SIZE, 0);
        } else {
            mHomeViewModel.requestChats(mMessageAdapter.getData().size(), mMessageAdapter.getHead());
        }
    }

    private void requestCachedChats() {
        // Same window rule as requestChat, applied to the local cache.
        if (mMessageAdapter.getData() == null || mMessageAdapter.getData().isEmpty() || mMessageAdapter.getData().size() <= PAGE_SIZE) {
            mHomeViewModel.requestCachedChats(PAGE_SIZE, 0);
        } else {
            mHomeViewModel.requestCachedChats(mMessageAdapter.getData().size(), mMessageAdapter.getHead());
        }
    }

    private void setNetworkViewGone() {
        if (mLayoutNetworkUnavailable != null && mLayoutNetworkUnavailable.getVisibility() == View.VISIBLE) {
            mLayoutNetworkUnavailable.setVisibility(View.GONE);
        }
    }

    /**
     * Pull-to-refresh exists only in the personal version, where it runs
     * initializationCheck(true); other builds disable it. The channel list is also built only
     * there, so mChannelViewAdapter stays null otherwise, which shouldShowLoading checks for.
     */
    private void initRecyclerView() {
        initMessageRecyclerView();
        if (AppUtils.isPersonalVersion()) {
            initChannelRecyclerView();
            mClassicsHeader.setEnableLastTime(false);
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout layout) {
                    initializationCheck(true);
                }
            });
        } else {
            mRefreshLayout.setEnableRefresh(false);
        }
    }

    private void initMessageRecyclerView() {
        mMessageAdapter = new HomeAdapter(mContext);
        mMessageRv.setLayoutManager(new LinearLayoutManager(mContext));
        mMessageRv.setAdapter(mMessageAdapter);
        mMessageRv.setHasFixedSize(true);
        mMessageRv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Negative delta means the list moved up. Example: scrollY 120 with oldScrollY 300
                // gives -180, so true is passed.
                mMessageAdapter.setScrollDirection(scrollY - oldScrollY < 0);
            }
        });
        mMessageAdapter.setOnItemClickListener(new HomeAdapter.OnItemClickListener() {
            @Override
            public boolean getDirection(int position) {
                // True when the tab bar top lies at least 60 dp, converted to pixels, below
                // position. Example: tab at 1800 px and 60 dp equal to 180 px: position 1650
                // leaves 150, so false.
                return getTabLocation() - position >= ScreenUtils.dip2px(60);
            }

            @Override
            public void onItemClick(Chat chatBean, int index, String title) {
                // listenGroupCreateCode makes the chat's result, such as a rename or a delete,
                // arrive in onActivityResult.
                ChatActivity.startAction(mActivity, chatBean.getItemId(), chatBean.getType(), chatBean.getType(), title, index, listenGroupCreateCode);
            }

            @Override
            public void onImageClick(View view, String deviceChannelId, String chatName, String deviceId, int type, int position) {
                // Without a channel id, types 0 and 1 get their own toast and other types get
                // nothing. For type 0, the snapshot switch state is refreshed first: per device in
                // the personal version, using the part of deviceId before the first '/', otherwise
                // the enterprise-wide switch. Then loading shows and format info is requested; its
                // observer opens the view.
                if (TextUtils.isEmpty(deviceChannelId)) {
                    if (type == 0) {
                        ToastUtils.show(mActivity, R.string.no_channel_tip);
                    } else if (type == 1) {
                        ToastUtils.show(mActivity, R.string.cluster_no_channel_tip);
                    }
                    return;
                }
                if (type == 0) {
                    if (AppUtils.isPersonalVersion()) {
                        mSnapshotTakingViewModel.queryDeviceScreenshotState(deviceId.split("/")[0]);
                    } else {
                        mSnapshotTakingViewModel.getSnapshotTakingSwitchState();
                    }
                }
                loading(false);
                mHomeViewModel.getChannelFormatInfo(deviceChannelId, position, chatName, type);
            }

            @Override
            public void onNextPage() {
                // An empty adapter has no tail to page from, so nothing is requested. Otherwise
                // PAGE_SIZE cached rows after the tail are loaded.
                if (mMessageAdapter.getData() == null || mMessageAdapter.getData().size() == 0) {
                    return;
                }
                mHomeViewModel.requestCachedChats(mMessageAdapter.getTail(), PAGE_SIZE, true);
            }

            @Override
            public void onPrevPage() {
                if (mMessageAdapter.getData() == null || mMessageAdapter.getData().size() == 0) {
                    return;
                }
                // Loads the block before the head, clamped at 0. Head 1000 loads from 600 with
                // count 400. Head 150 gives fromId -250, so it loads from 0 with count 150 and
                // stops at the head without overlapping it.
                int fromId = mMessageAdapter.getHead() - PAGE_SIZE;
                mHomeViewModel.requestCachedChats(Math.max(fromId, 0), fromId < 0 ? mMessageAdapter.getHead() : PAGE_SIZE, false);
            }
        });
        mMessageAdapter.setBubbleCallback(new Action3<String, Chat, View>() {
            @Override
            public void call(String action, Chat chatBean, View parent) {
                // Menu actions arrive as strings; any other string is ignored.
                if ("setMsgTop".equals(action)) {
                    setMsgTopStatus(chatBean, parent);
                } else if ("setMsgUnread".equals(action)) {
                    setMsgUnreadStatus(chatBean, parent);
                } else if ("setMsgDelete".equals(action)) {
                    showDeleteMessageDialog(chatBean, parent);
                }
            }
        });
    }

    private void initChannelRecyclerView() {
        mChannelViewAdapter = new ChannelViewAdapter();
        mChannelRv.setLayoutManager(new LinearLayoutManager(mContext));
        mChannelRv.setAdapter(mChannelViewAdapter);
        mChannelRv.setHasFixedSize(true);
        // Thumbnail taps refresh the snapshot state, show loading and request format info as type
        // 0 with no chat name. Message taps open the channel's chat as type 0, passing itemId as
        // the title. The more button opens the menu dialog.
        mChannelViewAdapter.setOnItemClickListener(mActivity, new ChannelViewAdapter.OnItemClickListener() {
            @Override
            public void onThumbnailClicked(String deviceChannelId, int position, Channel channel) {
                if (AppUtils.isPersonalVersion()) {
                    mSnapshotTakingViewModel.queryDeviceScreenshotState(channel.getParentDeviceId());
                } else {
                    mSnapshotTakingViewModel.getSnapshotTakingSwitchState();
                }
                loading(false);
                mHomeViewModel.getChannelFormatInfo(deviceChannelId, position, null, 0);
            }

            @Override
            public void onMessageClicked(String itemId, int type) {
                ChatActivity.startAction(mActivity, itemId, 0, 0, itemId, type, listenGroupCreateCode);
            }

            @Override
            public void onMoreBtnClicked(Channel channel) {
                showViewMenuDialog(channel);
            }
        });
    }

    /**
     * The mode must be toggled first, because setSysMsgLayout, showRecycler and setupView all read
     * the new mode.
     */
    private void switchView() {
        AppUtils.switchMessageView();
        setSysMsgLayout(mChatViewModel.getUnreadSysMsgCount());
        showRecycler();
        setupView();
    }

    private void showRecycler() {
        // Only the personal version can show the channel list; every other build always shows the
        // chat list.
        if (AppUtils.isPersonalVersion()) {
            mChannelRv.setVisibility(AppUtils.isLargeView() ? View.VISIBLE : View.GONE);
            mMessageRv.setVisibility(AppUtils.isLargeView() ? View.GONE : View.VISIBLE);
        } else {
            mChannelRv.setVisibility(View.GONE);
            mMessageRv.setVisibility(View.VISIBLE);
        }
    }

    private void setChannelTop(boolean isTop, String itemId) {
        // Sends the inverted state and keeps it for the toast; channels are always sent as item
        // type 0.
        newMsgTopStatus = !isTop;
        mMsgSettingViewModel.setTop(itemId, 0, newMsgTopStatus);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setSysMsgLayout(int count) {
        // Small view never shows the system row. Otherwise it shows when device upgrade messages
        // are pinned, even with 0 unread and the count hidden, or when count is above 0.
        if (AppUtils.isSmallView()) {
            mSysMsgLayout.setVisibility(View.GONE);
        } else {
            if (LocalStore.INSTANCE.getBoolean("device_upgrade_message_top", false)) {
                setSysMsgTv(count);
                mSysMsgLayout.setVisibility(View.VISIBLE);
            } else if (count > 0) {
                setSysMsgTv(count);
                mSysMsgLayout.setVisibility(View.VISIBLE);
            } else {
                mSysMsgLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        // Order matters: initHomeViewModel creates the view model that observeChannelFormatInfo
        // observes, and initIconViewModel creates orgViewModel and mChatViewModel, which setupView
        // and popupWindowInit use on resume.
        super.onViewCreated(v, savedInstanceState);
        initHomeViewModel();
        observeChannelFormatInfo();
        initDeviceListViewModel();
        initMsgSettingViewModel();
        initSnapshotTakingViewModel();
        initIconViewModel();
        initLiveEventBus();
    }

    /**
     * 设备数达到10台时引导用户切换视图，只提示一次
     */
    private void showTenDeviceDialog() {
        // Builds a new dialog on each call; the positive button toggles the view mode before
        // closing.
        TipDialog dialog = new TipDialog(mActivity);
        dialog.setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                switchView();
                dialog.dismiss();
            }
        });
        dialog.setTitle(getString(R.string.tip_switch_view));
        dialog.setNegative(getString(R.string.tip_not_now));
        dialog.setPositive(getString(R.string.tip_switch));
        dialog.setMessage(getString(R.string.tip_msg_ten_device));
        dialog.show();
    }

    /**
     * Built once and reused; if it is already showing, a second failure does nothing. Retry clears
     * the init results and runs initializationCheck(false). finishInitialization clears loading
     * right after opening this dialog, so that check is not stopped by the in-flight guard.
     */
    private void showRetryInitializationDialog() {
        if (mChannelInitDialog == null) {
            mChannelInitDialog = new TipDialog(mActivity);
            mChannelInitDialog.setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onNegativeClick() {
                    mChannelInitDialog.dismiss();
                }

                @Override
                public void onPositiveClick() {
                    mHomeViewModel.cleanInitializationResult();
                    initializationCheck(false);
                    mChannelInitDialog.dismiss();
                }
            });
            mChannelInitDialog.setTitle(getString(R.string.channel_init_failed_tip));
            mChannelInitDialog.setNegative(getString(R.string.tip_not_now));
            mChannelInitDialog.setPositive(getString(R.string.retry));
        }
        if (mChannelInitDialog.isShowing()) {
            return;
        }
        mChannelInitDialog.show();
    }

    private void setSysMsgTv(int count) {
        // 0 or less hides the count. With device-upgrade do-not-disturb on, the count view shows
        // two spaces as a plain mark and the red dot is hidden. Otherwise 1 to 99 shows the number
        // and anything above 99 shows only the red dot.
        if (count <= 0) {
            mSysMsgTv.setVisibility(View.GONE);
        } else {
            mSysMsgTv.setVisibility(View.VISIBLE);
            boolean isUnreadMessageDisturb = LocalStore.INSTANCE.getBoolean("device_upgrade_not_disturb", false);
            if (isUnreadMessageDisturb) {
                mSysMsgTv.setText("  ");
                mSysMsgDot.setVisibility(View.GONE);
            } else {
                mSysMsgTv.setText(count > 99 ? "" : String.format(Locale.ROOT, "%d", count));
                mSysMsgDot.setVisibility(count > 99 ? View.VISIBLE : View.GONE);
                mSysMsgTv.setVisibility(count > 99 ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void setupView() {
        // Logged out: loading is cleared, unread observers are detached, init results, title and
        // badge are reset and the login view shows. The observers come back only through
        // checkEnterpriseSwitch or a new initHomeViewModel.
        if (!AppUtils.isLogin()) {
            stopLoading();
            mHomeViewModel.unReadCount().removeObservers(this);
            mHomeViewModel.cleanInitializationResult();
            topBarLayout.setTitle(R.string.tab_title_home);
            setBadgeNumber(0);
            showEmptyView(true);
            return;
        }
        // Non-personal builds always request the invitation list. With no enterprise they show the
        // personal empty view, hide search and add, and stop before any loading or chat request.
        if (!AppUtils.isPersonalVersion()) {
            mHomeViewModel.requestInvitationEnterpriseList();
            if (AppUtils.hasNoEnterprise()) {
                homeEmptyView.setVisibility(View.GONE);
                mHomeEmptyPersonalView.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                return;
            } else {
                mHomeEmptyPersonalView.setVisibility(View.GONE);
            }
        } else {
            mHomeEmptyPersonalView.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            setSysMsgLayout(mChatViewModel.getUnreadSysMsgCount());
        }
        checkEnterpriseSwitch();
        // Cached chats are requested before initializationCheck, so the list fills from local data
        // while the network round runs.
        requestData(true);
        initializationCheck(false);
        popupWindowInit();
    }

    /**
     * show empty hint
     *
     * @param show show
     */
    private void showEmptyView(boolean show) {
        // Logged out shows the login view and hides search and add. A non-personal build with no
        // enterprise shows the personal empty view. Otherwise the empty view shows only when show
        // is true and loading is hidden. The add-device button additionally needs an empty channel
        // table and a user who is not a non-manager type-1 member.
        if (!AppUtils.isLogin()) {
            homeLoginView.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            return;
        }
        if (!AppUtils.isPersonalVersion() && AppUtils.hasNoEnterprise()) {
            homeEmptyView.setVisibility(View.GONE);
            mHomeEmptyPersonalView.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        } else {
            mHomeEmptyPersonalView.setVisibility(View.GONE);
            homeEmptyView.setVisibility(show && !loadingProgressView.isShowing() ? View.VISIBLE : View.GONE);
            searchButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            homeLoginView.setVisibility(View.GONE);

            AppDatabase appDb = AppDatabase.getInstance();
            LocalStore localStore = LocalStore.INSTANCE;
            if (localStore.getInt("user_type") == 1 && localStore.getBoolean("enterprise_role_manager", false) == false/*如果只是普通成员，不显示添加设备*/) {
                addDeviceBtn.setVisibility(View.GONE);
            } else {
                if (appDb.getChannelDao().channelIsEmpty() && homeEmptyView.getVisibility() == View.VISIBLE) {
                    addDeviceBtn.setVisibility(View.VISIBLE);
                } else {
                    addDeviceBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * show loading
     */
    private void showLoading() {
        // When shouldShowLoading is false, nothing changes and the buttons stay enabled; otherwise
        // search and add are disabled with grey icons until stopLoading.
        if (!shouldShowLoading()) {
            return;
        }
        showChannelLoading();
        searchButton.setEnabled(false);
        searchButton.setImageResource(R.mipmap.icon_search_disable);
        addButton.setEnabled(false);
        addButton.setImageResource(R.mipmap.icon_add_disable);
    }

    private void showChannelLoading() {
        loadingProgressView.show();
    }

    /**
     * stop loading
     */
    private void stopLoading() {
        // The loading view is hidden before refreshUnreadCount, so the title update sees it hidden
        // and shows the real count instead of 0.
        hideChannelLoading();
        refreshUnreadCount();
        //searchButton display
        searchButton.setEnabled(true);
        searchButton.setImageResource(R.mipmap.icon_search);
        //addButton display
        addButton.setEnabled(true);
        addButton.setImageResource(R.mipmap.icon_add);
    }

    private void hideChannelLoading() {
        loadingProgressView.hide();
    }

    private void showViewMenuDialog(Channel channel) {
        // Any menu entry other than privacy masking is treated as the set-top toggle for this
        // channel. Privacy masking only reloads the lists.
        mViewMenuDialog = new ViewMenuDialog(mActivity, channel, mActivity);
        mViewMenuDialog.show();
        mViewMenuDialog.setAdapterClickedListener((v, text) -> {
            if (TextUtils.equals(text, mContext.getString(R.string.privacy_masking))) {
                requestData(false);
            } else {
                setChannelTop(channel.isTop(), channel.getDeviceChannelId());
            }
        });
    }

    private void showDeleteMessageDialog(Chat chatBean, View parent) {
        // The dialog is created once, but its listener is replaced on every call so the positive
        // button deletes the chat passed now. The row's background is reset to white once the
        // dialog is shown.
        if (mMessageDeleteDialog == null) {
            mMessageDeleteDialog = new ClearMessageDialog(mActivity);
        }
        mMessageDeleteDialog.setOnClickBottomListener(new ClearMessageDialog.OnClickBottonListener() {
            @Override
            public void onNegativeClick() {
                mMessageDeleteDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                mMessageDeleteDialog.dismiss();
                deleteMessageFromList(chatBean);
            }
        });
        mMessageDeleteDialog.show();
        mMessageDeleteDialog.setPositiveBtnText(getResources().getString(R.string.delete));
        mMessageDeleteDialog.setMessage(getResources().getString(R.string.dialog_delete_spot_msg_tip));
        parent.setBackgroundResource(R.color.white);
    }

    private void setMsgUnreadStatus(Chat chatBean, View parent) {
        int unreadSign;
        // Toggles the read state: a chat with 0 unread is marked unread (1), and any other is
        // marked read (0).
        if (chatBean.getUnreadAmount() == 0) {
            unreadSign = 1;
        } else {
            unreadSign = 0;
        }
        // A system chat (type 2) changes its state through the chat view model and reloads from
        // the cache directly.
        if (chatBean.getType() == 2) {
            mChatViewModel.setSystemChatUnRead(unreadSign);
            requestCachedChats();
        } else {
            // A one-shot observer is added before the request. After its first callback it clears
            // the stored response and removes itself, so repeated taps do not stack observers.
            // Success refreshes the alarm unread count for this chat before reloading.
            mHomeViewModel.getSetMessageUnreadResp().observe(this, new Observer<ResponseData>() {
                @Override
                public void onChanged(ResponseData responseData) {
                    if (responseData.getCode() != 1000) {
                        ToastUtils.show(mContext, R.string.no_alarm);
                    } else {
                        AlarmSyncUtil.refreshUnreadCount(chatBean.getItemId(), chatBean.getType());
                        requestCachedChats();
                    }
                    mHomeViewModel.clearSetMessageUnreadResp();
                    mHomeViewModel.getSetMessageUnreadResp().removeObserver(this);
                }
            });
            mHomeViewModel.requestSetMessageUnread(chatBean.getItemId(), chatBean.getType(), unreadSign);
        }
        parent.setBackgroundResource(R.color.white);
    }

    private void setMsgTopStatus(Chat chatBean, View parent) {
        newMsgTopStatus = !chatBean.isTop();
        // System chat top state lives in LocalStore under device_upgrade_message_top, which
        // setSysMsgLayout also reads. Other chats go through setTop, whose observer toasts and
        // reloads.
        if (chatBean.getType() == 2) {
            LocalStore.INSTANCE.putBoolean("device_upgrade_message_top", newMsgTopStatus);
            AlarmSyncUtil.refreshChat(chatBean.getItemId(), chatBean.getType(), AlarmSyncUtil.ChatRefreshType.ORIGIN_ONLY);
            requestCachedChats();
        } else {
            mMsgSettingViewModel.setTop(chatBean.getItemId(), chatBean.getType(), newMsgTopStatus);
        }
        parent.setBackgroundResource(R.color.white);
    }

    @Override
    public void onClick(View v) {
        // The click runs through click-tracking advice first, then single-click advice, and only
        // then reaches the body.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, v);
        onClick_aroundBody7$advice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody4(HomeFragment fragment, View view, JoinPoint joinPoint) {
        // Only the system-message row and the no-network banner are handled; other views fall
        // through silently.
        if (view.getId() == R.id.home_sys_msg_layout) {
            SystemChatActivity.startAction(fragment.mActivity);
        } else if (view.getId() == R.id.layout_network_unavailable) {
            fragment.startActivity(new Intent(fragment.mActivity, NetworkUnavailableActivity.class));
        }
    }

    // single click advice: ignores fast double clicks on the first View argument
    private static final void onClick_aroundBody5$advice(HomeFragment fragment, View view, JoinPoint joinPoint, SingleClickAspect aspectOfSingleClick, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // A call without any View argument is dropped entirely, and the body never runs.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The interval is the SingleClick annotation's value, or 1000 ms without it. IgnoreClick
        // lets repeat clicks through.
        long singleClickInterval = method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L;
        if (XClickUtil.isFastDoubleClick(clickedView, singleClickInterval) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody4(fragment, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    private static final void onClick_aroundBody6(HomeFragment fragment, View view, JoinPoint joinPoint) {
        onClick_aroundBody5$advice(fragment, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // click tracking advice woven around onClick
    private static final void onClick_aroundBody7$advice(HomeFragment fragment, View view, JoinPoint joinPoint, TrackClickAspect aspectOfTrackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Only the first argument is inspected. A view without an id is logged as "-1"; for ids
        // that are not resources, getResourceEntryName throws Resources.NotFoundException. Only
        // entry names containing event_track are passed to aspectFilter, and the body then runs in
        // every case.
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName = "-1";
            if (id != View.NO_ID) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspectOfTrackClickAspect, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            onClick_aroundBody6(fragment, view, proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

}
