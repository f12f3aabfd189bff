/*
 * Edits a weekly do-not-disturb schedule, held in an AlarmSwitch of time periods (adding stops at
 * four) plus a string of weekday digits, which arrives in the intent or is created with all-day
 * and all-week defaults. onCreate binds views, fills defaults, builds the period list, top bar,
 * buttons and hour/minute wheels, and attaches a view model whose LiveData drive delete mode, the
 * finish button's enabled state and closing after a save. The period adapter calls back through
 * DisturbDelegate: modify opens the time panel for one bound of a period, and periodSelected
 * updates the delete button. The separate click-listener classes read and change this activity's
 * package-visible fields directly.
 */
package com.huawei.holosens.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.adapter.DisturbAdapter;
import com.huawei.holosens.ui.home.adapter.DisturbDelegate;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class DoNotDisturbActivity extends BaseActivity implements DisturbDelegate {
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * List adapter; it shows the periods and calls back through DisturbDelegate.
     */
    DisturbAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Schedule being edited; its time list is what isOnlyOneInList and checkRightBtn count, while
     * saving takes the adapter's periods.
     */
    AlarmSwitch mAlarmSwitch;
    /**
     * Index i holds the button for day number i + 1, Monday first, matching the digits in the week
     * string.
     */
    private List<ToggleButton> mWeekdayBtns;
    private Button mFinishBtn;
    private LinearLayout mAddBtn;
    private LinearLayout mDeleteLayout;
    private TextView mDeleteBtn;
    private TipDialog mTipDialog;
    DoNotDistrubViewModel mViewModel;
    RelativeLayout mChooseTimePanel;
    private WheelView mEmptyWheel;
    WheelView mHourWheel;
    WheelView mMinWheel;
    private TextView mTimeFinshBtn;
    private TextView mTimeCanelBtn;
    List<String> mHourLst;
    List<String> mMinLst;
    /**
     * Bean of the period whose bound the time panel is editing; set only by modify.
     */
    AlarmSwitch.TimeListBean mEdittingTime;
    /**
     * True when the time panel edits the start, false for the end.
     */
    boolean mIsBeginTime;
    /**
     * Empty or absent means the account-wide switch; otherwise a channel key the switch is saved
     * under.
     */
    String mId;
    /**
     * Null for the plain screen, share_period to return the switch as a result; any other value
     * uses updateTimeList and saveSettings.
     */
    String mStartType;
    private View mBlankSpace;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DoNotDisturbActivity.java", DoNotDisturbActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.home.DoNotDisturbActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 74);
    }

    /**
     * Runs through the page-tracking advice, which performs the real setup first and records page
     * entry afterwards.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        onCreate_aroundBody1$advice(this, savedInstanceState, point, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private static final void onCreate_aroundBody0(DoNotDisturbActivity activity, Bundle savedInstanceState, JoinPoint point) {
        // Order matters: bindView gives every later step its views, and initIntentData must fill
        // mAlarmSwitch before the list, top bar and weekday buttons read it.
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_do_not_disturb);
        activity.registerErrorToast();
        activity.bindView();
        activity.initIntentData();
        activity.loadSettings();
        activity.initRecyclerView();
        activity.initTopbar();
        activity.initBtn();
        activity.initWheelView();
        activity.initMvvm();
        // Checking the saved days before observeToggleBtn attaches its listeners keeps that
        // restore from being flagged as an edit.
        activity.initWeekdayView();
        activity.observeToggleBtn();
        activity.checkAddBtn();
        activity.registerErrorToast();
    }

    //页面埋点：onCreate执行后记录进入页面
    private static final void onCreate_aroundBody1$advice(DoNotDisturbActivity activity, Bundle savedInstanceState, JoinPoint point,
            TrackPageAspect aspect, ProceedingJoinPoint joinPoint) {
        try {
            onCreate_aroundBody0(activity, savedInstanceState, joinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        // Page entry is recorded only if onCreate carries PageTrackPoint and the class name is in
        // trackSet.
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(joinPoint.getTarget());
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setClassName(className);
            info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            // Activity names go on the page stack and Fragment names on the fragment stack; a name
            // containing both counts as an activity.
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void bindView() {
        mWeekdayBtns = new ArrayList<>();
        mWeekdayBtns.add(findViewById(R.id.btn_mon));
        mWeekdayBtns.add(findViewById(R.id.btn_tue));
        mWeekdayBtns.add(findViewById(R.id.btn_wed));
        mWeekdayBtns.add(findViewById(R.id.btn_thu));
        mWeekdayBtns.add(findViewById(R.id.btn_fri));
        mWeekdayBtns.add(findViewById(R.id.btn_sat));
        mWeekdayBtns.add(findViewById(R.id.btn_sun));
        mFinishBtn = findViewById(R.id.disturb_finish_btn);
        mAddBtn = findViewById(R.id.disturb_add_period_btn);
        mDeleteLayout = findViewById(R.id.disturb_delete_layout);
        mDeleteBtn = findViewById(R.id.disturb_delete_btn);
        mRecyclerView = findViewById(R.id.disturb_period_recycler);
        mHourWheel = findViewById(R.id.time_wheel_hour);
        mMinWheel = findViewById(R.id.time_wheel_min);
        mEmptyWheel = findViewById(R.id.empty_wheel);
        mTimeFinshBtn = findViewById(R.id.btn_time_finish);
        mTimeCanelBtn = findViewById(R.id.btn_time_cancel);
        mChooseTimePanel = findViewById(R.id.choose_time_panel);
        mBlankSpace = findViewById(R.id.disturb_blank_space);
    }

    public void initIntentData() {
        // Read as a string extra; an absent id gives null, which the save step treats like empty.
        mId = getIntent().getStringExtra("id");
        mAlarmSwitch = (AlarmSwitch) getIntent().getSerializableExtra("alarm_switch");
        if (mAlarmSwitch == null) {//新建，时间为空
            mAlarmSwitch = new AlarmSwitch();
            mAlarmSwitch.setWeek("");
            mAlarmSwitch.setSwitch("open");
        }
        if (mAlarmSwitch.getTimeList() == null || mAlarmSwitch.getTimeList().isEmpty() || mAlarmSwitch.getTimeList().get(0).isEmpty()) {//无时间段时默认全天
            mAlarmSwitch.setTimeList(new ArrayList<>());
            mAlarmSwitch.getTimeList().add(new AlarmSwitch.TimeListBean("00:00:00", "23:59:59"));
        }
        // An empty week becomes "1234567", all seven days; this also replaces the empty week of a
        // newly created switch.
        if (TextUtils.isEmpty(mAlarmSwitch.getWeek())) {
            mAlarmSwitch.setWeek("1234567");
        }
        // initTopbar and the finish handler branch on this value.
        mStartType = getIntent().getStringExtra("start_type");
    }

    private void initBtn() {
        // These listeners reach back into the activity's package-visible fields, so mAdapter,
        // mAlarmSwitch and mViewModel must be set before the first click.
        mFinishBtn.setOnClickListener(new DoNotDisturbActivity$FinishClickListener(this));
        mDeleteBtn.setOnClickListener(new DoNotDisturbActivity$DeleteClickListener(this));
        mAddBtn.setOnClickListener(new DoNotDisturbActivity$AddPeriodClickListener(this));
    }

    private void initMvvm() {
        mViewModel = new ViewModelProvider(this, new DoNotDisturbViewModelFactory()).get(DoNotDistrubViewModel.class);
        mViewModel.getSetDoNotDisturbResp().observe(this, (ResponseData data) -> {
            // Only a response code of 1000 shows the success toast and closes; any other code
            // leaves the screen open.
            if (data.getCode() == 1000) {
                ToastUtils.show(getBaseContext(), R.string.set_success);
                finish();
            }
        });
        mViewModel.isDeleteMode().observe(this, (Boolean isDelete) -> {
            // Entering delete mode swaps finish and add for the delete bar and makes the right
            // text a black cancel.
            if (isDelete) {
                getTopBarView().getRightText().setText(getResources().getString(R.string.cancel));
                getTopBarView().getRightText().setTextColor(getColor(R.color.black));
                mAdapter.setDeleting(true);
                mFinishBtn.setVisibility(View.GONE);
                mDeleteLayout.setVisibility(View.VISIBLE);
                mAddBtn.setVisibility(View.GONE);
            } else {
                getTopBarView().getRightText().setText(getResources().getString(R.string.delete));
                // Back to delete: checkRightBtn recolours it by period count, and checkAddBtn
                // keeps the add button hidden at four periods.
                checkRightBtn();
                mAdapter.setDeleting(false);
                mFinishBtn.setVisibility(View.VISIBLE);
                mDeleteLayout.setVisibility(View.GONE);
                checkAddBtn();
            }
        });
        mViewModel.hasEditedLiveData().observe(this, mFinishBtn::setEnabled);//编辑过后，完成按钮可用，否则不可用
    }

    private void initRecyclerView() {
        mAdapter = new DisturbAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setPeriodData(mAlarmSwitch.getTimeList());
        checkAddBtn();//add Button gone when 4 bucket-copies added.
    }

    private void initTopbar() {
        if (mStartType == null) {
            // Without a start type the title depends on the id: an empty id gives
            // notification_period, a channel gives do_not_disturb_period; start types other than
            // share_period set no title here.
            getTopBarView().setTitle(TextUtils.isEmpty(mId) ? R.string.notification_period : R.string.do_not_disturb_period);
        } else if (mStartType.equals(getString(R.string.share_period))) {
            getTopBarView().setTitle(R.string.share_period);
        }
        getTopBarView().setRightTextResAndColor(R.string.delete, getResources().getColor(R.color.red_1));
        checkRightBtn();
        getTopBarView().setRightTextSize(16.0F);
        // The right text toggles delete mode; the left view, whose id contains event_track, runs
        // back handling and is also what onBackPressed clicks.
        getTopBarView().setRightListener(new DoNotDisturbActivity$DeleteModeClickListener(this));
        getTopBarView().findViewById(R.id.event_track_fl_left).setOnClickListener(new DoNotDisturbActivity$BackClickListener(this));
    }

    private void observeToggleBtn() {//勾选星期即视为已编辑
        for (int i = 0; i < mWeekdayBtns.size(); i++) {
            // Each listener only raises the flag, so unchecking a day counts as an edit too.
            mWeekdayBtns.get(i).setOnCheckedChangeListener((CompoundButton button, boolean isChecked) -> mViewModel.hasEditedToggleBtn(true));
        }
    }

    final void showEmptyWeekDialog() {
        if (mTipDialog == null) mTipDialog = new TipDialog(this);
        // mTipDialog is shared with the give-up dialog, so each show re-sets message, buttons and
        // listener.
        mTipDialog.setMessage(getResources().getString(R.string.no_time)).setPositive(getString(R.string.confirm)).setPositiveResId(getColor(R.color.red)).setNegative(getString(R.string.cancel)).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                mTipDialog.dismiss();
                // getWeekdays is read again at confirm time; when still empty, setAlarmSwitch
                // closes the switch for the plain screen, returns it with an empty week for
                // share_period, and does nothing for other start types.
                setAlarmSwitch(getWeekdays());
            }

            @Override
            public void onNegativeClick() {
                mTipDialog.dismiss();
            }
        });
        mTipDialog.setCancelable(false);
        if (!mTipDialog.isShowing()) mTipDialog.show();
    }

    final void showGiveUpDialog() {
        if (mTipDialog == null) mTipDialog = new TipDialog(this);
        mTipDialog.setMessage(getResources().getString(R.string.cancel_editing)).setPositive(getString(R.string.give_up)).setPositiveResId(getColor(R.color.red_1)).setNegative(getString(R.string.think_again)).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                mTipDialog.dismiss();
                // Give up closes without saving or setting a result.
                finish();
            }

            @Override
            public void onNegativeClick() {
                mTipDialog.dismiss();
            }
        });
        mTipDialog.setCancelable(false);
        if (!mTipDialog.isShowing()) mTipDialog.show();
    }

    private void initWeekdayView() {//回显已设置的星期
        if (mAlarmSwitch != null && !TextUtils.isEmpty(mAlarmSwitch.getWeek())) {
            setWeekDay(mAlarmSwitch.getWeek());
        }
    }

    private void setWeekDay(String weeks) {
        for (int i = 0; i < 7; i++) {
            // i + 1 + "" adds first and then makes a string: i = 0 gives "1". E.g. "135" checks
            // Monday, Wednesday and Friday.
            mWeekdayBtns.get(i).setChecked(weeks.contains(i + 1 + ""));
        }
    }

    public void setAlarmSwitch(String week) {//失效操作：没选星期，则直接关闭勿扰
        if (mStartType == null) {
            if (TextUtils.isEmpty(week)) {
                // Closing also resets the week to all seven days, so on this path the stored
                // switch never keeps an empty week.
                mAlarmSwitch.setSwitch("close");
                mAlarmSwitch.setWeek("1234567");
            } else {
                mAlarmSwitch.setSwitch("open");
                mAlarmSwitch.setWeek(week);
            }
            mAlarmSwitch.setTimeList(mAdapter.getPeriodData());
            if (TextUtils.isEmpty(mId)) {
                mViewModel.setUserAlarmSwitch(mAlarmSwitch);
            } else {
                mViewModel.setChannelAlarmSwitch(mAlarmSwitch, mId);
            }
        } else if (mStartType.equals(getString(R.string.share_period))) {
            mAlarmSwitch.setSwitch("open");
            mAlarmSwitch.setWeek(week);
            mAlarmSwitch.setTimeList(mAdapter.getPeriodData());
            Intent intent = new Intent();
            intent.putExtra("alarm_switch", mAlarmSwitch);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    final String getWeekdays() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mWeekdayBtns.size(); i++) {
            if (mWeekdayBtns.get(i).isChecked())
                builder.append(i + 1);
        }
        // E.g. Tuesday and Sunday checked give "27"; nothing checked gives "".
        return builder.toString();
    }

    final void checkAddBtn() {
        // Four periods is the limit for adding.
        if (mAdapter.getItemCount() >= 4) {
            mAddBtn.setVisibility(View.GONE);
        } else {
            mAddBtn.setVisibility(View.VISIBLE);
        }
    }

    final void toggleDeleting() {//切换删除状态
        // An unset mode reads as false, so the first toggle enters delete mode.
        mViewModel.setDeleteMode(!isDeleteMode());
    }

    final void checkRightBtn() {//至少需要保留一个不能删
        if (isOnlyOneInList()) {
            getTopBarView().setRightTextColor(R.color.gray_text);
        } else {
            getTopBarView().setRightTextColor(R.color.red_1);
        }
    }

    final boolean isOnlyOneInList() {
        // True only for exactly one period; list sizes 0, 1 and 2 give false, true and false, and
        // a null list gives false.
        return AppUtils.isListNotEmpty(mAlarmSwitch.getTimeList()) && mAlarmSwitch.getTimeList().size() <= 1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void periodSelected(Boolean isFullyModified, int count) {
        // Zero ticked periods disables the delete button.
        setDeleteBtn(count == 0, count);
    }

    private void setDeleteBtn(boolean isDisable, int count) {
        int bgColor = isDisable ? R.color.gray_bg : R.color.white;
        int textColor = isDisable ? R.color.gray_text : R.color.red_1;
        mDeleteBtn.setEnabled(!isDisable);
        mDeleteBtn.setBackgroundResource(bgColor);
        mDeleteBtn.setTextColor(getResources().getColor(textColor));
        // Locale.ROOT keeps the count in ASCII digits whatever the device language; e.g. 3 fills
        // the delete_with_amt pattern.
        mDeleteBtn.setText(isDisable ? getResources().getString(R.string.delete) : String.format(Locale.ROOT, getResources().getString(R.string.delete_with_amt), count));
    }

    final boolean isDeleteMode() {
        Boolean isDeleting = mViewModel.isDeleteMode().getValue();
        // A null LiveData value, before anything is set, counts as false.
        return isDeleting != null && isDeleting;
    }

    final boolean hasEdited() {
        Boolean hasEdited = mViewModel.hasEditedLiveData().getValue();
        return hasEdited != null && hasEdited;
    }

    @Override
    public void modify(AlarmSwitch.TimeListBean edittingTime, boolean isBegin) {
        mEdittingTime = edittingTime;
        mIsBeginTime = isBegin;
        // Index 0 of each array is used as the hour and index 1 as the minute; anotherTimeAry is
        // the opposite bound.
        int[] edittingTimeAry = edittingTime.timeAry(isBegin);
        int[] anotherTimeAry = edittingTime.timeAry(!isBegin);
        // The hour wheel keeps only hours on the valid side of the other bound: editing the start
        // of 08:30–17:45 keeps 0..17, editing its end keeps 8..23.
        adaptHourWheel(isBegin, anotherTimeAry[0]);
        // Replaced on each modify so the captured bound and direction are current. Picking the
        // other bound's hour also trims minutes: for the end of 08:30–17:45, hour 8 leaves minutes
        // 30..59, and any other hour restores all 60.
        mHourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int selectedHour = Integer.parseInt(mHourLst.get(index));
                if (selectedHour == anotherTimeAry[0]) {
                    adaptMinWheel(isBegin, anotherTimeAry[1]);
                } else {
                    resetMinWheel();
                }
            }
        });
        int hourPosition = 0;
        // The hour list may be trimmed, so the position is found by value; if the value is not
        // found the position stays 0.
        for (int i = 0; i < mHourLst.size(); i++) {
            if (Integer.parseInt(mHourLst.get(i)) == edittingTimeAry[0]) {
                hourPosition = i;
                break;
            }
        }
        int minPosition = 0;
        for (int i = 0; i < mMinLst.size(); i++) {
            if (Integer.parseInt(mMinLst.get(i)) == edittingTimeAry[1]) {
                minPosition = i;
                break;
            }
        }
        mHourWheel.setCurrentItem(hourPosition);
        mMinWheel.setCurrentItem(minPosition);
        mHourWheel.o();
        // The panel stays open until TimeFinishClickListener or the cancel listener hides it.
        mChooseTimePanel.setVisibility(View.VISIBLE);
    }

    private void initWheelView() {
        // Cancel, by button or by tapping the blank space, hides the panel and restores the full
        // lists, leaving the period unchanged.
        View.OnClickListener cancelListener = v -> {
            mChooseTimePanel.setVisibility(View.GONE);
            resetHourWheel();
            resetMinWheel();
        };
        mTimeCanelBtn.setOnClickListener(cancelListener);
        mBlankSpace.setOnClickListener(cancelListener);
        mTimeFinshBtn.setOnClickListener(new DoNotDisturbActivity$TimeFinishClickListener(this));
        mHourLst = new ArrayList<>();
        // Hours are stored unpadded, "0" to "23"; TimeFinishClickListener adds the leading zeros.
        for (int i = 0; i < 24; i++) {
            mHourLst.add(String.valueOf(i));
        }
        mHourWheel.i(true);
        mHourWheel.setAdapter(new ArrayWheelAdapter<>(mHourLst));
        mHourWheel.setCyclic(false);
        mHourWheel.setLabel("");
        mHourWheel.i(false);
        mHourWheel.setGravity(Gravity.CENTER);

        List<String> emptyLst = new ArrayList<>();
        // A one-item wheel holding ":" between hours and minutes.
        emptyLst.add(":");
        mEmptyWheel.setAdapter(new ArrayWheelAdapter<>(emptyLst));
        mEmptyWheel.setCyclic(false);
        mEmptyWheel.setGravity(Gravity.CENTER);
        mEmptyWheel.i(false);

        mMinLst = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            mMinLst.add(String.valueOf(i));
        }
        mMinWheel.setAdapter(new ArrayWheelAdapter<>(mMinLst));
        mMinWheel.setCyclic(false);
        mMinWheel.setGravity(Gravity.CENTER);
        mMinWheel.i(false);
        mMinWheel.setLabel("");
    }

    final void resetHourWheel() {
        // Refills the same list object the other methods read from, then gives the wheel a new
        // adapter.
        mHourLst.clear();
        for (int i = 0; i < 24; i++) {
            mHourLst.add(String.valueOf(i));
        }
        mHourWheel.setAdapter(new ArrayWheelAdapter<>(mHourLst));
    }

    final void resetMinWheel() {
        mMinLst.clear();
        for (int i = 0; i < 60; i++) {
            mMinLst.add(String.valueOf(i));
        }
        mMinWheel.setAdapter(new ArrayWheelAdapter<>(mMinLst));
    }

    private void adaptHourWheel(boolean isBegin, int anotherHour) {
        // Removing through the iterator avoids a ConcurrentModificationException while scanning.
        Iterator<String> hourIterator = mHourLst.iterator();
        while (hourIterator.hasNext()) {
            String hour = hourIterator.next();
            if (isBegin && Integer.parseInt(hour) > anotherHour) {
                hourIterator.remove();
            } else if (!isBegin && Integer.parseInt(hour) < anotherHour) {//小于开始的删掉只留
                hourIterator.remove();
            }
        }
        mHourWheel.setAdapter(new ArrayWheelAdapter<>(mHourLst));
        mHourWheel.requestLayout();
    }

    private void adaptMinWheel(boolean isBegin, int anotherMin) {
        for (int i = 0; i < mMinLst.size(); i++) {
            String min = mMinLst.get(i);
            if (isBegin && Integer.parseInt(min) > anotherMin) {
                // remove(Object) drops the first equal string, and i-- revisits the index because
                // the next entry has shifted into it. E.g. editing the end with start minute 30
                // keeps 30..59.
                mMinLst.remove(min);
                i--;
            } else if (!isBegin && Integer.parseInt(min) < anotherMin) {//小于开始的删掉只留
                mMinLst.remove(min);
                i--;
            }
        }
        mMinWheel.setAdapter(new ArrayWheelAdapter<>(mMinLst));
        mMinWheel.requestLayout();
    }

    /**
     * Routes the back key through the left top-bar view's click, so it gets the same
     * BackClickListener logic, tracking and click filter.
     */
    @Override
    public void onBackPressed() {
        //退出删除模式，退出没编辑过disturb期间的列表，退出编辑过disturb期间的列表
        getTopBarView().findViewById(R.id.event_track_fl_left).performClick();
    }

    /**
     * Opens the screen for a result; startType picks the finish path, with share_period returning
     * the switch under alarm_switch.
     */
    public static void startAction(Activity activity, int channelId, AlarmSwitch switchBean, String startType, int requestCode) {
        Intent intent = new Intent(activity, DoNotDisturbActivity.class);
        intent.putExtra("id", channelId);
        intent.putExtra("alarm_switch", switchBean);
        intent.putExtra("start_type", startType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the periods of the switch kept under a channel key ("0/0" for the account-wide one);
     * finishing saves them under that key.
     */
    public static void launch(Activity activity, AlarmSwitch switchBean, String channelKey) {
        // No start_type extra is added, so mStartType stays null and finishing saves through the
        // view model.
        Intent intent = new Intent(activity, DoNotDisturbActivity.class);
        intent.putExtra("id", channelKey);
        intent.putExtra("alarm_switch", switchBean);
        activity.startActivity(intent);
    }

    /**
     * The schedule arrives in the intent; screens that fetch theirs from the server do it here.
     */
    public void loadSettings() {
    }

    /**
     * Takes the picked periods and days into the schedule (other start types than the two above).
     */
    public void updateTimeList(List<AlarmSwitch.TimeListBean> selectedTimeList, String selectedWeeks) {
        // Always opens the switch; the finish handler calls it with the adapter's periods and the
        // checked-day digits.
        mAlarmSwitch.setSwitch("open");
        mAlarmSwitch.setWeek(selectedWeeks);
        mAlarmSwitch.setTimeList(selectedTimeList);
    }

    /**
     * Hands the schedule back to the caller as alarm_switch; subclasses also send it.
     */
    public void saveSettings(AlarmSwitch alarmSwitch) {
        // The switch goes back under alarm_switch; the screen is not closed here.
        Intent intent = new Intent();
        intent.putExtra("alarm_switch", alarmSwitch);
        setResult(RESULT_OK, intent);
    }
}
