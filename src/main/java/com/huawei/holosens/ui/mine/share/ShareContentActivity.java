/*
 * Runs a screen for sharing channels with accounts, or for viewing and editing one existing
 * share's powers, daily period and expiry. The create flow is used unless both the share_type and
 * share_display_mode extras are present; with both, it loads the share's detail through
 * ShareContentViewModel and paints it. onCreate parses the intent before it builds views, view
 * models, observers and dialogs. User choices collect in selectedPowerList, mAlarmSwitch and
 * dateOption, and finishShare hands them to ShareManagerViewModel to create or modify the share,
 * with results coming back through LiveData observers. Every click passes through a tracking
 * aspect and a double-click aspect before being dispatched by view id.
 */
package com.huawei.holosens.ui.mine.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Account;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.home.DoNotDisturbActivity;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.home.live.view.dialog.CalendarPickDialog;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.ui.mine.share.adapter.DaytimeBarAdapter;
import com.huawei.holosens.ui.mine.share.data.model.CheckShareEnableBean;
import com.huawei.holosens.ui.mine.share.data.model.DeleteShareResultBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerInfoBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannel;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiver;
import com.huawei.holosens.ui.mine.share.view.ShareTitle;
import com.huawei.holosens.ui.widget.CancelConfirmDialog;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.ShareByPasswordDialog;
import com.huawei.holosens.ui.widget.SpacesItemDecoration;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.LinearGradientUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * The activity is its own click listener for every row, the top bar and the bottom sheet. Results
 * from the permission picker, the period picker and the detail screens come back through
 * onActivityResult, matched by the request codes below.
 */
public class ShareContentActivity extends BaseActivity {
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits in an int. It is added to the
     * current time to prefill the custom expiry date one week ahead.
     */
    private static final int ONE_WEEK_LATER = 7 * 24 * 60 * 60 * 1000;

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so each must
     * stay distinct.
     */
    private final int SELECT_PERMISSION = 100;

    private final int SELECT_PERIOD = 102;

    private final int JUMP_CHANNEL_DETAIL = 103;

    private final int REQUEST_CODE_DEVICE_DETAIL = 104;

    /**
     * Values of dateOption. NEVER sends EXPIRE_TIME_NEVER as the expiry; CUSTOM sends the text of
     * selfDesignedDate.
     */
    private static final int DATE_OPTION_UN_SELECT = 0;

    private static final int DATE_OPTION_NEVER = 1;

    private static final int DATE_OPTION_CUSTOM = 2;

    /**
     * Expiry value for an unlimited share, both when sending it and when reading it back from the
     * power detail.
     */
    private static final String EXPIRE_TIME_NEVER = "NEVER";

    /**
     * Spacing in pixels handed to SpacesItemDecoration between the hourly bars.
     */
    private final int ITEM_SPACES = 3;

    /**
     * One bar per hour of the day; colors, needColor and the aux array in colorSharePeriodBar all
     * have this many slots.
     */
    private final int TOTAL_ITEMS = 24;

    /**
     * Minutes in a day. An end time of 1439 (23:59) is bumped to this value, and convertToTime
     * shows it as the valid_time_limit text instead of a clock time.
     */
    private final int TOTAL_MINUTES_PER_DAY = 1440;

    private ShareTitle mTitleElement;

    private RelativeLayout dateElement;

    private RecyclerView daytimeBarList;

    private LinearLayout daytimeScaleElement;

    private ImageView ivChannelThumbnail;

    private DaytimeBarAdapter daytimeBarAdapter;

    ImageView shareUnlimitedIcon;

    ImageView shareSelfDesignedIcon;

    private ImageView dateElementBottomLine;

    private OptionItemView mIntelligentMsg;

    private OptionItemView mIntelligentApp;

    private TextView selfDesignedDate;

    private LinearLayout mDateElementRl;

    private TextView tvChannelName;

    private TextView tvSn;

    private TextView mTvChannelId;

    private RelativeLayout rlChannelItem;

    private TextView tvAccountName;

    private RelativeLayout rlAccount;

    private TextView tvShareFinish;

    private RelativeLayout mSharedDateRl;

    private TextView mSharedToMeDateTv;

    private RelativeLayout rlShareItemContainer;

    private TextView permissionTv;

    private TextView periodTimeTv;

    private TextView periodWeekdayTv;

    /**
     * Bottom sheet behind the more icon on an editable detail page. It is built lazily in
     * initPowerDetailMoreOptions.
     */
    private BottomDialog powerDetailMoreOptions;

    /**
     * Holds the picked expiry date. initData creates it from the prefilled date text, and the
     * calendar callback replaces it.
     */
    private PlayBackDate mPlayBackDate;

    private CalendarPickDialog calendarDialog;

    private String mPlayBackDates;

    /**
     * Alarm-type powers fetched or parsed for this share. selectItem skips the fetch while the
     * list is non-empty.
     */
    private List<PowerBean> powerList;

    /**
     * Basic powers offered in ShareSelectItemActivity. checkFunctionType replaces the whole list
     * on each basic fetch.
     */
    private List<PowerBean> basicList;

    /**
     * Application-type powers, handled the same way as powerList.
     */
    private List<PowerBean> mApplicationList;

    /**
     * Power ids sent with createShare or modifyShare. They are replaced wholesale each time the
     * view model publishes a new selection result.
     */
    private List<Integer> selectedPowerList;

    /**
     * One gradient color per hourly bar, built in initData.
     */
    private List<Integer> colors;

    /**
     * Whether each hourly bar is drawn in color. It starts all true and is rebuilt by
     * colorSharePeriodBar after a period is picked.
     */
    private List<Boolean> needColor;

    CancelConfirmDialog cancelShareDialog;

    private TipDialog cancelShareConfirmDialog;

    private TextView cancelLeft;

    private TextView cancelRight;

    /**
     * The basic permission labels joined with "、", as shown in permissionTv.
     */
    private String selectedItems;

    private List<Channel> channelList;

    private List<String> accountList;

    /**
     * The share period being edited. It is passed to DoNotDisturbActivity and replaced by what
     * that screen returns.
     */
    private AlarmSwitch mAlarmSwitch;

    private ShareByPasswordDialog passwordDialog;

    /**
     * One of the DATE_OPTION_* values. switchDateOptions sets it, and finishShare,
     * expireTimeChange and createOrModifyShare read it.
     */
    int dateOption;

    private ShareChannel shareChannel;

    private ShareReceiver shareReceiver;

    private ShareContentViewModel viewModel;

    private ShareManagerViewModel mShareViewModel;

    private TipDialog mErrorDialog;

    /**
     * Read from share_mode only on the create flow and passed to ShareTitle to choose its title.
     */
    private int shareMode;

    private String shareDetailId;

    /**
     * 详情展示类型，区分是分享给account，还是channel。
     */
    private int shareDisplayMode = -1;

    /**
     * 是否为权限详情页面。
     */
    private boolean isPowerDetailPage = false;

    /**
     * share mode: 1 我的分享（编辑）.
     * 2.分享给我（权限详情）.
     */
    private int mShareType = -1;

    /**
     * Set while a channel load is in flight. It stops repeated taps from sending more requests,
     * and the getChannel observer clears it.
     */
    private boolean mIsChannelLoading = false;

