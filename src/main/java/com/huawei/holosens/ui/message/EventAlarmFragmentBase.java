/*
 * Shows one tab's alarm or message list, picked by the alarm tag read in onCreate, with
 * pull-to-refresh, a filter bar with a date picker, and a multi-select mode for bulk read and
 * delete. onCreate creates the ViewModels and subscribes to their LiveData, and initView binds the
 * views and their listeners. onActivityCreated then creates the adapter, which the observers and
 * onResume use. Requests go out through messageViewModel: loadAlarms for the selected day and
 * loadMoreAlarms for the next page. The results come back through observers that fill the adapter,
 * switch the empty view and show toasts, while unread changes are pushed up to the parent
 * MessageFragmentBase and the MainActivity badge.
 */
package com.huawei.holosens.ui.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForMessage;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSysMsgActivity;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.DeviceDetailRepository;
import com.huawei.holosens.ui.home.AlarmDetailActivity;
import com.huawei.holosens.ui.home.systemmsg.UpgradeResultActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.message.adapter.MessageAdapter;
import com.huawei.holosens.ui.message.adapter.OnLoadingDismissListener;
import com.huawei.holosens.ui.message.adapter.OnMsgClickedListener;
import com.huawei.holosens.ui.message.data.AlarmTag;
import com.huawei.holosens.ui.message.data.CancelAlarmResp;
import com.huawei.holosens.ui.message.data.MessageViewModel;
import com.huawei.holosens.ui.message.data.MessageViewModelFactory;
import com.huawei.holosens.ui.message.devicemsg.AlarmFilterActivity;
import com.huawei.holosens.ui.message.setting.CancelAlarmSettingActivity;
import com.huawei.holosens.ui.message.setting.MsgSettingsActivity;
import com.huawei.holosens.ui.message.view.FilterView;
import com.huawei.holosens.ui.message.view.OnFilterViewClickedListener;
import com.huawei.holosens.ui.widget.ClearMessageDialog;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.ui.widget.calendar.CalendarPickDialogForMsg;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.MessageUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class EventAlarmFragmentBase extends BaseFragment {
    /**
     * Bundle key for the tag, read from the fragment arguments and from saved state, and written
     * in onSaveInstanceState.
     */
    private static final String ALARM_TAG_KEY = "alarm_tag";
    /**
     * Boolean extra in the filter screen's result; when it is missing, the default true counts as
     * a change.
     */
    private static final String CONDITION_CHANGED_KEY = "condition_changed";
    /**
     * The system tag skips MessageUtil.prepareAlarms. The device tag makes loadMoreAlarms page by
     * message time instead of alarm id.
     */
    private static final String SYSTEM_ALARM_TAG = "system_alarm";
    private static final String DEVICE_ALARM_TAG = "device_alarm";
    /**
     * Request code whose result only sets needsRefresh.
     */
    public static final int REQUEST_CODE_BIND_OR_RELATION = 200;
    /**
     * Request code for the filter screen; onActivityResult acts on it only with result codes 101
     * and 102.
     */
    private static final int FILTER_ACTIVITY_CODE = 100;

    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public RelativeLayout multiLayout;
    public TextView selectedNumText;
    public LinearLayout emptyView;
    public FilterView filterView;
    public Button multiDeleteButton;
    public Button multiReadButton;
    public LinearLayout allLayout;
    public ToggleButton toggleAll;

    /**
     * Created in setupRecyclerView during onActivityCreated and null before that. The observers,
     * onResume and the click listeners all dereference it.
     */
    public MessageAdapter messageAdapter;
    public LinearLayoutManager layoutManager;
    public CalendarPickDialogForMsg calendarDialog;
    public ClearMessageDialog clearMessageDialog;
    /**
     * Passed as the tab index to updateTabRedDot when all messages are marked read.
     */
    public int tabPosition; //标示是第几个Tab
    /**
     * System touch slop in pixels, set in initView; vertical drags longer than this are claimed
     * from the parent.
     */
    public int touchSlop;
    /**
     * Position of the last ACTION_DOWN on the root view, compared against on each ACTION_MOVE.
     */
    public float touchDownX = 0;
    public float touchDownY = 0;
    public DeviceDetailViewModel deviceDetailViewModel;

    public MessageViewModel messageViewModel;
    /**
     * Which list this instance shows. onCreate sets it from the arguments, which win over saved
     * state, and it is passed to every ViewModel request.
     */
    public String alarmTag;
    /**
     * Day whose alarms are listed. null means no date was chosen, and loadAlarms turns that into
     * today.
     */
    public Date selectedDate;
    /**
     * Set when the filter or the date changes. The next loadAlarms(false) passes it to
     * showSkeleton and then clears it.
     */
    public boolean conditionChanged;
    /**
     * Compared with AppDatabase.getDbName() in refreshResetPage; a different name clears the list.
     */
    public String lastDatabaseId; //记录数据库id
    /**
     * Loaded from LocalStore key has_show_cancel_alarm and written there when set. Once true,
     * showCancelAlarmTip returns at once.
     */
    public boolean hasShownCancelAlarm;
    /**
     * Set when the bind/relation request returns. While it is true, onResume skips restoring
     * select mode and wiring the top bar.
     */
    public boolean needsRefresh;

    /**
     * This and the next two lookups return null unless the parent is a MessageFragmentBase that
     * holds the item. Callers must handle null, which setTabRedDot and the delete-all observer do
     * not do for the tab layout.
     */
    public TopBarLayout getParentTopBar() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof MessageFragmentBase) {
            MessageFragmentBase messageFragment = (MessageFragmentBase) fragment;
            if (messageFragment.getTopBar() != null) {
                return messageFragment.getTopBar();
            }
        }
        return null;
    }

    public TabLayout getParentTabLayout() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof MessageFragmentBase) {
            MessageFragmentBase messageFragment = (MessageFragmentBase) fragment;
            if (messageFragment.getTabLayout() != null) {
                return messageFragment.getTabLayout();
            }
        }
        return null;
    }

    public ViewPager2 getParentViewPager() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof MessageFragmentBase) {
            MessageFragmentBase messageFragment = (MessageFragmentBase) fragment;
            if (messageFragment.getViewPager() != null) {
                return messageFragment.getViewPager();
            }
        }
        return null;
    }

    /**
     * Asks the parent to recount unread messages, but only when the parent is a
     * MessageFragmentBase with a ViewPager.
     */
    public final void refreshParentFragment() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof MessageFragmentBase) {
            MessageFragmentBase messageFragment = (MessageFragmentBase) fragment;
            if (messageFragment.getViewPager() != null) {
                messageFragment.refreshUnreadCount();
            }
        }
    }

    /**
     * Screen Y of the top edge of MainActivity's bottom tab bar, or 0 outside MainActivity.
     * hasSpaceBelow uses it to decide whether a popup fits below a row.
     */
    public final int getBottomNavTop() {
        int result = 0;
        if (isMainActivity(getActivity())) {
            int[] location = new int[2];
            ((MainActivity) getActivity()).getTabLayout().getLocationOnScreen(location);
            result = location[1];
        }
        return result;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_alarm;
    }

    @Override
    public void initView(View view) {
        touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        // Claims vertical drags on the root view. ACTION_DOWN stores the point. On ACTION_MOVE, if
        // vertical travel exceeds touchSlop and is larger than horizontal travel, the parent is
        // told not to intercept and the event is consumed. E.g. down at (0,0), move to (5,40),
        // slop 16: 40 > 16 and 40 > 5, so the drag is claimed. Otherwise MOVE falls into default
        // and returns false.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = Math.abs(event.getX() - touchDownX);
                        float dy = Math.abs(event.getY() - touchDownY);
                        Timber.d("拦截触摸事件");
                        if (dy > touchSlop && dy > dx) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            return true;
                        }
                    default:
                        Timber.d("do nothing");
                        return false;
                }
                // ACTION_DOWN ends here returning true, so the view keeps getting the later MOVE
                // events of that gesture.
                return true;
            }
        });
        recyclerView = view.findViewById(R.id.alarm_recycler);
        refreshLayout = view.findViewById(R.id.alarm_refresh_layout);
        multiLayout = view.findViewById(R.id.alarm_multi_layout);
        selectedNumText = view.findViewById(R.id.alarm_sel_num);
        emptyView = view.findViewById(R.id.alarm_empty_view);
        filterView = view.findViewById(R.id.alarm_filter_view);
        allLayout = view.findViewById(R.id.alarm_layout_all);
        toggleAll = view.findViewById(R.id.alarm_toggle_btn_all);
        multiReadButton = view.findViewById(R.id.alarm_multi_read);
        multiDeleteButton = view.findViewById(R.id.alarm_multi_delete);

        // These use the views found just above and must run after them.
        setupRefreshLayout();
        setupClickListeners();
        setupFilterListener();
    }

    /**
     * 刷新布局
     */
    public final void setupRefreshLayout() {
        // Pull-down calls loadAlarms(true), which leaves the empty view and rows alone and shows
        // no skeleton. Pull-up asks for the next page.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadAlarms(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                onLoadMoreRequested(EventAlarmFragmentBase.this);
            }
        });
    }

    /**
     * 添加相应的点击事件的处理请求
     */
    public final void setupClickListeners() {
        // Each listener holds this fragment and runs its action through its own single-click
        // check.
        allLayout.setOnClickListener(new EventAlarmFragmentBase$SelectAllClickListener(this));
        multiReadButton.setOnClickListener(new EventAlarmFragmentBase$MultiReadClickListener(this));
        multiDeleteButton.setOnClickListener(new EventAlarmFragmentBase$MultiDeleteClickListener(this));
    }

    /** 设置筛选栏的点击监听 */
    public void setupFilterListener() {
        filterView.setListener(new OnFilterViewClickedListener() {
            @Override
            public void onFilterClicked() {
                openAlarmFilter();
            }

            @Override
            public void onAlarmTypeSelected(String text) {
            }

            @Override
            public void onDateClicked() {
                showCalendarDialog();
            }

            @Override
            public void onPrevClicked() {
                // Marks the bar as filtered and flags a condition change, so the reload that
                // follows passes true to showSkeleton.
                filterView.setFiltered(true);
                conditionChanged = true;
                loadAlarms(false);
            }
        });
        // The date picker is disabled on the device_alarm tab, so alarmTag must already be set
        // when this runs.
        filterView.setDateEnabled(!"device_alarm".equals(alarmTag));
    }

    /**
     * Binds the top bar's right text to leaving multi-select and its left text to delete-all.
     * setMultiSelectMode fills those texts only while select mode is open. Nothing is bound
     * without a parent top bar.
     */
    public void setupTopBarListeners() {
        if (getParentTopBar() != null) {
            getParentTopBar().getRightText().setOnClickListener(new EventAlarmFragmentBase$CancelSelectClickListener(this));
            getParentTopBar().getTvLeft().setOnClickListener(new EventAlarmFragmentBase$ClearAllClickListener(this));
        }
    }

    /**
     * Both ViewModels are scoped to this fragment through ViewModelProvider(this, ...), and every
     * observer below uses the fragment as its lifecycle owner.
     */
    public final void initViewModels() {
        // 设备详情获取
        deviceDetailViewModel = new ViewModelProvider(this, new DeviceDetailViewModelFactory())
                .get(DeviceDetailViewModel.class);
        // 消息列表
        messageViewModel = new ViewModelProvider(this, new MessageViewModelFactory())
                .get(MessageViewModel.class);
        observeReadResult();
        observeDeleteMessagesResult();
        observeReadAll();
        observeDeleteResult();
        observeSkeleton();
        observeAlarmList();
        observeCalendarRange();
        observeToast();
    }

    public final void observeReadResult() {
        // On success, the ids in the result are shown as read, the count drops to 0 and the parent
        // recounts unread. Silent results skip the toast in both branches. The error branch also
        // reads getData().isSilent(), so error results are expected to carry data.
        messageViewModel.getAlarmReadResult().observe(this, result -> {
            if (result.hasError()) {
                // 结果异常
                if (!result.getData().isSilent()) {
                    showErrorToast(result, getString(R.string.tp_msg_read_failed));
                }
            } else {
                messageAdapter.markAsRead(result.getData().getAlarmIds());
                updateSelectedCount(0);
                notifyParentFragment(this);
                if (!result.getData().isSilent()) {
                    ToastUtils.showText(getActivityForReadToast(this), getString(R.string.tip_msg_read));
                }
            }
        });
    }

    public final void observeDeleteMessagesResult() {
        // The result data is passed straight to removeMessages. When no messages remain, the empty
        // view is shown.
        messageViewModel.getProjectReadResult().observe(this, result -> {
            if (result.hasError()) {
                // 结果异常
                showErrorToast(result, getString(R.string.tp_msg_delete_failed));
            } else {
                messageAdapter.removeMessages(result.getData());
                updateSelectedCount(0);
                if (ArrayUtil.isEmpty(messageAdapter.getMessages())) {
                    setEmptyViewVisible(true);
                }
                notifyParentFragment(this);
                ToastUtils.show(getActivityForDeleteListToast(this), R.string.delete_success);
            }
        });
    }

    public final void observeReadAll() {
        // Marks every row read and hides the red dot at tabPosition; setTabRedDot then recomputes
        // the MainActivity badge.
        messageViewModel.getProjectMarkResult().observe(this, result -> {
            if (result.hasError()) {
                // 结果异常
                showErrorToast(result, getString(R.string.tp_msg_read_failed));
            } else {
                messageAdapter.markAllRead();
                updateTabRedDot(this, false, tabPosition);
                ToastUtils.show(getActivityForReadAllToast(this), R.string.tip_msg_read_all);
            }
        });
    }

    public final void observeDeleteResult() {
        // After delete-all succeeds, the list is emptied and the red dot is hidden for the tab
        // currently selected in the parent. getParentTabLayout is not null-checked here.
        messageViewModel.getRecallResult().observe(this, result -> {
            if (result.hasError()) {
                // 结果异常
                showErrorToast(result, getString(R.string.tp_msg_delete_failed));
            } else {
                messageAdapter.clearMessages(true);
                updateSelectedCount(0);
                updateTabRedDot(this, false, getParentTabLayout().getSelectedTabPosition());
                ToastUtils.show(getActivityForDeleteToast(this), R.string.delete_success);
                setEmptyViewVisible(true);
            }
        });
    }

    public final void observeSkeleton() {
        messageViewModel.getDeviceAlarmList().observe(this, this::onSkeletonDismissed);
    }

    /**
     * Waits for the adapter's loading placeholder to go away before ending the refresh animation
     * and applying data. A response counts as success only if it succeeded, has data and has a
     * non-empty alarm list. An empty list takes the error path with isRefresh false: the empty
     * view is shown and the list cleared, then the method returns before any toast because the
     * response itself succeeded.
     */
    public final void onSkeletonDismissed(ResponseData<AlarmListBean> data) {
        messageAdapter.dismissLoadingDelayed(new OnLoadingDismissListener() {
            @Override
            public void onDismiss() {
                refreshLayout.finishRefresh();
                boolean isSuccess = data.isSuccess() && data.isDataNotNull() && data.getData().getAlarms() != null
                    && !data.getData().getAlarms().isEmpty();
                if (isSuccess) {
                    onAlarmsLoaded(data, false);
                } else {
                    dispatchAlarmError(EventAlarmFragmentBase.this, data, false);
                }
            }
        });
    }

    public final void observeAlarmList() {
        // Paged results: the header or footer animation stops, and rows are appended on success. A
        // failure takes the error path with isRefresh true, so the existing rows stay.
        messageViewModel.getAlarmListPageResult().observe(this, result -> {
            refreshLayout.closeHeaderOrFooter();
            boolean isSuccess = result.isSuccess() && result.isDataNotNull() && result.getData().getAlarms() != null
                && !result.getData().getAlarms().isEmpty();
            if (isSuccess) {
                onAlarmsLoaded(result, true);
            } else {
                dispatchAlarmError(this, result, true);
            }
        });
    }

    /**
     * isRefresh true appends a further page and, in select mode, re-syncs the select-all toggle
     * with isAllSelected after the append. false replaces the whole list. Tags other than the
     * system tag first run MessageUtil.prepareAlarms on the raw list.
     */
    public void onAlarmsLoaded(ResponseData<AlarmListBean> result, boolean isRefresh) {
        setEmptyViewVisible(false);
        if (!SYSTEM_ALARM_TAG.equals(alarmTag)) {
            MessageUtil.prepareAlarms(result.getData().getAlarms());
        }
        if (isRefresh) {
            messageAdapter.setEventFilter(filterView.getFilterDate());
            messageAdapter.appendMessages(result.getData().getAlarms());
            if (messageAdapter.isSelectMode()) {
                toggleAll.setChecked(messageAdapter.isAllSelected());
            }
        } else {
            messageAdapter.setEventFilter(filterView.getFilterDate());
            messageAdapter.setMessages(result.getData().getAlarms());
        }
        refreshParentFragment();
    }

    public final void observeCalendarRange() {
        // Month data reaches the dialog only while it exists. pair.first and pair.second are
        // passed along as received.
        messageViewModel.getMonthChanged().observe(this, pair -> {
            if (calendarDialog != null) {
                calendarDialog.updateMonthData(messageViewModel.getCalendar(), pair.first, pair.second);
            }
        });
    }

    /**
     * Only closes an open row popup; it does not reload anything.
     */
    public void refreshMessageList() {
        if (messageAdapter != null) {
            messageAdapter.dismissPopup();
        }
    }

    public final void observeToast() {
        messageViewModel.getErrorMessage().observe(this,
            message -> ToastUtils.showText(getContextForToast(this), message));
    }

    /**
     * From here to getClearMessageDialog, each static helper takes the fragment explicitly and
     * returns one of its fields or forwards to one of its methods. The listener classes and
     * anonymous handlers call these helpers.
     */
    public static BaseActivity getActivityForDeleteToast(EventAlarmFragmentBase aliasClass) {
        return aliasClass.mActivity;
    }

    public static BaseActivity getActivityForReadToast(EventAlarmFragmentBase aliasClass) {
        return aliasClass.mActivity;
    }

    public static BaseActivity getActivityForReadAllToast(EventAlarmFragmentBase aliasClass) {
        return aliasClass.mActivity;
    }

    public static BaseActivity getActivityForDeleteListToast(EventAlarmFragmentBase aliasClass) {
        return aliasClass.mActivity;
    }

    public static void updateTabRedDot(EventAlarmFragmentBase aliasClass, boolean show, int position) {
        aliasClass.setTabRedDot(show, position);
    }

    public static void notifyParentFragment(EventAlarmFragmentBase aliasClass) {
        aliasClass.refreshParentFragment();
    }

    public static BaseActivity getActivityForMaxAlarmTip(EventAlarmFragmentBase aliasClass) {
        return aliasClass.mActivity;
    }

    public static void showTipDialogFor(EventAlarmFragmentBase aliasClass, String tip) {
        aliasClass.showTipDialog(tip);
    }

    public static void onAlarmDetailClicked(EventAlarmFragmentBase aliasClass, Message message) {
        aliasClass.openAlarmDetail(message);
    }

    public static DeviceDetailViewModel getDeviceDetailViewModel(EventAlarmFragmentBase aliasClass) {
        return aliasClass.deviceDetailViewModel;
    }

    public static void onUpgradeResultClicked(EventAlarmFragmentBase aliasClass, Message message) {
        aliasClass.openUpgradeResult(message);
    }

    public static Context getContextForInfoToast(EventAlarmFragmentBase aliasClass) {
        return aliasClass.mContext;
    }

    public static Context getContextForCloudToast(EventAlarmFragmentBase aliasClass) {
        return aliasClass.mContext;
    }

    public static void onLoadMoreRequested(EventAlarmFragmentBase aliasClass) {
        aliasClass.loadMoreAlarms();
    }

    public static Context getContextForToast(EventAlarmFragmentBase aliasClass) {
        return aliasClass.mContext;
    }

    public static void dispatchAlarmError(EventAlarmFragmentBase aliasClass, ResponseData<AlarmListBean> data, boolean isRefresh) {
        aliasClass.handleAlarmError(data, isRefresh);
    }

    public static BaseActivity getActivityForCancelToast(EventAlarmFragmentBase aliasClass) {
        return aliasClass.mActivity;
    }

    public static Context getContextForProjectTransfer(EventAlarmFragmentBase aliasClass) {
        return aliasClass.mContext;
    }

    public static Context getContextForCancelSetting(EventAlarmFragmentBase aliasClass) {
        return aliasClass.mContext;
    }

    public static Context getContextForMsgSettings(EventAlarmFragmentBase aliasClass) {
        return aliasClass.mContext;
    }

    public static Context getContextForNoNetToast(EventAlarmFragmentBase aliasClass) {
        return aliasClass.mContext;
    }

    public static void checkCancelAlarmTip(EventAlarmFragmentBase aliasClass) {
        aliasClass.showCancelAlarmTip();
    }

    public static int getScreenTopOffset(EventAlarmFragmentBase aliasClass) {
        return aliasClass.getBottomNavTop();
    }

    public static float getTouchDownX(EventAlarmFragmentBase aliasClass) {
        return aliasClass.touchDownX;
    }

    /**
     * Writes the field and returns the same value, so the call can sit inside an expression.
     */
    public static float setTouchDownX(EventAlarmFragmentBase aliasClass, float value) {
        aliasClass.touchDownX = value;
        return value;
    }

    public static BaseActivity getActivityForSelectTip(EventAlarmFragmentBase aliasClass) {
        return aliasClass.mActivity;
    }

    public static int getTouchSlop(EventAlarmFragmentBase aliasClass) {
        return aliasClass.touchSlop;
    }

    public static float getTouchDownY(EventAlarmFragmentBase aliasClass) {
        return aliasClass.touchDownY;
    }

    public static float setTouchDownY(EventAlarmFragmentBase aliasClass, float value) {
        aliasClass.touchDownY = value;
        return value;
    }

    public static ClearMessageDialog getClearMessageDialog(EventAlarmFragmentBase aliasClass) {
        return aliasClass.clearMessageDialog;
    }

    // Alarm Page Request
    public final void loadMoreAlarms() {
        // An expired trial requests nothing.
        if (AppUtils.isTrialMode() && AppUtils.isTrialExpired()) {
            return;
        }
        FilterCondition filterCondition = messageViewModel.loadFilterCondition(alarmTag, filterView.isFiltered());
        // The page cursor comes from the last row: its time string for device alarms, its alarm id
        // otherwise. With no rows the cursor stays null.
        Message lastMessage = messageAdapter.getLastMessage(alarmTag);
        String lastId = null;
        if (lastMessage != null) {
            if (DEVICE_ALARM_TAG.equals(alarmTag)) {
                lastId = lastMessage.getTime();
            } else {
                lastId = String.valueOf(lastMessage.getAlarmId());
            }
        }
        // The window is the whole of selectedDate, the same day bounds that loadAlarms sets.
        messageViewModel.loadAlarmList(
            DateUtil.getDayStart(selectedDate),
            DateUtil.getDayEnd(selectedDate),
            alarmTag, filterCondition, lastId);
    }

    public final void showCancelAlarmTip() {
        // Marks at most one row, and only while the persisted flag is unset: the first fully
        // visible lift_electric_alarm row on the event tab is flagged as the latest e-bike alarm
        // and redrawn. E.g. rows 3 to 7 fully visible with a match at row 5: row 5 is flagged and
        // the flag is stored.
        if (!TextUtils.equals(alarmTag, AlarmTag.EVENT_ALARM.getValue())) {
            return;
        }

        if (hasShownCancelAlarm) {
            return;
        }

        int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();

        List<Message> messageList = messageAdapter.getMessages();
        int currentCount = messageList.size();
        // Returns when nothing is fully visible, the list is empty, or the last visible index lies
        // past the list. This keeps get(index) in range.
        boolean shouldNoShow =
            (firstVisibleItem == RecyclerView.NO_POSITION) || (lastVisibleItem == RecyclerView.NO_POSITION) ||
                ArrayUtil.isEmpty(messageList) || (currentCount <= lastVisibleItem);

        if (shouldNoShow) {
            return;
        }

        for (int index = firstVisibleItem; index <= lastVisibleItem; index++) {
            Message message = messageList.get(index);
            if ("lift_electric_alarm".equals(message.getEventType())) {
                message.setIsLatestEleBikeAlarm(true);
                messageAdapter.notifyItemChanged(index);

                hasShownCancelAlarm = true;
                LocalStore.INSTANCE.putBoolean("has_show_cancel_alarm", true);
                break;
            }
        }
    }

    public void updateSelectedCount(int selectedCount) {
        // The count is formatted into an HTML string resource. Bulk read and delete are enabled
        // only for a non-zero count, and select-all is re-synced from the adapter rather than from
        // the count.
        Spanned text = Html.fromHtml(String.format(getString(R.string.select_msg_amount), String.valueOf(selectedCount)));
        selectedNumText.setText(text);
        multiReadButton.setEnabled(selectedCount != 0);
        multiDeleteButton.setEnabled(selectedCount != 0);

        boolean isAllSelected = messageAdapter.isAllSelected();
        toggleAll.setChecked(isAllSelected);
    }

    /**
     * 更新指定Tab的未读红点，并同步主页的消息红点
     *
     * @param isAllChecked 是否显示该Tab的红点
     */
    public final void setTabRedDot(boolean isAllChecked, int pos) {
        boolean showRedDot = false;
        // Walks the first three tabs, changes only the dot at pos, and sets the main badge if any
        // dot is visible. E.g. tab 0 visible with pos 2 hidden leaves the badge on because of tab
        // 0.
        for (int index = 0; index < 3; index++) {
            TabLayout.Tab tab = getParentTabLayout().getTabAt(index);
            if (tab == null || tab.getCustomView() == null) {
                continue;
            }
            View unreadDot = tab.getCustomView().findViewById(R.id.message_tab_red_dot);
            if (unreadDot == null) {
                continue;
            }
            if (index == pos) {
                unreadDot.setVisibility(isAllChecked ? View.VISIBLE : View.GONE);
            }
            if (unreadDot.getVisibility() == View.VISIBLE) {
                showRedDot = true;
            }
        }
        if (isMainActivity(getActivity())) {
            ((MainActivity) getActivity()).getMessageBadge().showDot(showRedDot);
        }
    }

    public void showCalendarDialog() {
        // A dialog already under the CalendarDialog tag stops a second one from opening.
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag("CalendarDialog");
        if (fragment != null) {
            return;
        }

        // 清除日历数据并创建日历弹框
        messageViewModel.clearCalendar();
        setupCalendarDialog();

        // 已选日期，未选择时为今天
        CalendarDay day = selectedDate != null ? CalendarDay.from(selectedDate) : CalendarDay.today();

        // 加载该月的日历数据
        messageViewModel.loadCalendarMonth(
            day.getYear(),
            day.getMonth(),
            alarmTag,
            messageViewModel.loadFilterCondition(alarmTag, filterView.isFiltered()));

        // 显示日历
        calendarDialog.show(mActivity.getSupportFragmentManager(), "CalendarDialog");
    }

    public void setupCalendarDialog() {
        // The dialog opens on the selected day, or with null when no day is chosen.
        calendarDialog = CalendarPickDialogForMsg.newInstance(
            selectedDate == null ? null : CalendarDay.from(selectedDate).getCalendar());
        calendarDialog.setOnCalendarSelectListener(new CalendarPickDialogForMsg.OnCalendarSelectListener() {
            @Override
            public void onMonthChanged(CalendarDay day) {
                // Month browsing loads calendar data for every tag except the device alarm tag.
                if (!AlarmTag.DEVICE_ALARM.getValue().equals(alarmTag)) {
                    messageViewModel.loadCalendarMonth(
                        day.getYear(),
                        day.getMonth(),
                        alarmTag,
                        messageViewModel.loadFilterCondition(alarmTag, filterView.isFiltered()));
                }
            }

            @Override
            public void onDateSelected(CalendarDay date) {
                // A null date clears the choice: the list empties, the bar shows today, and a
                // reset load runs with selectedDate null, which loadAlarms turns into today.
                if (date == null) {
                    messageAdapter.clearMessages(true);
                    filterView.setDate(getString(R.string.today));
                    selectedDate = null;
                    loadAlarms(true);
                    return;
                }

                String title = DateUtil.formatDate(date.getDate());
                filterView.setDate(title);

                // conditionChanged is true only when the day differs. With no earlier date the
                // base is time 0, so any real date counts as changed. E.g. an earlier 10:00 and a
                // new 18:00 on the same day leave it false, so showSkeleton receives false.
                long selectedTime = selectedDate == null ? 0 : selectedDate.getTime();
                long deltaTime = date.getDate().getTime();
                conditionChanged = !DateUtil.isSameDay(selectedTime, deltaTime);

                selectedDate = date.getDate();
                loadAlarms(false);
                if (!AlarmTag.DEVICE_ALARM.getValue().equals(alarmTag)) {
                    messageViewModel.clearCalendar();
                }
            }
        });
    }

    /**
     * 显示删除消息确认框
     */
    public void showClearMessageDialog(List<String> ids, boolean deleteAll) {
        // One dialog is reused, but its button listener is replaced on each call so the captured
        // ids and deleteAll match the latest request. Confirming with deleteAll calls
        // recallTransfer with the tag and ignores ids; otherwise it calls markProjectsRead with
        // the ids. Either way the dialog is dismissed.
        if (clearMessageDialog == null) {
            clearMessageDialog = new ClearMessageDialog(mActivity);
        }
        clearMessageDialog.setOnClickBottomListener(new ClearMessageDialog.OnClickBottonListener() {
            @Override
            public void onNegativeClick() {
                getClearMessageDialog(EventAlarmFragmentBase.this).dismiss();
            }

            @Override
            public void onPositiveClick() {
                if (deleteAll) {
                    messageViewModel.recallTransfer(alarmTag);
                } else {
                    messageViewModel.markProjectsRead(alarmTag, ids);
                }
                getClearMessageDialog(EventAlarmFragmentBase.this).dismiss();
            }
        });
        clearMessageDialog.show();
        clearMessageDialog.setNegativeText(getResources().getString(R.string.cancel));
        clearMessageDialog.setPositiveText(getResources().getString(R.string.delete));
        clearMessageDialog.setMessageText(getResources()
            .getString(deleteAll ? R.string.delete_all_message_tip : R.string.msg_delete_single_msg_tip));
    }

    /**
     * 显示提示框
     */
    public final void showTipDialog(String text) {
        // A new single-button dialog is made each time, and its button only dismisses it.
        NewTipDialog tipDialog = new NewTipDialog(mActivity);
        tipDialog.setTitleText("")
            .setMessageText(text)
            .setSingle(true)
            .setPositiveTextColor(R.color.black)
            .setPositiveButtonText(getString(R.string.acknowledge))
            .setOnBottomClickListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onNegativeClick() {
                }

                @Override
                public void onPositiveClick() {
                    tipDialog.dismiss();
                }
            })
            .show();
    }

    public void setEmptyViewVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMultiSelectMode(boolean open, boolean keepSelected) {
        // Opening hides the bottom nav and the parent tabs and turns off paging and
        // pull-to-refresh. The top bar gets Cancel and Clear all texts, which setupTopBarListeners
        // wires. keepSelected true changes only this surrounding UI, which lets onResume restore
        // select mode without losing the selection. false also switches adapter select mode and
        // resets the count to 0.
        if (isMainActivity(getActivity())) {
            // 底部快捷导航栏可见性转变
            ((MainActivity) getActivity()).getTabLayout().setVisibility(open ? View.GONE : View.VISIBLE);
        }
        // 标题及快捷操作按钮
        if (getParentTopBar() != null) {
            getParentTopBar().setRightText(open ? getString(R.string.cancel) : "", R.color.black);
            getParentTopBar().setLeftText(open ? getString(R.string.clean_all) : "", false);
        }
        // Tab栏可见性及翻页控制
        if (getParentTabLayout() != null) {
            getParentTabLayout().setVisibility(open ? View.GONE : View.VISIBLE);
        }
        if (getParentViewPager() != null) {
            getParentViewPager().setUserInputEnabled(!open);
        }
        // 快捷多选布局可见性
        multiLayout.setVisibility(open ? View.VISIBLE : View.GONE);
        // 筛选栏切换编辑状态
        filterView.updateTypeVisibility(open, alarmTag);
        // 刷新控制逻辑
        refreshLayout.setEnableRefresh(!open);
        if (!keepSelected) {
            messageAdapter.setSelectMode(open);
            toggleAll.setChecked(messageAdapter.isAllSelected());
            updateSelectedCount(0);
        }
    }

    public final boolean isMainActivity(Activity activity) {
        return activity instanceof MainActivity;
    }

    public final void openAlarmDetail(Message message) {
        AlarmDetailActivity.start(this, message);
    }

    public void openAlarmFilter() {
        FilterCondition filterCondition = messageViewModel.loadFilterCondition(alarmTag, filterView.isFiltered());
        AlarmFilterActivity.startForResult(this, alarmTag, filterCondition, FILTER_ACTIVITY_CODE);
    }

    public final void openUpgradeResult(Message message) {
        UpgradeResultActivity.start(this, message);
    }

    public final void refreshResetPage() {
        // 数据库发生变化时清空列表
        if (!TextUtils.isEmpty(lastDatabaseId)) {
            // The first call only records the name, since lastDatabaseId starts empty.
            if (!AppDatabase.getDbName().equals(lastDatabaseId)) {
                messageAdapter.clearMessages(true);
            }
        }
        lastDatabaseId = AppDatabase.getDbName();
    }

    /**
     * 创建消息适配器
     *
     * @return 消息适配器
     */
    public MessageAdapter createAdapter() {
        // The adapter takes handler, so setupRecyclerView creates handler first when it is
        // missing.
        return new MessageAdapter(mContext, handler, alarmTag, createMessageClickListener());
    }

    @NonNull
    public OnMsgClickedListener createMessageClickListener() {
        return new OnMsgClickedListener() {
            @Override
            public boolean hasSpaceBelow(int spareHeight) {
                // True when at least 60dp remain between the bottom nav's top and spareHeight.
                // E.g. nav top 2000px, spareHeight 1800px, and 60dp = 180px at 3x density: 200 >=
                // 180, so it is true. Outside MainActivity the offset is 0, so it is false for any
                // non-negative spareHeight.
                return getScreenTopOffset(EventAlarmFragmentBase.this) - spareHeight >= ScreenUtils.dp2px(60.0F);
            }

            @Override
            public void onCancelAlarm(Message message) {
                // Sends the device, channel and alarm id. The success toast fills its string with
                // cancel_alarm_time from LocalStore, which defaults to 3.
                ApiForMessage.INSTANCE.cancelAlarm(
                    message.getDeviceId(),
                    message.getChannelIdStr(),
                    String.valueOf(message.getAlarmId()))
                    .subscribe(new CatchErrorSubscriber<ResponseData<CancelAlarmResp>>() {
                        @Override
                        public void onNext(ResponseData<CancelAlarmResp> result) {
                            Timber.w(result.toString());
                            if (result.hasError()) {
                                EventAlarmFragmentBase.this.showErrorToast(result, getString(R.string.cancel_alarm_failed));
                            } else {
                                ToastUtils.showText(
                                    getActivityForCancelToast(EventAlarmFragmentBase.this),
                                    getString(R.string.cancel_alarm_success,
                                        LocalStore.INSTANCE.getInt("cancel_alarm_time", 3)));
                            }
                        }
                    });
            }

            @Override
            public void onDelete(String messageId, View consumerView) {
                // Deleting a single row reuses the bulk dialog with a one-item list and deleteAll
                // false.
                List<String> messageIds = new ArrayList<>();
                messageIds.add(messageId);
                showClearMessageDialog(messageIds, false);
            }

            @Override
            public void onUpgradeMsgClicked(Message message) {
                DeviceDetailRepository.INSTANCE.requestDeviceDetail(message.getDeviceId(), false)
                    .subscribe(new CatchErrorSubscriber<ResponseData<DevInfoBean>>() {
                        @Override
                        public void onNext(ResponseData<DevInfoBean> result) {
                            // Only code 1000 opens the upgrade result; any other code shows the
                            // device-missing tip.
                            if (result.getCode() == 1000) {
                                onUpgradeResultClicked(EventAlarmFragmentBase.this, message);
                            } else {
                                showTipDialogFor(EventAlarmFragmentBase.this, getString(R.string.device_not_exist_tip));
                            }
                        }
                    });
            }

            @Override
            public void onAlarmClicked(Message message) {
                // Any open row popup is closed before opening the detail screen.
                messageAdapter.dismissPopup();
                onAlarmDetailClicked(EventAlarmFragmentBase.this, message);
            }

            @Override
            public void onMarkRead(String messageId, View consumerView, boolean isMark) {
                List<String> messageIds = new ArrayList<>();
                messageIds.add(messageId);
                // isMark is forwarded unchanged as the third argument.
                messageViewModel.markAlarmsRead(alarmTag, messageIds, isMark);
            }

            @Override
            public void onSelectedCountChanged(int selectCount) {
                // Above 100, only the limit toast appears, and the label and buttons keep their
                // previous values. E.g. 101 shows the tip, while 100 updates normally.
                if (selectCount > 100) {
                    ToastUtils.showText(
                        getActivityForMaxAlarmTip(EventAlarmFragmentBase.this),
                        getString(R.string.max_alarm_tip));
                } else {
                    updateSelectedCount(selectCount);
                }
            }

            @Override
            public void onCloudStorageMsgClicked(Message message) {
                if (!NetWorkUtil.isNetworkAvailable()) {
                    ToastUtils.show(getContextForNoNetToast(EventAlarmFragmentBase.this),
                        R.string.error_no_net);
                    return;
                }

                // A channel id of -1 is sent as 0.
                int channelId = message.getChannelId() == -1 ? 0 : message.getChannelId();
                Api.Imp.getHoloChannelInfo(message.getDeviceId(), String.valueOf(channelId))
                    .subscribe(new CatchErrorSubscriber<ResponseData<HoloChannelInfo>>() {
                        @Override
                        public void onNext(ResponseData<HoloChannelInfo> result) {
                            // A failed response shows the device-missing tip, and a success with
                            // no data shows a query-failed toast.
                            if (result.isFailed()) {
                                showTipDialogFor(EventAlarmFragmentBase.this, getString(R.string.device_not_exist_tip2));
                                return;
                            }

                            if (result.isDataNotNull()) {
                                // 展示系统消息通知界面
                                CloudStorageSysMsgActivity.launch(getContextForCloudToast(EventAlarmFragmentBase.this),
                                    message,
                                    result.getData());
                            } else {
                                ToastUtils.show(getContextForInfoToast(EventAlarmFragmentBase.this),
                                    R.string.device_info_query_failed);
                            }
                        }
                    });
            }

            @Override
            public void onProjectTransferMsgClicked(Message message) {
                // 打开项目转移消息详情
                ProjectTransferMsgDetailActivity.start(
                    getContextForProjectTransfer(EventAlarmFragmentBase.this),
                    message.getProjectTransferMsgContent());
            }

            @Override
            public void onCancelAlarmSettingClicked(Message message) {
                // 打开消息设置及取消告警设置页面
                MsgSettingsActivity.launch(getContextForMsgSettings(EventAlarmFragmentBase.this));
                // Both screens are launched, message settings first and then cancel-alarm
                // settings.
                CancelAlarmSettingActivity.start(getContextForCancelSetting(EventAlarmFragmentBase.this));
            }
        };
    }

    public void resetFilter() {
        // Ignored in select mode. Otherwise it drops the date, empties the list, resets the bar
        // for the tag and discards the calendar dialog, so the next dialog is built fresh. No
        // reload is started.
        if (messageAdapter.isSelectMode()) {
            return;
        }
        selectedDate = null;
        messageAdapter.clearMessages(true);
        filterView.resetFilter(alarmTag);
        if (calendarDialog != null) {
            calendarDialog.dismiss();
        }
        calendarDialog = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
    }

    public final void setupRecyclerView() {
        // Runs in onActivityCreated, after initView has bound recyclerView. A main-looper handler
        // is made when none exists, before the adapter that takes it.
        if (handler == null && mActivity != null) {
            handler = new Handler(mActivity.getMainLooper());
        }
        messageAdapter = createAdapter();
        layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(messageAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Every scroll step checks for the cancel-alarm hint and closes any open row
                // popup.
                checkCancelAlarmTip(EventAlarmFragmentBase.this);
                messageAdapter.dismissPopup();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // From the filter screen, 101 sets the bar to filtered and 102 clears it. conditionChanged
        // is true unless the result carries false explicitly. E.g. 102 with the extra false clears
        // the filtered flag and leaves conditionChanged false.
        if (requestCode == FILTER_ACTIVITY_CODE && (resultCode == 101 || resultCode == 102)) {
            conditionChanged = data == null || data.getBooleanExtra(CONDITION_CHANGED_KEY, true);
            filterView.setFiltered(resultCode == 101);
        } else if (requestCode == REQUEST_CODE_BIND_OR_RELATION) {
            needsRefresh = true;
        } else {
            Timber.e("Unrecognized Request Code");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read after saved state, so a tag in the arguments overrides the saved one;
        // with neither, alarmTag stays null. The observers are registered below, before the
        // adapter that they use exists.
        if (savedInstanceState != null) {
            alarmTag = savedInstanceState.getString(ALARM_TAG_KEY); // 恢复已保存的 alarmTag
        }
        if (getArguments() != null) {
            alarmTag = getArguments().getString(ALARM_TAG_KEY);
        }
        hasShownCancelAlarm = LocalStore.INSTANCE.getBoolean("has_show_cancel_alarm");
        // 初始化ViewModels
        initViewModels();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshResetPage();
        refreshParentFragment();
        // While needsRefresh is set, select-mode restore and top-bar wiring are skipped.
        if (needsRefresh) {
            return;
        }
        // In select mode the UI around the list is re-applied with keepSelected true, so the
        // adapter keeps its selection.
        if (messageAdapter.isSelectMode()) {
            setMultiSelectMode(true, true);
        } else {
            setupTopBarListeners();
        }
    }

    public final void handleAlarmError(ResponseData<AlarmListBean> result, boolean isRefresh) {
        // A load that is not a page (isRefresh false) clears the list and shows the empty view,
        // while a failed page keeps its rows. A successful response stops here with no toast.
        // Otherwise the first match wins: a device-missing error code, then a known error code,
        // then a known result code. Unknown codes show nothing.
        if (!isRefresh) {
            setEmptyViewVisible(true);
            messageAdapter.clearMessages(true);
        }
        if (result.isSuccess()) {
            return;
        }
        ErrorUtil instance = ErrorUtil.INSTANCE;
        if (instance.isDeviceNotExist(result.getErrorCode())) {
            ToastUtils.show(mActivity, R.string.device_not_exist_please_filter_again);
        } else if (!TextUtils.isEmpty(result.getErrorCode()) && instance.containsErrorCode(result.getErrorCode())) {
            ToastUtils.showText(mActivity, instance.getErrorCodeMsg(result.getErrorCode()));
        } else if (instance.containsCode(result.getCode())) {
            ToastUtils.showText(mActivity, instance.getCodeMsg(result.getCode()));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(ALARM_TAG_KEY, alarmTag);  // 保存 alarmTag
        super.onSaveInstanceState(outState);
    }

    public void loadAlarms(boolean reset) {
        // An expired trial loads nothing.
        if (AppUtils.isTrialMode() && AppUtils.isTrialExpired()) {
            return;
        }
        FilterCondition filterCondition = messageViewModel.loadFilterCondition(alarmTag, filterView.isFiltered());
        // setPrevVisible is true only when no filter is active now but one is stored for this tag.
        filterView.setPrevVisible(filterCondition.isEmpty() && messageViewModel.hasFilterCondition(alarmTag));
        // Turns pull-to-refresh back on, since select mode turns it off.
        refreshLayout.setEnableRefresh(true);
        // reset false is a fresh query: the empty view is hidden and the skeleton shown using
        // conditionChanged, which is then cleared. reset true, from pull-down or clearing the
        // date, leaves the rows and the empty view as they are.
        if (!reset) {
            setEmptyViewVisible(false);
            messageAdapter.showSkeleton(conditionChanged);
            conditionChanged = false;
        }
        messageAdapter.dismissPopup();
        // An unset date becomes today and is kept, so loadMoreAlarms pages within the same day.
        selectedDate = selectedDate == null ? new Date() : selectedDate;
        messageViewModel.loadDeviceAlarmList(
            DateUtil.getDayStart(selectedDate),
            DateUtil.getDayEnd(selectedDate),
            alarmTag,
            filterCondition);
    }
}