    /**
     * AspectJ static join-point descriptors for onCreate and onClick. ajc$preClinit fills them
     * when the class is initialised.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private static JoinPoint.StaticPart ajc$tjp_1 = null;

    static {
        // Runs at class initialisation, so both descriptors are set before the first onCreate or
        // onClick builds a join point from them.
        ajc$preClinit();
    }

    /**
     * Builds a join point for this call and runs the real setup inside the page-tracking advice;
     * see onCreate_aroundBody1$advice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        onCreate_aroundBody1$advice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Describes the onCreate and onClick signatures for the AspectJ Factory. The advice methods
     * later read the annotations and names of these signatures.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ShareContentActivity.java", ShareContentActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.mine.share.ShareContentActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 186);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.share.ShareContentActivity", "android.view.View", "view", "", "void"), 810);
    }

    /**
     * Binds the views and sets their default texts. It must run after parseIntent, because
     * showAndHideView, called last, reads mShareType, shareDisplayMode and the receiver or channel
     * extras.
     */
    private void initView() {
        mTitleElement = findViewById(R.id.share_title);
        mTitleElement.setShareTitle(shareMode, this);
        shareUnlimitedIcon = findViewById(R.id.iv_unlimited_date_icon);
        shareSelfDesignedIcon = findViewById(R.id.iv_self_designed_date_icon);
        selfDesignedDate = findViewById(R.id.tv_self_designed_date);
        // The prefilled date must be in "yyyy-MM-dd"-like dash-separated form, because initData
        // splits this text on "-" into year, month and day.
        selfDesignedDate.setText(DateUtil.millis2Date(System.currentTimeMillis() + ONE_WEEK_LATER));
        dateElement = findViewById(R.id.rl_self_designed_set_date);
        dateElementBottomLine = findViewById(R.id.rl_self_designed_set_date_line);
        daytimeBarList = findViewById(R.id.rv_share_period_daytime_bar_list);
        daytimeScaleElement = findViewById(R.id.ll_daytime_scale_element);
        permissionTv = findViewById(R.id.tv_basic_permission_content);
        permissionTv.setText(R.string.basic_permission_item1);
        periodTimeTv = findViewById(R.id.tv_share_period_time);
        periodTimeTv.setText(getString(R.string.default_time_period));
        periodWeekdayTv = findViewById(R.id.tv_share_period_weekday);
        periodWeekdayTv.setText(getString(R.string.everyday));
        mIntelligentMsg = findViewById(R.id.oiv_intelligent_notification);
        mIntelligentApp = findViewById(R.id.oiv_intelligent_application);
        mDateElementRl = findViewById(R.id.ll_share_valid_date_element);
        mSharedDateRl = findViewById(R.id.rl_date_shared_to_me);
        mSharedToMeDateTv = findViewById(R.id.tv_date_shared_to_me);
        // When exactly one channel is shared and its model passes DeviceType.isIpcE, the
        // intelligent application option is hidden.
        if (channelList != null && channelList.size() == 1 && channelList.get(0) != null && DeviceType.isIpcE(channelList.get(0).getChannelModel())) {
            mIntelligentApp.setVisibility(View.GONE);
        }
        rlShareItemContainer = findViewById(R.id.rl_share_item_container);
        findViewById(R.id.iv_video_icon).setVisibility(View.GONE);
        findViewById(R.id.iv_icon_right).setVisibility(View.VISIBLE);
        ivChannelThumbnail = findViewById(R.id.iv_image);
        tvChannelName = findViewById(R.id.tv_channel_name);
        tvSn = findViewById(R.id.tv_sn_num);
        mTvChannelId = findViewById(R.id.tv_channel_id);
        rlChannelItem = findViewById(R.id.rl_account_share_channel_item);
        tvAccountName = findViewById(R.id.tv_account_name);
        rlAccount = findViewById(R.id.rl_account);
        findViewById(R.id.rl_basic_permission).setOnClickListener(this);
        findViewById(R.id.oiv_intelligent_notification).setOnClickListener(this);
        findViewById(R.id.oiv_intelligent_application).setOnClickListener(this);
        findViewById(R.id.rl_share_period).setOnClickListener(this);
        findViewById(R.id.rl_unlimited_date).setOnClickListener(this);
        findViewById(R.id.rl_self_designed_date).setOnClickListener(this);
        findViewById(R.id.rl_self_designed_set_date).setOnClickListener(this);
        tvShareFinish = findViewById(R.id.tv_share_finish);
        tvShareFinish.setOnClickListener(this);
        // Toggles the channel, account, top bar and date rows between the create flow and the two
        // detail types.
        showAndHideView();
    }

    /**
     * Creates ShareManagerViewModel, the power lists, the calendar dialog, the bar colors and the
     * default period. It must run after initView, because it parses the date text set there.
     */
    private void initData() {
        mShareViewModel = new ViewModelProvider(this, new ShareManagerViewModelFactory()).get(ShareManagerViewModel.class);
        powerList = new ArrayList<>();
        basicList = new ArrayList<>();
        mApplicationList = new ArrayList<>();
        selectedPowerList = new ArrayList<>();
        dateOption = DATE_OPTION_UN_SELECT;
        selectedItems = "";
        // Example: the text "2024-05-10" splits into 2024, 5 and 10, and CalendarDay.from receives
        // month 4 because one is subtracted from the text's month.
        String day = selfDesignedDate.getText().toString();
        // 设置有效期
        String[] split = day.split("-");
        mPlayBackDate = new PlayBackDate(CalendarDay.from(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2])));
        mPlayBackDates = getString(R.string.valid_date_limit);
        // The dialog starts on the prefilled date and allows future days, since setPastOnly is
        // false. Picking a day rewrites both mPlayBackDate and the shown date text.
        calendarDialog = CalendarPickDialog.newInstanceWithSource(mPlayBackDate, null, false, 0);
        calendarDialog.setPastOnly(false);
        calendarDialog.setCallBack(new CalendarPickDialog.CallBack() {
            @Override
            public void onDateSelected(CalendarDay day) {
                mPlayBackDate = new PlayBackDate(day);
                selfDesignedDate.setText(mPlayBackDate.getCurrentDay());
            }

            @Override
            public void onMonthChanged(CalendarDay currentDay) {

            }

            @Override
            public void onDismissed() {
            }
        });
        // 24 gradient steps from yellow_2 to yellow_3, one per hourly bar. Together with the
        // all-true needColor below, the bar starts fully colored, matching the default period and
        // "everyday" texts.
        colors = new LinearGradientUtil(getColor(R.color.yellow_2), getColor(R.color.yellow_3), 24).getInputColors();
        needColor = new ArrayList<Boolean>();
        for (int i = 0; i < TOTAL_ITEMS; i++) {
            needColor.add(true);
        }
        // The default period: switch "open", an empty week string and an empty time list.
        // DoNotDisturbActivity receives it on the first period tap.
        if (mAlarmSwitch == null) {
            mAlarmSwitch = new AlarmSwitch();
            mAlarmSwitch.setWeek("");
            mAlarmSwitch.setSwitch("open");
        }
        if (mAlarmSwitch.getTimeList() == null) {
            mAlarmSwitch.setTimeList(new ArrayList<>());
        }
        // Only the detail page has an existing share to load; the create flow starts from the
        // defaults.
        if (isPowerDetailPage) {
            requestPowerDetail();
        }
    }

    /**
     * Reads the launch extras into fields. The detail-mode extras come from startAction; the
     * create flow instead reads share_mode and share_receivers.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        mShareType = intent.getIntExtra("share_type", -1);
        shareDisplayMode = intent.getIntExtra("share_display_mode", -1);
        shareDetailId = intent.getStringExtra("share_detail_id");
        // -1 is the default for both extras, so a share is shown as a detail page only when the
        // launcher supplied both type and display mode.
        isPowerDetailPage = (mShareType != -1) && (shareDisplayMode != -1);
        channelList = (List<Channel>) intent.getSerializableExtra("channel_list");
        if (isPowerDetailPage) {
            if (shareDisplayMode == 1) {
                shareReceiver = intent.getParcelableExtra("share_receiver");
            } else {
                shareChannel = intent.getParcelableExtra("share_channel");
            }
        } else {
            // The create flow needs at least one channel; with a null or empty list it shows a
            // toast and calls finish().
            if (channelList == null || channelList.isEmpty()) {
                ToastUtils.show(this, getString(R.string.no_channel_tip));
                finish();
            }
            shareMode = intent.getIntExtra("share_mode", 0);
            accountList = (List<String>) intent.getSerializableExtra("share_receivers");
        }
    }

    /**
     * Handles the createShare and modifyShare response. Only code 1000 is treated as success, and
     * dismissLoading runs on every branch.
     */
    private void observerCreateShare() {
        mShareViewModel.getCreateShareData().observe(this, new Observer<ResponseData<CheckShareEnableBean>>() {
            @Override
            public void onChanged(ResponseData<CheckShareEnableBean> data) {
                // On success it posts "create_share" with a null payload on LiveEventBus and
                // records the current time under check_shareable. That timestamp lets finishShare
                // skip the password dialog for the next fifteen minutes.
                if (data.getCode() == 1000) {
                    ToastUtils.show(ShareContentActivity.this, getString(R.string.share_success));
                    // Observers of "create_share" get only the signal; no data is attached.
                    LiveEventBus.get("create_share").post(null);
                    LocalStore.INSTANCE.putString("check_shareable", DateUtil.getCurrentDateAndTimeInDateTime());
                    setResult(RESULT_OK);
                    finish();
                } else if (data.getErrorCode().equals("UMS.10000005")) {
                    passwordDialog.setPasswordTipVisible(true);
                } else if (data.getErrorCode().equals("UMS.10000015")) {
                    mShareViewModel.logout();
                } else {
                    String errorMsg = ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode());
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.show(mActivity, R.string.unknown_error);
                    } else {
                        ToastUtils.show(mActivity, errorMsg);
                    }
                    setResult(RESULT_OK);
                    finish();
                }
                dismissLoading();
            }
        });
    }

    /**
     * Registers observers for power catalogues, the selected-power result and channel loads. It
     * needs both view models, so it runs after initData and after viewModel is created in
     * onCreate.
     */
    private void initObserver() {
        mShareViewModel.getSharePowerData().observe(this, new Observer<ResponseData<PowerInfoBean>>() {
            @Override
            public void onChanged(ResponseData<PowerInfoBean> responseData) {
                // Only a code 1000 response with at least one power is used. The first power's
                // function type decides which list receives the whole batch.
                if (responseData.getCode() == 1000 && responseData.getData().getPowers() != null && responseData.getData().getPowers().size() > 0) {
                    String functionType = responseData.getData().getPowers().get(0).getFunctionType();
                    checkFunctionType(responseData.getData().getPowers(), functionType);
                } else {
                    String errorMsg = ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode());
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.show(mActivity, R.string.unknown_error);
                    } else {
                        ToastUtils.show(mActivity, errorMsg);
                    }
                }
            }
        });
        // Seeds the selection with the default basic permission text, both intelligent switches
        // off, so selectedPowerList is filled before any user choice.
        mShareViewModel.matchResult(permissionTv.getText().toString(), false, false, ShareContentActivity.this);
        // Each result from matchResult or the select* calls replaces selectedPowerList in place.
        // That list object is what createOrModifyShare sends.
        mShareViewModel.getPowerSelectedResultData().observe(this, new Observer<List<Integer>>() {
            @Override
            public void onChanged(List<Integer> powers) {
                selectedPowerList.clear();
                selectedPowerList.addAll(powers);
            }
        });
        // Delivers the channel loaded by jumpChannelDetail when it was missing from the local
        // database.
        viewModel.getChannel().observe(ShareContentActivity.this, new Observer<Channel>() {
            @Override
            public void onChanged(Channel channel) {
                Timber.i("load channel from net finish.");
                mIsChannelLoading = false;
                doJumpDetail(channel);
            }
        });
        // Only an editable detail page can modify or cancel a share, so the observers for those
        // results are registered only then.
        if (isPowerDetailPage && (mShareType == 1)) {
            observeModifyShareResult();
        }
    }

    /**
     * Routes a fetched power batch by type. The basic list is replaced and the picker opens at
     * once; alarm and application powers are appended to their lists with no picker.
     */
    private void checkFunctionType(List<PowerBean> powers, String functionType) {
        if (functionType.equals(getString(R.string.share_intelligent_power_normal))) {
            basicList.clear();
            basicList.addAll(powers);
            jumpSelectBasicPower();
        } else if (functionType.equals(getString(R.string.share_intelligent_power_alarm))) {
            powerList.addAll(powers);
        } else {
            mApplicationList.addAll(powers);
        }
    }

    /**
     * Sets up the horizontal row of 24 hourly bars. Sizes are computed in a posted Runnable
     * because measured widths are only known after layout.
     */
    private void initSharePeriodBar() {
        daytimeBarList.setHasFixedSize(true);
        daytimeBarList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        daytimeBarAdapter = new DaytimeBarAdapter(mActivity);
        daytimeBarList.setAdapter(daytimeBarAdapter);
        // The top bar is the visible header on detail pages and the share title otherwise, so that
        // width is used to center the bar row.
        daytimeBarList.post(new Runnable() {
            @Override
            public void run() {
                int titleMeasuredWidth = isPowerDetailPage ? getTopBarView().getMeasuredWidth() : mTitleElement.getMeasuredWidth();
                int daytimeBarListMeasuredHeight = daytimeBarList.getMeasuredHeight();
                // Example: header 1080 px and list 1000 px. Each bar is (1000 - 144) / 24 = 35 px
                // with 16 px left over, so the side margin is (1080 - 1000) / 2 + 16 / 2 = 48 px,
                // which centers both the bars and the leftover pixels.
                int daytimeBarItemMeasuredWidth = (daytimeBarList.getMeasuredWidth() - 2 * 72) / TOTAL_ITEMS;
                // 时间轴居中
                int daytimeBarListPaddingLeft = (titleMeasuredWidth - daytimeBarList.getMeasuredWidth()) / 2 + (daytimeBarList.getMeasuredWidth() - 2 * 72) % 24 / 2;
                int daytimeScaleElementMeasuredHeight = daytimeScaleElement.getMeasuredHeight();
                RelativeLayout.LayoutParams daytimeScaleElementLp = new RelativeLayout.LayoutParams(daytimeScaleElement.getLayoutParams());
                // The scale row gets the bar margin less half a bar width on each side, e.g. 48 -
                // 17 = 31 px, so it is one bar width wider than the bar row.
                daytimeScaleElementLp.setMargins(daytimeBarListPaddingLeft - daytimeBarItemMeasuredWidth / 2, 10, daytimeBarListPaddingLeft - daytimeBarItemMeasuredWidth / 2, 0);
                daytimeScaleElement.setLayoutParams(daytimeScaleElementLp);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(daytimeBarList.getLayoutParams());
                SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(ITEM_SPACES);
                // The bar list is pushed below the scale row by the scale's measured height plus
                // 10 px.
                lp.setMargins(daytimeBarListPaddingLeft, daytimeScaleElementMeasuredHeight + 10, daytimeBarListPaddingLeft, 0);
                daytimeBarList.setLayoutParams(lp);
                daytimeBarList.addItemDecoration(spacesItemDecoration);
                // The adapter gets the computed item width and list height before its data, then
                // draws all bars from colors and needColor.
                daytimeBarAdapter.setBarSize(daytimeBarItemMeasuredWidth, daytimeBarListMeasuredHeight);
                daytimeBarAdapter.setData(colors, needColor, 0);
            }
        });

    }

    /**
     * Lets a tap on the check icons themselves switch the expiry option, as well as a tap on the
     * rows handled in onClick.
     */
    private void observeIconsVisible() {
        shareUnlimitedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchDateOptions(DATE_OPTION_NEVER);
            }
        });

        shareSelfDesignedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchDateOptions(DATE_OPTION_CUSTOM);
            }
        });
    }

    /**
     * Builds the confirmation shown when the title's cancel is tapped. Its left button only closes
     * the dialog; its right button closes it and leaves the page without sharing.
     */
    private void initCancelDialog() {
        cancelShareDialog = new CancelConfirmDialog(this);
        cancelShareDialog.getTitleElement().setVisibility(View.GONE);
        cancelShareDialog.setContentText(getString(R.string.cancel_share_content));
        cancelShareDialog.setLeftText(getString(R.string.think_again));
        cancelShareDialog.setLeftTextColor(getColor(R.color.black));
        cancelShareDialog.setRightText(getString(R.string.cancel_share));
        cancelShareDialog.setRightTextColor(getColor(R.color.red_1));

        cancelLeft = cancelShareDialog.getLeftBtn();
        cancelRight = cancelShareDialog.getRightBtn();
        cancelLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelShareDialog.dismiss();
            }
        });

        cancelRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelShareDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Builds the bottom sheet once and reuses it. Its three buttons route back through onClick,
     * where each one first dismisses the sheet.
     */
    private void initPowerDetailMoreOptions() {
        if (powerDetailMoreOptions == null) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.share_power_detail_more_option, null);
            powerDetailMoreOptions = new BottomDialog(mActivity, view, false, false);
            view.findViewById(R.id.tv_cancel_share).setOnClickListener(this);
            view.findViewById(R.id.tv_apply_to_other).setOnClickListener(this);
            view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        }
    }

    /**
     * The dialog's positive button sends the create or modify request, using the text from getName
     * as the secret.
     */
    private void initManualInputDialog() {
        passwordDialog = new ShareByPasswordDialog(this);
        passwordDialog.setOnClickBottomListener(new ShareByPasswordDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // This path is taken when no share succeeded within the last fifteen minutes;
                // finishShare opens the dialog instead of sending directly.
                createOrModifyShare(passwordDialog.getName());
            }

            @Override
            public void onNegativeClick() {
                passwordDialog.dismiss();
            }
        });
    }

    /**
     * A single-button dialog whose confirm button also finishes the page. It is used for errors
     * after which the share cannot be shown.
     */
    private void initErrorDialog() {
        mErrorDialog = new NewTipDialog(mActivity);
        mErrorDialog.setPositive(getString(R.string.confirm)).setSingle(true).setPositiveResId(getColor(R.color.black)).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                mErrorDialog.dismiss();
                finish();
            }

            @Override
            public void onNegativeClick() {
            }
        });
    }

    /**
     * Handles the modify and cancel results on an editable detail page.
     */
    private void observeModifyShareResult() {
        mShareViewModel.getModifyShareResult().observe(this, data -> {
            // After a successful modify, the detail is requested again. The power-detail observer
            // repaints the page and dismisses the loading indicator, which this branch leaves
            // showing.
            if (data.getCode() == 1000) {
                ToastUtils.show(mActivity, R.string.modify_share_success);
                LocalStore.INSTANCE.putString("check_shareable", DateUtil.getCurrentDateAndTimeInDateTime());
                viewModel.requestPowerDetail(shareDetailId);
                if (passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }
            } else {
                ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                if (errorUtil.checkIVMError(data.getErrorCode())) {
                    ToastUtils.show(mActivity, errorUtil.getIVMErrorMsg(data.getErrorCode()));
                } else {
                    Timber.i("maybe token overdue, or account kicked out.");
                }
                dismissLoading();
            }
        });
        // Only code 1000 reaches handleCancelShareResult, which checks per-channel failures.
        // Loading is dismissed in every case.
        mShareViewModel.getCancelShareResult().observe(this, data -> {
            if (data.getCode() == 1000) {
                handleCancelShareResult(data.getData());
            }
            dismissLoading();
        });
    }

    /**
     * Reacts to the logout triggered by a share error code.
     */
    private void observeQuitLogin() {
        mShareViewModel.logoutResult().observe(this, new Observer<ResponseData<LoginBean>>() {
            @Override
            public void onChanged(ResponseData<LoginBean> responseData) {
                // Code 1000, code 21004 and the IVM.10020049 error code all close the password
                // dialog and show the kick-out dialog. Other codes show a message only when
                // ErrorUtil knows them.
                if (responseData.getCode() == 1000 || responseData.getCode() == 21004 || "IVM.10020049".equals(responseData.getErrorCode())) {
                    passwordDialog.dismiss();
                    showKickOutDialog();
                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.checkError(responseData.getCode())) {
                        ToastUtils.show(mActivity, errorUtil.getErrorMsg(responseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Shows loading, requests the share detail and observes the answer. The same observer also
     * handles the refresh requested after each successful modify.
     */
    private void requestPowerDetail() {
        loading(false);
        viewModel.requestPowerDetail(shareDetailId);
        viewModel.getPowerDetail().observe(this, new Observer<ResponseData<PowerDetailBean>>() {
            @Override
            public void onChanged(ResponseData<PowerDetailBean> responseData) {
                if (responseData.getCode() == 1000) {
                    PowerDetailBean data = responseData.getData();
                    // The detail is kept in ShareManagerViewModel, where isPowerChange,
                    // expireTimeChange and jumpShare compare against it or read it.
                    mShareViewModel.setPowerDetail(data);
                    parsePowerDetail(data);
                } else {
                    handlePowerDetailError(responseData);
                }
                dismissLoading();
            }
        });
    }

    /**
     * 如果能API失败原因，解析提示具体原因。
     */
    private void handlePowerDetailError(ResponseData<PowerDetailBean> responseData) {
        // This error code opens the blocking error dialog, and confirming it closes the page.
        // Other codes show a toast only when ErrorUtil recognises them as IVM errors; unrecognised
        // codes show nothing.
        String errorCode = responseData.getErrorCode();
        if ("IVM.20070011".equals(errorCode)) {
            showErrorDialog(getString(R.string.query_share_power_error_IVM_20070011));
        } else {
            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
            if (errorUtil.checkIVMError(errorCode)) {
                ToastUtils.show(mActivity, errorUtil.getIVMErrorMsg(errorCode));
            }
        }
    }

    /**
     * The dialog is created on first use and reused, with its message replaced on each call.
     */
    private void showErrorDialog(String msg) {
        if (mErrorDialog == null) {
            initErrorDialog();
        }
        mErrorDialog.setMessage(msg);
        mErrorDialog.setMessageTopMargin(0);
        mErrorDialog.show();
    }

    /**
     * 将API返回的权限时间信息解析展示在UI上。
     *
     * @param data 权限详情接口返回参数
     */
    private void parsePowerDetail(PowerDetailBean data) {
        // A null detail stops parsing, so the expiry and powers keep their previous state.
        if (data == null) {
            ToastUtils.show(mActivity, R.string.power_detail_error);
            return;
        }
        String expirationTime = data.getExpirationTime();
        if (TextUtils.isEmpty(expirationTime)) {
            ToastUtils.show(mActivity, R.string.expire_time_error);
        } else {
            // A share received by the user (type 2) shows the expiry as read-only text, with
            // "NEVER" shown as the unlimited_date text. An editable share selects the matching
            // radio option and, for a date, writes it into the date field.
            if (mShareType == 2) {
                mSharedToMeDateTv.setText(EXPIRE_TIME_NEVER.equals(expirationTime) ? getString(R.string.unlimited_date) : expirationTime);
            } else {
                if (EXPIRE_TIME_NEVER.equals(expirationTime)) {
                    switchDateOptions(DATE_OPTION_NEVER);
                } else {
                    switchDateOptions(DATE_OPTION_CUSTOM);
                    selfDesignedDate.setText(expirationTime);
                }
            }
        }

        // An expiry error still lets the powers below be parsed; each part shows its own toast on
        // failure.
        List<PowerBean> powers = data.getPowers();
        if (powers == null) {
            ToastUtils.show(mActivity, R.string.power_error);
        } else {
            parsePowerPoint(powers);
        }
    }

    /**
     * Sorts the share's powers into basic, alarm and application groups, ticks the matching
     * switches and rebuilds the basic permission text. Null entries are skipped.
     */
    private void parsePowerPoint(List<PowerBean> powers) {
        powerList.clear();
        basicList.clear();
        mApplicationList.clear();

        ArrayList<String> basicItemList = new ArrayList<>();
        ArrayList<String> msgItemList = new ArrayList<>();
        ArrayList<String> appItemList = new ArrayList<>();
        boolean checkedIntentMsg = false;
        boolean checkedApp = false;
        for (PowerBean power : powers) {
            if (power == null) {
                continue;
            }
            // Any power that is neither basic nor alarm is treated as an application power.
            if (power.isBasicPower()) {
                processBasicPower(basicItemList, power);
            } else if (power.isAlarmPower()) {
                processAlarmPower(msgItemList, power);
                mIntelligentMsg.setChecked(true);
                checkedIntentMsg = true;
            } else {
                processApplicationPower(appItemList, power);
                mIntelligentApp.setChecked(true);
                checkedApp = true;
            }
        }
        // On a read-only share, switches with a granted power show a fixed on image and ignore
        // taps, while switches without one are hidden.
        if (mShareType == 2) {
            if (checkedIntentMsg) {
                mIntelligentMsg.setRightSwitchImage(true);
                mIntelligentMsg.setClickable(false);
            } else {
                mIntelligentMsg.setVisibility(View.GONE);
            }
            if (checkedApp) {
                mIntelligentApp.setRightSwitchImage(true);
                mIntelligentApp.setClickable(false);
            } else {
                mIntelligentApp.setVisibility(View.GONE);
            }
        }
        // Only the basic names are shown in text. This also calls matchResult, which sets
        // selectedPowerList from the text and the switch states just set.
        setPermissionAndNotificationText(basicItemList);
    }

    /**
     * The power lists are filled only for a read-only share (type 2). selectItem never fetches for
     * that type, so these lists are what it holds.
     */
    private void processAlarmPower(ArrayList<String> msgItemList, PowerBean power) {
        msgItemList.add(power.getPowerNameCn());
        if (mShareType == 2) {
            powerList.add(power);
        }
    }

    private void processApplicationPower(ArrayList<String> appItemList, PowerBean power) {
        appItemList.add(power.getPowerNameCn());
        if (mShareType == 2) {
            mApplicationList.add(power);
        }
    }

    /**
     * Id 1 is shown with the local basic_permission_item1 label and id 2 with the server's Chinese
     * name. Any other id is logged with Timber.wtf and left out of the text.
     */
    private void processBasicPower(ArrayList<String> basicItemList, PowerBean power) {
        // 显示的文案与视频权限返回的中文名称不一致，需要特殊处理。
        if (power.getPowerId() == 1) {
            basicItemList.add(getString(R.string.basic_permission_item1));
        } else if (power.getPowerId() == 2) {
            basicItemList.add(power.getPowerNameCn());
        } else {
            Timber.wtf("unexpected basic power id: %d", power.getPowerId());
        }
        if (mShareType == 2) {
            basicList.add(power);
        }
    }

    /**
     * Opens the item picker for basic permissions. The full list of names and the current text go
     * in, and the picked names come back under SELECT_PERMISSION.
     */
    private void jumpSelectBasicPower() {
        if (basicList.isEmpty()) {
            ToastUtils.show(this, getString(R.string.no_power_tip));
            return;
        }
        Intent intent = new Intent(this, ShareSelectItemActivity.class);
        intent.putExtra("title", getString(R.string.basic_permission));
        // On a read-only share, the picker is opened with display_intent 2.
        if (isPowerDetailPage && (mShareType == 2)) {
            intent.putExtra("display_intent", 2);
        }
        ArrayList<String> basicItemName = new ArrayList<>();
        addBasicPermissionItems(basicItemName);
        intent.putExtra("play_item_list", basicItemName);
        intent.putExtra("play_item_list_selected", permissionTv.getText().toString());
        startActivityForResult(intent, SELECT_PERMISSION);
    }

    /**
     * 分享页面添加权限列表的逻辑。
     * 已经选择的不再重复添加。
     * 当分享的IPC是E20W时，不添加basic_permission_item4对应的权限。
     *
     * @param basicItemName 基础权限列表
     */
    private void addBasicPermissionItems(ArrayList<String> basicItemName) {
        // The duplicate check uses the server name, and a share_power_1 name is replaced by the
        // basic_permission_item1 label. For a single E20W channel, the basic_permission_item4
        // power is left out.
        for (int i = 0; i < basicList.size(); i++) {
            String powerName = basicList.get(i).getPowerNameCn();
            if (channelList != null && channelList.size() == 1 && DeviceType.isIpcE20W(channelList.get(0).getChannelModel()) && powerName.equals(getString(R.string.basic_permission_item4))) {
                // E20W不添加该权限
            } else if (!basicItemName.contains(powerName)) {
                if (powerName.equals(getString(R.string.share_power_1))) {
                    basicItemName.add(getString(R.string.basic_permission_item1));
                } else {
                    basicItemName.add(powerName);
                }
            }
        }
    }

    /**
     * Asks for confirmation before cancelling. The dialog is built once; its title is set on every
     * call, cancel_share_tip for type 1 and exit_share_tip otherwise.
     */
    private void cancelShare() {
        if (cancelShareConfirmDialog == null) {
            cancelShareConfirmDialog = new NewTipDialog(mActivity);
            cancelShareConfirmDialog.setPositive(getString(R.string.confirm)).setNegative(getString(R.string.think_again)).setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    cancelShareConfirmDialog.dismiss();
                    doCancelShare();
                }

                @Override
                public void onNegativeClick() {
                    cancelShareConfirmDialog.dismiss();
                }
            });
        }
        // Type 1 is the user's own share; any other type gets the exit wording.
        String tip = (mShareType == 1) ? getString(R.string.cancel_share_tip) : getString(R.string.exit_share_tip);
        cancelShareConfirmDialog.setTitle(tip).show();
    }

    /**
     * With no detail id there is nothing to cancel, so the call returns without showing loading.
     */
    private void doCancelShare() {
        if (TextUtils.isEmpty(shareDetailId)) {
            return;
        }
        loading(false);
        mShareViewModel.cancelShare(shareDetailId);
    }

    /**
     * 取消分享结果的处理，全部成功时关闭页面。
     * <p>
     * 根据接口返回的失败分享的channel数量判断。
     */
    private void handleCancelShareResult(DeleteShareResultBean data) {
        // Closes the page only when no channel failed to cancel. A partial failure shows the fail
        // toast and keeps the page open.
        if (data == null) {
            ToastUtils.show(mActivity, R.string.data_error);
            return;
        }
        if (data.getFailedNum() == 0) {
            ToastUtils.show(mActivity, R.string.opration_success);
            finish();
        } else {
            ToastUtils.show(mActivity, R.string.opration_fail);
        }
    }

    /**
     * Checks run in order: an expiry option is chosen, the network is up, and on a detail page
     * something changed. Only then is the share sent, or the password dialog shown.
     */
    private void finishShare() {
        if (dateOption == DATE_OPTION_UN_SELECT) {
            ToastUtils.show(this, getString(R.string.valid_date_empty));
            return;
        }
        // Stops before any request when offline.
        if (!isNetworkConnected(this)) {
            ToastUtils.show(this, R.string.internet_connect);
            return;
        }
        // isPowerChange shows its own toast when rejecting, so this only returns.
        if (!isPowerChange()) {
            return;
        }
        // Within fifteen minutes of the last recorded success the request is sent with an empty
        // secret; otherwise, or when no time is stored, the password dialog asks for one.
        if (sharedInFifteenMinute(DateUtil.getCurrentDateAndTimeInDateTime(), LocalStore.INSTANCE.getString("check_shareable"))) {
            createOrModifyShare("");
        } else {
            passwordDialog.show();
        }
    }

    /**
     * 处理权限是否改变逻辑，如果未改变，不支持编辑完成。有效期改变的例外。
     */
    private boolean isPowerChange() {
        // Only detail pages are checked. The create flow always passes, and an edit passes when
        // either the powers or the expiry differ from the loaded detail.
        if (isPowerDetailPage && !mShareViewModel.isPowerChange() && !expireTimeChange()) {
            ToastUtils.show(this, R.string.share_power_not_change);
            return false;
        }
        return true;
    }

    /**
     * 判断距离上一次分享是否在15分钟之内。
     *
     * @param currentTime   当前时间
     * @param lastShareTime 上一次分享的时间
     * @return 两个时候否为15分钟之内。
     */
    private boolean sharedInFifteenMinute(String currentTime, String lastShareTime) {
        // 15 * 60 * 1000 = 900,000, fifteen minutes in milliseconds. A span exactly equal to it
        // still counts as within the window.
        long rangeTime;
        final long fifteenMinute = 15 * 60 * 1000;
        if (lastShareTime != null && !lastShareTime.isEmpty()) {
            rangeTime = DateUtil.getTimeSpan(lastShareTime, currentTime, "yyyy-MM-dd HH:mm:ss");
            Timber.d("%s", rangeTime);
            if (rangeTime <= fifteenMinute) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the expiry the same way as createOrModifyShare and compares it with the loaded
     * detail. With no loaded detail it reports no change.
     */
    private boolean expireTimeChange() {
        String newExpireTime = dateOption == DATE_OPTION_NEVER ? EXPIRE_TIME_NEVER : selfDesignedDate.getText().toString();
        PowerDetailBean powerDetail = mShareViewModel.getPowerDetail();
        if (powerDetail == null) {
            return false;
        }
        return !Objects.equals(newExpireTime, powerDetail.getExpirationTime());
    }

    /**
     * Shows loading; the matching observer dismisses it. A detail page modifies the share by its
     * id, while the create flow sends the receiver accounts and channels with the selected powers.
     */
    private void createOrModifyShare(String secret) {
        String expireTime = dateOption == DATE_OPTION_NEVER ? EXPIRE_TIME_NEVER : selfDesignedDate.getText().toString();
        loading(false);
        if (isPowerDetailPage) {
            mShareViewModel.modifyShare(shareDetailId, selectedPowerList, expireTime, secret);
        } else {
            mShareViewModel.createShare(accountList, channelList, selectedPowerList, expireTime, secret);
        }
    }

    /**
     * NEVER shows the unlimited check and hides the custom check, the date row and its divider.
     * Any other value shows the custom check and date row. The option is recorded last.
     */
    private void switchDateOptions(int option) {
        if (option == DATE_OPTION_NEVER) {
            shareUnlimitedIcon.setVisibility(View.VISIBLE);
            shareSelfDesignedIcon.setVisibility(View.GONE);
            dateElement.setVisibility(View.GONE);
            dateElementBottomLine.setVisibility(View.GONE);
        } else {
            shareUnlimitedIcon.setVisibility(View.GONE);
            shareSelfDesignedIcon.setVisibility(View.VISIBLE);
            dateElement.setVisibility(View.VISIBLE);
            dateElementBottomLine.setVisibility(View.VISIBLE);
        }
        dateOption = option;
    }

    /**
     * On a detail page the top bar replaces the share title, and either the account or the channel
     * row is shown depending on shareDisplayMode. Only type 1 keeps the finish button and gets the
     * more icon.
     */
    private void showAndHideView() {
        // 按显示模式区分，如果是账号将channel名称替换为昵称
        if (isPowerDetailPage) {
            rlShareItemContainer.setVisibility(View.VISIBLE);
            if (shareDisplayMode == 1) {
                rlChannelItem.setVisibility(View.GONE);
                rlAccount.setVisibility(View.VISIBLE);
                displayAccountInfo();
                rlAccount.setOnClickListener(this);
            } else {
                rlChannelItem.setVisibility(View.VISIBLE);
                displayChannelInfo();
                rlAccount.setVisibility(View.GONE);
                rlChannelItem.setOnClickListener(this);
            }
            int rightIcon = -1;
            if (mShareType == 1) {
                tvShareFinish.setText(getString(R.string.finish));
                rightIcon = R.mipmap.ic_more_dark;
            } else {
                tvShareFinish.setVisibility(View.GONE);
            }
            getTopBarView().setTopBar(R.mipmap.ic_login_back_normal, rightIcon, R.string.power_detail, this);
            getTopBarView().setVisibility(View.VISIBLE);
            mTitleElement.setVisibility(View.GONE);
        } else {
            getTopBarView().setVisibility(View.GONE);
            mTitleElement.setVisibility(View.VISIBLE);
        }
        // A received share (type 2) shows the fixed expiry row instead of the expiry options.
        boolean isShowShareDate = mShareType == 2;
        mSharedDateRl.setVisibility(isShowShareDate ? View.VISIBLE : View.GONE);
        mDateElementRl.setVisibility(isShowShareDate ? View.GONE : View.VISIBLE);
    }

    /**
     * Prefers a non-empty local remark for the receiver's account and falls back to the nickname
     * from the intent. onResume calls it again, so the name is re-read from the database each time
     * the page returns to the foreground.
     */
    private void displayAccountInfo() {
        Account account = AppDatabase.getInstance().getAccountDao().loadByAccountId(shareReceiver.getReceiverId());
        if (account != null && !TextUtils.isEmpty(account.getAccountRemark())) {
            tvAccountName.setText(account.getAccountRemark());
        } else {
            tvAccountName.setText(shareReceiver.getReceiverNickname());
        }
    }

    /**
     * Loads the thumbnail with a placeholder and center crop only when a URL is present; with no
     * URL the image view keeps its default content. Serial number and channel id go in through
     * format strings.
     */
    private void displayChannelInfo() {
        String thumbnailUrl = shareChannel.getThumbnailUrl();
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(thumbnailUrl).placeholder(R.mipmap.channel_default_thumbnail)).centerCrop()).into(ivChannelThumbnail);
        }
        tvChannelName.setText(shareChannel.getChannelName());
        tvSn.setText(getString(R.string.sn_number, shareChannel.getDeviceId()));
        mTvChannelId.setText(getString(R.string.share_channel_id, shareChannel.getChannelId()));
    }

    /**
     * Merges the sorted begin-to-end minute ranges into flat pairs, and unused slots stay -1.
     * Example: {60→120, 120→180, 300→360} gives [60, 180, 300, 360, -1, -1]. The second range
     * starts at the first one's end, so it only extends that end.
     */
    private int[] getResList(Map<Integer, Integer> resMap) {
        int resListSize = 2 * resMap.size();
        int[] resList = new int[resListSize];
        Arrays.fill(resList, -1);
        int index = 0;
        int last = 0;
        int start = 0;
        for (Integer key : resMap.keySet()) {
            int value = resMap.get(key);
            // The first entry always opens the first pair; resList[0] is -1 only until then.
            if (resList[0] == -1) {
                resList[0] = key;
                resList[1] = value;
            } else if ((key <= last) && (value >= start)) {
                // 与上一段重叠，合并到上一段
                if (key < start) {
                    resList[index - 2] = key;
                    start = key;
                }
                if (value > last) {
                    resList[index - 1] = value;
                    last = value;
                }
                continue;
            } else {
                resList[index] = key;
                resList[index + 1] = value;
            }
            // A new pair was written, so the write index moves on and it becomes the range later
            // entries are merged into.
            index += 2;
            last = value;
            start = key;
        }

        return resList;
    }

    /**
     * Turns each time entry into a begin-to-end minute pair keyed by begin. When two entries share
     * a begin, the longer end wins. Example: 08:00-10:00 and 08:00-12:00 leave 480→720.
     */
    private void getResMap(List<AlarmSwitch.TimeListBean> timeLists, Map<Integer, Integer> resMap) {
        for (AlarmSwitch.TimeListBean timeList : timeLists) {
            int beginTime = convertToMinutes(timeList.getBeginTime());
            int endTime = convertToMinutes(timeList.getEndTime());
            // An existing begin is overwritten only by a later end; a shorter or equal end is
            // dropped.
            if (resMap.get(beginTime) != null) {
                if (resMap.get(beginTime) < endTime) {
                    if (endTime == TOTAL_MINUTES_PER_DAY - 1) {
                        endTime += 1;
                    }
                    resMap.put(beginTime, endTime);
                }
            } else {
                // An end of 23:59 (1439) is stored as 1440, so the last hour bar is colored and
                // the text shows the day-end label.
                if (endTime == TOTAL_MINUTES_PER_DAY - 1) {
                    endTime += 1;
                }
                resMap.put(beginTime, endTime);
            }
        }
    }

    /**
     * Uses only the first five characters as "HH:mm". Example: "08:30:00" becomes 8 * 60 + 30 =
     * 510.
     */
    private int convertToMinutes(String time) {
        String limitedTime = time.substring(0, 5);
        String[] hhmm = limitedTime.split(":");
        int hoursToMinutes = Integer.parseInt(hhmm[0]) * 60;
        return hoursToMinutes + Integer.parseInt(hhmm[1]);
    }

    /**
     * Marks each hour that a range fully reaches and rebuilds needColor. Example: [90, 180] sets
     * hours 1 and 2, since 90 / 60 = 1 and 180 / 60 = 3, with the end excluded.
     */
    private void colorSharePeriodBar(int[] timeLimits) {
        int[] aux = new int[TOTAL_ITEMS];
        Arrays.fill(aux, -1);
        // The loop index is advanced inside the body to read the end of each pair. The -1 padding
        // pairs give 0 and 0 and mark nothing.
        for (int i = 0; i < timeLimits.length; i++) {
            int hourStart = timeLimits[i] / 60;
            int hourTest = timeLimits[++i];
            int hourEnd = hourTest / 60;
            while (hourStart < hourEnd) {
                aux[hourStart] = 1;
                hourStart++;
            }
        }

        // Each uncolored hour is preceded either by nothing or by a colored hour that reset
        // lastColorState to false. So each entry comes out true exactly for the hours marked in
        // aux.
        needColor.clear();
        boolean lastColorState = false;
        for (int i = 0; i < TOTAL_ITEMS; i++) {
            boolean color = aux[i] == 1;
            if (color && ((i + 1) < TOTAL_ITEMS) && (aux[i + 1] != 1)) {
                needColor.add(true);
                lastColorState = false;
            } else if (color) {
                needColor.add(true);
                lastColorState = true;
            } else {
                needColor.add(lastColorState);
            }
        }

        // Redraws all 24 bars with the new flags.
        daytimeBarAdapter.setData(colors, needColor, 0);
    }

    /**
     * An empty list returns at once, leaving the bars and text unchanged. Otherwise it merges the
     * ranges, colors the bars and lists each range as "begin-end" joined by "，".
     */
    private void setSharePeriodTimes(List<AlarmSwitch.TimeListBean> timeList) {
        if (timeList.size() == 0) {
            return;
        }
        TreeMap<Integer, Integer> resMap = new TreeMap<>();
        getResMap(timeList, resMap);
        int[] resList = getResList(resMap);
        colorSharePeriodBar(resList);
        StringBuilder timePeriodString = new StringBuilder();
        // Stops at the first -1 begin, where the padding from getResList starts.
        for (int i = 0; i < resList.length; i += 2) {
            if (resList[i] == -1) {
                break;
            }
            String beginTime = convertToTime(resList[i]);
            String endTime = convertToTime(resList[i + 1]);
            timePeriodString.append(beginTime);
            timePeriodString.append("-");
            timePeriodString.append(endTime);
            timePeriodString.append("，");
        }
        // Drops the trailing "，" added after the last range.
        timePeriodString.deleteCharAt(timePeriodString.length() - 1);
        periodTimeTv.setText(timePeriodString.toString());
    }

    /**
     * Formats minutes as zero-padded "HH:mm", e.g. 65 becomes "01:05". Exactly 1440 returns the
     * valid_time_limit text.
     */
    private String convertToTime(int minutes) {
        StringBuilder time = new StringBuilder();
        if (minutes == TOTAL_MINUTES_PER_DAY) {
            return getString(R.string.valid_time_limit);
        }
        int hh = minutes / 60;
        int mm = minutes % 60;
        if (hh < 10) {
            time.append("0");
        }
        time.append(hh);
        time.append(":");
        if (mm < 10) {
            time.append("0");
        }
        time.append(mm);
        return time.toString();
    }

    /**
     * A seven-character week string shows everyday. Otherwise each digit '1' to '7' maps to one
     * weekday label, and the trailing comma is removed. An empty string leaves the text unchanged.
     */
    private void setSharePeriodWeekday(String weekdays) {
        if (weekdays.length() == 7) {
            periodWeekdayTv.setText(getString(R.string.everyday));
        } else {
            if (weekdays.length() > 0) {
                StringBuilder selectedWeekdays = new StringBuilder();
                // '1' is Monday through '7' Sunday, and each label carries its own trailing "，".
                Map<Character, String> weekdayMaps = new HashMap<>();
                weekdayMaps.put('1', "周一，");
                weekdayMaps.put('2', "周二，");
                weekdayMaps.put('3', "周三，");
                weekdayMaps.put('4', "周四，");
                weekdayMaps.put('5', "周五，");
                weekdayMaps.put('6', "周六，");
                weekdayMaps.put('7', "周日，");
                for (int i = 0; i < weekdays.length(); i++) {
                    selectedWeekdays.append(weekdayMaps.get(weekdays.charAt(i)));
                }
                selectedWeekdays.deleteCharAt(selectedWeekdays.length() - 1);
                periodWeekdayTv.setText(selectedWeekdays.toString());
            }
        }
    }

    /**
     * Joins the picked names with "、" and removes the last separator; a null or empty list shows
     * the empty_remark text instead. Either way setSelectedResult then updates selectedPowerList.
     */
    private void setPermissionAndNotificationText(List<String> items) {
        if (items == null || items.size() == 0) {
            selectedItems = getString(R.string.empty_remark);
            setSelectedResult();
        } else {
            StringBuilder appRemark = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                appRemark.append(items.get(i));
                appRemark.append("、");
            }
            appRemark.deleteCharAt(appRemark.length() - 1);
            selectedItems = appRemark.toString();
            setSelectedResult();
        }
    }

    /**
     * Recomputes the selected power ids from the shown basic text and both switch states.
     */
    private void setSelectedResult() {
        permissionTv.setText(selectedItems);
        mShareViewModel.matchResult(permissionTv.getText().toString(), mIntelligentMsg.isChecked(), mIntelligentApp.isChecked(), ShareContentActivity.this);
    }

    /**
     * Requests the power catalogue for the tapped row; the answer arrives in the getSharePowerData
     * observer. Basic powers are always fetched, while alarm and application powers are fetched
     * only while their list is empty and the share is not read-only.
     */
    private void selectItem(String title) {
        if (!isNetworkConnected(this)) {
            ToastUtils.show(this, R.string.internet_connect);
            return;
        }
        if (title.equals(getString(R.string.basic_permission))) {
            mShareViewModel.getIntelligentNotification(getString(R.string.share_intelligent_power_basic));
        } else if (title.equals(getString(R.string.intelligent_msg_notification))) {
            // Once a batch has been appended, later taps reuse it rather than fetching again.
            if (powerList.isEmpty() && mShareType != 2) {
                mShareViewModel.getIntelligentNotification(getString(R.string.share_intelligent_power_alarm));
            }
        } else {
            if (mApplicationList.isEmpty() && mShareType != 2) {
                mShareViewModel.getIntelligentNotification(getString(R.string.share_intelligent_power_intelligent));
            }
        }
    }

    /**
     * Ignored on a read-only share. Turning the switch on asks the view model to add the alarm
     * powers; turning it off recomputes the selection with the switch off.
     */
    private void handleIntelligentClick() {
        if (mShareType == 2) {
            return;
        }
        mIntelligentMsg.setChecked(!mIntelligentMsg.isChecked());
        if (mIntelligentMsg.isChecked()) {
            mShareViewModel.selectIntelligentPowers();
        } else {
            mShareViewModel.matchResult(permissionTv.getText().toString(), false, mIntelligentApp.isChecked(), ShareContentActivity.this);
        }
    }

    /**
     * Same as handleIntelligentClick, for the application switch.
     */
    private void handleApplicationClick() {
        if (mShareType == 2) {
            return;
        }
        mIntelligentApp.setChecked(!mIntelligentApp.isChecked());
        if (mIntelligentApp.isChecked()) {
            mShareViewModel.selectApplicationPowers();
        } else {
            mShareViewModel.matchResult(permissionTv.getText().toString(), mIntelligentMsg.isChecked(), false, ShareContentActivity.this);
        }
    }

    /**
     * Expiry rows cannot be changed on a read-only share.
     */
    private void handleClickDate(int optionId) {
        if (mShareType == 2) {
            return;
        }
        switchDateOptions(optionId);
    }

    /**
     * The calendar is opened only when the expiry is editable.
     */
    private void handleClickDatePicker() {
        if (mShareType == 2) {
            return;
        }
        calendarDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Builds the bottom sheet on first use, then shows it.
     */
    private void showMoreOptions() {
        initPowerDetailMoreOptions();
        powerDetailMoreOptions.show();
    }

    /**
     * Looks the channel up in the local database first. If it is missing, a single network load is
     * started and later taps only log while it is pending.
     */
    private void jumpChannelDetail() {
        Channel channel = AppDatabase.getInstance().getChannelDao().loadByDeviceAndChannelId(shareChannel.getDeviceId(), String.valueOf(shareChannel.getChannelId()));
        if (channel == null) {
            Timber.i("channel not exist in database.");
            // The getChannel observer clears the flag and performs the jump when the load answers.
            if (!mIsChannelLoading) {
                Timber.i("will load from net.");
                mIsChannelLoading = true;
                viewModel.loadChannel(shareChannel.getDeviceId(), String.valueOf(shareChannel.getChannelId()));
            } else {
                Timber.i("load channel request already sent, wait response.");
            }
        } else {
            Timber.i("channel already exist in database.");
            doJumpDetail(channel);
        }
    }

    /**
     * A null channel, from the database or the network load, shows a toast. A channel whose parent
     * is an IPC opens the device detail; otherwise the channel detail opens with the share's
     * channel and device ids.
     */
    private void doJumpDetail(Channel channel) {
        if (channel == null) {
            Timber.i("channel is null.");
            ToastUtils.show(mActivity, R.string.channel_info_not_acquired);
            return;
        }
        // 父设备为IPC时跳转设备详情，否则跳转通道详情
        if (DeviceType.isIpc(channel.getParentDeviceType())) {
            Timber.i("is ipc channel, jump device detail.");
            DeviceDetailActivity.startActionForResult(this, BeanTransformUtil.transformDirectIpcChannelToDevBean(channel), REQUEST_CODE_DEVICE_DETAIL, false);
        } else {
            Timber.i("is nvr channel, jump channel detail.");
            Intent intent = new Intent(mActivity, ChannelDetailActivity.class);
            intent.putExtra("channel_id", String.valueOf(shareChannel.getChannelId()));
            intent.putExtra("parent_device_id", shareChannel.getDeviceId());
            startActivityForResult(intent, JUMP_CHANNEL_DETAIL);
        }
    }

    /**
     * 跳转到账号详情。
     */
    private void jumpAccountDetail() {
        // Passes the receiver's avatar, nickname, account and id from the intent extras; no result
        // is expected.
        Intent intent = new Intent(mActivity, AccountDetailActivity.class);
        intent.putExtra("account_avatar", shareReceiver.getProfilePicture());
        intent.putExtra("account_nickname", shareReceiver.getReceiverNickname());
        intent.putExtra("account_phone_num", shareReceiver.getReceiverAccount());
        intent.putExtra("account_id", shareReceiver.getReceiverId());
        startActivity(intent);
    }

    /**
     * 带上当前分享的有效期和权限，跳转到选择通道页面分享给其他人。
     */
    private void jumpShare() {
        // Opens channel selection in share_mode 3, carrying this share's expiry and power ids, so
        // the same grant can go to other people.
        Intent intent = new Intent(this, ShareSelectChannelActivity.class);
        intent.putExtra("share_mode", 3);
        PowerDetailBean power = mShareViewModel.getPowerDetail();
        // Without a loaded detail there is nothing to copy, so it shows a toast and does not start
        // the screen.
        if (power == null) {
            ToastUtils.show(mActivity, R.string.power_detail_error);
            return;
        }
        intent.putExtra("share_expire_time", power.getExpirationTime());
        intent.putExtra("share_power_id_list", power.getPowerIds());
        startActivity(intent);
    }

    /**
     * Dispatches a click by view id. The left and right event_track ids are the top bar's back and
     * more buttons on detail pages. The three bottom-sheet buttons dismiss the sheet before
     * acting.
     */
    private static final void onClick_aroundBody2(ShareContentActivity shareContentActivity, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.iv_share_title_back || id == R.id.event_track_fl_left) {
            shareContentActivity.onBackPressed();
        } else if (id == R.id.tv_share_title_cancel) {
            shareContentActivity.cancelShareDialog.show();
        } else if (id == R.id.rl_basic_permission) {
            shareContentActivity.selectItem(shareContentActivity.getString(R.string.basic_permission));
        } else if (id == R.id.oiv_intelligent_notification) {
            shareContentActivity.handleIntelligentClick();
        } else if (id == R.id.oiv_intelligent_application) {
            shareContentActivity.handleApplicationClick();
        } else if (id == R.id.rl_share_period) {
            // The period picker starts from the current mAlarmSwitch, and its result returns under
            // SELECT_PERIOD.
            DoNotDisturbActivity.startAction(shareContentActivity, id, shareContentActivity.mAlarmSwitch, shareContentActivity.getString(R.string.share_period), shareContentActivity.SELECT_PERIOD);
        } else if (id == R.id.rl_unlimited_date) {
            shareContentActivity.handleClickDate(DATE_OPTION_NEVER);
        } else if (id == R.id.rl_self_designed_date) {
            shareContentActivity.handleClickDate(DATE_OPTION_CUSTOM);
        } else if (id == R.id.rl_self_designed_set_date) {
            shareContentActivity.handleClickDatePicker();
        } else if (id == R.id.tv_share_finish) {
            shareContentActivity.finishShare();
        } else if (id == R.id.rl_account_share_channel_item) {
            shareContentActivity.jumpChannelDetail();
        } else if (id == R.id.rl_account) {
            shareContentActivity.jumpAccountDetail();
        } else if (id == R.id.event_track_fl_right) {
            shareContentActivity.showMoreOptions();
        } else if (id == R.id.tv_cancel_share) {
            shareContentActivity.powerDetailMoreOptions.dismiss();
            shareContentActivity.cancelShare();
        } else if (id == R.id.tv_apply_to_other) {
            shareContentActivity.powerDetailMoreOptions.dismiss();
            shareContentActivity.jumpShare();
        } else if (id == R.id.tv_cancel) {
            shareContentActivity.powerDetailMoreOptions.dismiss();
        }
    }

    /**
     * Single-click guard. It finds the first View argument; when there is none, nothing runs. A
     * repeat click on the same view within the SingleClick value (1000 ms without the annotation)
     * is dropped, unless the method carries IgnoreClick.
     */
    private static final void onClick_aroundBody3$advice(ShareContentActivity shareContentActivity, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        // With no View argument neither branch runs, so the click is silently ignored.
        if (clickedView != null) {
            MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = methodSignature.getMethod();
            // The IgnoreClick check comes after the double-click check, so an annotated method
            // still runs even when the click counts as a fast repeat.
            if (!XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L) || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    onClick_aroundBody2(shareContentActivity, v, proceedingJoinPoint);
                } catch (Throwable th) {
                    // Any Throwable from the dispatch is rethrown as an IllegalStateException
                    // carrying the original stack trace as text.
                    throw new IllegalStateException(Log.getStackTraceString(th));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    /**
     * Links the outer tracking advice to the single-click advice, so each click passes tracking,
     * then the double-click check, then dispatch.
     */
    private static final void onClick_aroundBody4(ShareContentActivity shareContentActivity, View v, JoinPoint joinPoint) {
        onClick_aroundBody3$advice(shareContentActivity, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Click-tracking advice. It logs the clicked view's resource entry name and passes views whose
     * name contains "event_track" to the tracking filter, then always continues to the
     * single-click layer.
     */
    private static final void onClick_aroundBody5$advice(ShareContentActivity shareContentActivity, View v, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String resourceEntryName;
        String signatureName = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        Object[] objectsAround = proceedingJoinPoint.getArgs();
        if (objectsAround.length >= 1 && (objectsAround[0] instanceof View)) {
            View view = (View) objectsAround[0];
            int id = view.getId();
            // A view without an id has no resource name, so "-1" is used; it never contains
            // "event_track" and is not tracked.
            if (id != View.NO_ID) {
                resourceEntryName = view.getResources().getResourceEntryName(id);
            } else {
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", signatureName, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, signatureName, resourceEntryName, view, method);
            }
        }
        // Runs for every click, whether or not it was tracked.
        try {
            onClick_aroundBody4(shareContentActivity, v, proceedingJoinPoint);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    /**
     * Setup order matters. viewModel must exist before initData may request a detail, and the
     * intent must be parsed before the views are configured. mShareViewModel, created in initData,
     * must exist before any observers are registered.
     */
    private static final void onCreate_aroundBody0(ShareContentActivity shareContentActivity, Bundle savedInstanceState, JoinPoint joinPoint) {
        shareContentActivity.super$onCreate(savedInstanceState);
        // Created before parseIntent and initData, because requestPowerDetail in initData uses it.
        shareContentActivity.viewModel = new ViewModelProvider(shareContentActivity, new ShareContentViewModelFactory()).get(ShareContentViewModel.class);
        shareContentActivity.setContentView(R.layout.activity_share_content);
        shareContentActivity.parseIntent();
        shareContentActivity.initView();
        shareContentActivity.initData();
        shareContentActivity.observerCreateShare();
        shareContentActivity.initObserver();
        shareContentActivity.initSharePeriodBar();
        shareContentActivity.observeIconsVisible();
        shareContentActivity.initCancelDialog();
        shareContentActivity.initManualInputDialog();
        // Forces the default expiry choice to unlimited after initData set it to unselected. The
        // later detail response can still switch it to the share's own expiry.
        shareContentActivity.switchDateOptions(DATE_OPTION_NEVER);
        shareContentActivity.observeQuitLogin();
    }

    /**
     * Runs the real onCreate first, wrapping any Throwable in an IllegalStateException. Then, only
     * when the method carries PageTrackPoint and the class is in AspectUtils.trackSet, it records
     * a page-entry event.
     */
    private static final void onCreate_aroundBody1$advice(ShareContentActivity shareContentActivity, Bundle savedInstanceState, JoinPoint joinPoint, TrackPageAspect trackPageAspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            onCreate_aroundBody0(shareContentActivity, savedInstanceState, proceedingJoinPoint);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
        // The entry time is pushed onto the activity stack or the fragment stack depending on
        // whether the class name contains "Activity" or "Fragment".
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setClassName(className);
            info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry", DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(trackPageAspect, className);
        }
    }

    /**
     * On an account detail page, the account name is re-read each time the page resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isPowerDetailPage && (shareDisplayMode == 1)) {
            displayAccountInfo();
        }
    }

    /**
     * Routes each result by the request code used when the screen was started. Unknown codes are
     * only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_PERMISSION:
                handleSelectPermissionResult(resultCode, data);
                break;
            case SELECT_PERIOD:
                handleSelectPeriodResult(resultCode, data);
                break;
            case JUMP_CHANNEL_DETAIL:
                handleChannelDetailResult(resultCode, data);
                break;
            case REQUEST_CODE_DEVICE_DETAIL:
                handleDeviceDetailResult(resultCode, data);
                break;
            default:
                Timber.i("unknown activity result.");
        }
    }

    /**
     * Only RESULT_OK is used; the returned play_item_list becomes the basic permission text and
     * the selection.
     */
    private void handleSelectPermissionResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ArrayList<String> itemList = (ArrayList<String>) data.getSerializableExtra("play_item_list");
            setPermissionAndNotificationText(itemList);
        }
    }

    /**
     * Replaces mAlarmSwitch, so the next period tap starts from the returned values, then redraws
     * the bars, the period text and the weekday text.
     */
    private void handleSelectPeriodResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            mAlarmSwitch = (AlarmSwitch) data.getSerializableExtra("alarm_switch");
            setSharePeriodTimes(mAlarmSwitch.getTimeList());
            setSharePeriodWeekday(mAlarmSwitch.getWeek());
        }
    }

    /**
     * RESULT_OK from the channel detail closes this page as well.
     */
    private void handleChannelDetailResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * This page closes only when the device detail reports that the device was deleted.
     */
    private void handleDeviceDetailResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("is_device_deleted", false)) {
            finish();
        }
    }

    /**
     * Starts the detail page. Both the type and the display mode are always set, which is what
     * makes parseIntent treat it as a detail. Display type 1 carries the receiver; any other value
     * carries the channel.
     */
    public static void startAction(Context context, int shareType, int displayType, String shareDetailId, ShareReceiver shareReceiver, ShareChannel shareChannel, List<Channel> channelList) {
        Intent intent = new Intent(context, ShareContentActivity.class);
        intent.putExtra("share_type", shareType);
        intent.putExtra("share_display_mode", displayType);
        intent.putExtra("share_detail_id", shareDetailId);
        if (displayType == 1) {
            intent.putExtra("share_receiver", shareReceiver);
        } else {
            intent.putExtra("share_channel", shareChannel);
        }
        // The list must implement Serializable at runtime, or this cast throws ClassCastException.
        intent.putExtra("channel_list", (Serializable) channelList);
        context.startActivity(intent);
    }

    /**
     * Builds a join point from the onClick descriptor and runs the chain: click tracking, then the
     * double-click guard, then dispatch by id in onClick_aroundBody2.
     */
    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_1, this, this, v);
        onClick_aroundBody5$advice(this, v, makeJP, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Lets the static onCreate body call BaseActivity.onCreate on this instance.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
