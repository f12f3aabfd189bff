/*
 * Shows and edits the recording plan of one device channel as a list of weekdays, each holding its
 * sorted time sections. On creation it reads the device and channel ids from the intent,
 * subscribes to the view model's fetch, set and delete results, and requests the plan. Each fetch
 * result is grouped by day and pushed into the adapter. Adding or tapping a day opens
 * SetRecordingTimeActivity, and a successful return triggers a reload. Deleting one day re-sends
 * the remaining sections, clearing deletes the whole plan, and every operate result reloads. On
 * exit a recording_mode extra tells the caller whether a plan remains.
 */
package com.huawei.holosens.ui.devices.recordingplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.recordingplan.adapter.VideoPlayAdapter;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelBindRecordPlan;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSection;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSectionSortByDay;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoPlayResultBean;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/** 设备录像计划. */
public class DeviceVideoPlanActivity extends BaseActivity {
    /**
     * Only a result carrying this request code together with RESULT_OK counts as a saved plan and
     * causes a reload.
     */
    private static final int REQUEST_CODE_FOR_VIDEO_RECORD_PLAN = 1;
    private String deviceId;
    private String channelId;
    private VideoPlayAdapter playAdapter;
    private TopBarLayout topBar;
    private TextView addButton;
    private RecyclerView recyclerView;
    private TipDialog tipDialog;
    private DeviceVideoSetViewModel viewModel;
    /**
     * Set after a plan is saved in the settings screen or a delete or clear succeeds. It lets
     * finishWithResult report an emptied plan (mode 0) only when something actually changed.
     */
    private boolean dataChanged;
    /**
     * Last non-null plan received from a fetch; clearPlan empties its section list and drops it.
     */
    private ChannelBindRecordPlan recordPlan;

    /**
     * 启动该界面.
     *
     * @param activity      活动
     * @param deviceId      设备标识，不可为空
     * @param channelId     设备通道标识，不可为空
     * @param requestCode   启动码
     */
    public static void launch(
            @NonNull Activity activity, String deviceId, String channelId, int requestCode) {
        // The extra keys "device_id" and "channel_id" must match the ones read in
        // readIntentExtras.
        Intent intent = new Intent();
        intent.setClass(activity, DeviceVideoPlanActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplay);
        // The order matters. initViews creates the RecyclerView that setupAdapter attaches to,
        // observeViewModel creates the view model that loadRecordPlan inside setupAdapter uses,
        // and setListeners needs the adapter that setupAdapter builds.
        setupTopBar();
        readIntentExtras();
        initViews();
        observeViewModel();
        setupAdapter();
        setListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 设置界面返回
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_VIDEO_RECORD_PLAN && resultCode == RESULT_OK) {
            // 设置成功 重新请求详情数据
            dataChanged = true;
            // Reload so the list shows what the settings screen just saved.
            loadRecordPlan();
        }
    }

    private void setupTopBar() {
        topBar = getTopBar();
        topBar.setupBar(
                R.drawable.selector_back_icon, -1, R.string.device_video_play_set, this);
        // The clear action starts grey; showRecordPlan turns it red only when day sections exist,
        // and clearPlan turns it grey again.
        topBar.setRightText(R.string.clear, getColor(R.color.black_25));
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("device_id");
        channelId = intent.getStringExtra("channel_id");
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        addButton = findViewById(R.id.btn_add);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Creating the view model through the factory and observing with this activity as owner ties
     * delivery to its lifecycle. Set and delete results share one handler because both end with a
     * reload.
     */
    private void observeViewModel() {
        // ViewModel
        viewModel = new ViewModelProvider(this, new DeviceVideoSetViewModelFactory()).get(DeviceVideoSetViewModel.class);
        // 录像计划获取结果
        viewModel.getRecordPlanData().observe(this, this::onRecordPlanResult);
        // 删除/清除录像计划结果
        viewModel.getSetPlanData().observe(this, this::onPlanOperateResult);
        viewModel.getDeletePlanData().observe(this, this::onPlanOperateResult);
    }

    private void setupAdapter() {
        playAdapter = new VideoPlayAdapter(activity);
        // Only these child ids reach onItemChildClick: the row body opens the editor and the swipe
        // button deletes the day.
        playAdapter.addChildClickViewIds(R.id.rl_video_record_plan_content, R.id.btn_delete);

        // 构建空视图
        View empty = LayoutInflater.from(activity).inflate(R.layout.layout_empty_message, recyclerView, false);
        TextView emptyTextView = empty.findViewById(R.id.tv_empty_text);
        emptyTextView.setText(getString(R.string.no_record_plan));
        emptyTextView.setTextColor(getColor(R.color.gray_66));
        playAdapter.setEmptyView(empty);
        // The empty view stays off until the first result arrives, so the no-plan message is not
        // shown while loading; showRecordPlan and clearPlan switch it on.
        playAdapter.setUseEmpty(false);

        // 设置Adapter
        recyclerView.setAdapter(playAdapter);
        // 获取录像计划
        loadRecordPlan();
    }

    private void setListeners() {
        // onClick also receives the top bar's left and right ids, which it handles beside the add
        // button.
        addButton.setOnClickListener(this);
        // 添加录像计划条目的 侧滑菜单、选择 事件监听
        playAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        // Back arrow: the result is set first so it is attached before the activity finishes.
        if (id == R.id.event_track_fl_left) {
            finishWithResult();
            finish();
        } else if (id == R.id.event_track_fl_right) {
            // 清除计划
            if (playAdapter.getData().size() > 0) {
                // The confirm dialog opens only when at least one day is listed; otherwise a hint
                // toast is shown.
                showClearDialog();
            } else {
                ToastUtils.showText(activity, getString(R.string.clear_tips));
            }
        } else if (id == R.id.btn_add) {
            // A new day starts with switch "open" and an empty week. It is passed together with
            // every existing section from all days.
            AlarmSwitch dayBean = new AlarmSwitch();
            dayBean.setSwitch("open");
            dayBean.setWeek("");
            ArrayList<TimeSection> mTimeSections =
                    collectTimeSections(playAdapter.getData());
            SetRecordingTimeActivity.startForResult(
                    activity, deviceId, channelId, dayBean, mTimeSections);
        }
    }

    /**
     * Result rules: a non-empty list gives RESULT_OK with mode 2. An empty list with dataChanged
     * gives RESULT_OK with mode 0. An empty, unchanged list sets no result at all, so the caller
     * gets the activity default. For example, clearing the plan and then leaving yields mode 0.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if (playAdapter.getData().size() == 0) {
            if (dataChanged) {
                intent.putExtra("recording_mode", 0);
                setResult(RESULT_OK, intent);
            }
        } else {
            intent.putExtra("recording_mode", 2);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    /**
     * 录像计划结果处理
     *
     * @param data 响应数据
     */
    private void onRecordPlanResult(@NonNull ResponseData data) {
        // Code 1000 is success. Null data means the channel has no plan, which is handled like a
        // clear.
        if (data.getCode() == 1000) {
            ChannelBindRecordPlan recordPlan = (ChannelBindRecordPlan) data.getData();
            if (recordPlan == null) {
                clearPlan();
            } else {
                this.recordPlan = recordPlan;
                showRecordPlan(recordPlan);
            }
        } else {
            // Failure: a message for the specific error code is preferred, then one for the
            // general code. Without either, the failure is only logged.
            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
            if (errorUtil.hasErrorCodeMessage(data.getErrorCode())) {
                ToastUtils.showText(activity, errorUtil.getErrorCodeMessage(data.getErrorCode()));
            } else if (errorUtil.hasCodeMessage(data.getCode())) {
                ToastUtils.showText(activity, errorUtil.getCodeMessage(data.getCode()));
            } else {
                Timber.e("may be token overdue, or account kicked out. code: %s, error_code: %s", data.getCode(), data.getErrorCode());
            }
        }
    }

    /**
     * 删除/清除录像计划结果处理
     *
     * @param data 响应数据
     */
    private void onPlanOperateResult(ResponseData<VideoPlayResultBean> data) {
        // The reload runs before the result is inspected, so the list is refreshed after success
        // and failure alike.
        dismissLoading();
        // 删除或者清除处理结束，重新获取一下录像计划
        loadRecordPlan();

        if (data.getCode() == 1000) {
            VideoPlayResultBean resultBean = data.getData();
            if (resultBean == null) {
                ToastUtils.showTextRes(activity, R.string.data_error);
                return;
            }

            // Any failed channel shows the message for the first channel's result code. The clear
            // dialog stays open in that case and is dismissed only on success.
            if (resultBean.getFailedNum() > 0) {
                VideoPlayResultBean.ChannelResult channelResult = resultBean.getChannels().get(0);
                ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                ToastUtils.showText(activity, errorUtil.getErrorCodeMessage(channelResult.getResult().getCode()));
            } else {
                ToastUtils.showText(activity, getString(R.string.delete_success));
                dataChanged = true;
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
            }
        } else {
            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
            // Codes without a known message show nothing to the user.
            if (errorUtil.hasCodeMessage(data.getCode())) {
                ToastUtils.showText(activity, errorUtil.getCodeMessage(data.getCode()));
            }
        }
    }

    /**
     * 【添加录像计划】条目相关事件处理
     *
     * @param adapter   Adapter实例
     * @param view      视图
     * @param position  列表List的索引
     */
    private void onItemChildClick(BaseQuickAdapter adapter, @NonNull View view, int position) {
        int id = view.getId();
        if (id == R.id.btn_delete) {
            // The swipe menu of the tapped row is looked up by position and is handled only if it
            // is a SwipeMenuLayout.
            View vMenu = playAdapter.getViewByPosition(position, R.id.swipeMenu);
            if (vMenu instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) vMenu).h();
            }

            // 删除指定日期下的录像计划
            deleteDay(playAdapter.getData(), playAdapter.getItem(position));
        } else if (id == R.id.rl_video_record_plan_content) {
            // 查看录像计划详情
            Timber.e("rl_video_record_plan_item");
            // When the tapped day is edited, its own sections go in the AlarmSwitch and all other
            // days' sections go separately. A copy is used so the adapter's list is not changed.
            TimeSectionSortByDay itemBean = playAdapter.getItem(position);

            ArrayList<TimeSectionSortByDay> sections =
                    new ArrayList<>(playAdapter.getData());
            sections.remove(itemBean);
            ArrayList<TimeSection> sections1 =
                    collectTimeSections(sections);

            SetRecordingTimeActivity.startForResult(
                    activity, deviceId, channelId, buildAlarmSwitch(itemBean), sections1);
        } else {
            Timber.e("unknown view clicked.");
        }
    }

    /**
     * Flattens day groups into one list in list order; an empty input gives an empty list.
     */
    private ArrayList<TimeSection> collectTimeSections(List<TimeSectionSortByDay> sections) {
        ArrayList<TimeSection> result = new ArrayList<>();
        for (TimeSectionSortByDay section : sections) {
            result.addAll(section.getTimeSections());
        }
        return result;
    }

    /**
     * Converts one day into the editor's form: switch "open", week set to the day number as text,
     * and each section as a selected start/end entry. For example, day 3 with two sections becomes
     * week "3" with two selected entries.
     */
    private AlarmSwitch buildAlarmSwitch(@NonNull TimeSectionSortByDay itemBean) {
        AlarmSwitch alarmSwitch = new AlarmSwitch();
        alarmSwitch.setSwitch("open");
        ArrayList<AlarmSwitch.TimeListBean> list = new ArrayList<>();
        for (TimeSection ts : itemBean.getTimeSections()) {
            AlarmSwitch.TimeListBean tsa = new AlarmSwitch.TimeListBean(ts.getStartTime(), ts.getEndTime());
            tsa.setSelected(true);
            list.add(tsa);
        }
        alarmSwitch.setWeek(String.valueOf(itemBean.getDayOfWeek()));
        alarmSwitch.setTimeList(list);

        return alarmSwitch;
    }

    /**
     * 删除指定日期的录像计划.
     *
     * @param days  本地已设置的录像计划列表
     * @param item  需删除的日期
     */
    private void deleteDay(List<TimeSectionSortByDay> days, @NonNull TimeSectionSortByDay item) {
        // The loading indicator is dismissed in onPlanOperateResult once the set or delete result
        // arrives.
        showLoading(false);

        ArrayList<TimeSectionSortByDay> temp =
                new ArrayList<>(days);
        // Removes the day only from the copy; the adapter's list changes when the reload result
        // comes in.
        temp.remove(item);
        // If this was the last day, the whole plan is deleted; otherwise the remaining sections
        // are sent as the new plan.
        if (temp.size() == 0) {
            // 没有录像计划了，执行删除操作
            viewModel.deleteRecordPlan(deviceId, channelId);
        } else {
            // 还有录像计划，执行设置操作
            ArrayList<TimeSection> sections = collectTimeSections(temp);
            viewModel.setRecordPlan(deviceId, channelId, false, sections);
        }
    }

    /** 获取录像计划. */
    public void loadRecordPlan() {
        // The answer arrives asynchronously in onRecordPlanResult through the observed LiveData.
        viewModel.requestRecordPlan(deviceId, channelId);
    }

    /**
     * Buckets sections by dayOfWeek, creating a bucket the first time a day is seen, then sorts
     * each bucket by start time. Days come out in HashMap iteration order; only sections within a
     * day are sorted. For example, sections on days 2, 1 and 2 give two groups, with day 2 holding
     * its two sections in start order.
     */
    private List<TimeSectionSortByDay> groupByDay(@NonNull List<TimeSection> sections) {
        HashMap<Integer, TimeSectionSortByDay> map = new HashMap<>();
        for (TimeSection section : sections) {
            int dayOfWeek = section.getDayOfWeek();
            TimeSectionSortByDay sectionsInDay = map.get(dayOfWeek);
            if (sectionsInDay == null) {
                sectionsInDay = new TimeSectionSortByDay(dayOfWeek);
                map.put(dayOfWeek, sectionsInDay);
            }
            sectionsInDay.getTimeSections().add(section);
        }

        List<TimeSectionSortByDay> result = new ArrayList<>();
        for (TimeSectionSortByDay sectionsInDay : map.values()) {
            if (sectionsInDay != null) {
                Collections.sort(
                        sectionsInDay.getTimeSections(),
                        new Comparator<TimeSection>() {
                            @Override
                            public int compare(TimeSection o1, TimeSection o2) {
                                return o1.getStartTime().compareTo(o2.getStartTime());
                            }
                        });
                result.add(sectionsInDay);
            }
        }
        return result;
    }

    private void showRecordPlan(@NonNull ChannelBindRecordPlan recordPlan) {
        // An all-day plan and a plan without video-play content both show an empty list with a
        // grey clear action. Only the remaining case is grouped by day and turns the clear action
        // red.
        if (recordPlan.isAllDay()) {
            playAdapter.setList(new ArrayList<>());
            topBar.setRightTextColor(R.color.black_25);
        } else {
            if (recordPlan.containVideoPlay()) {
                List<TimeSectionSortByDay> sections =
                        groupByDay(recordPlan.getTimeSections());
                playAdapter.setList(sections);
                topBar.setRightTextColor(R.color.red_2);
            } else {
                playAdapter.setList(new ArrayList<>());
                topBar.setRightTextColor(R.color.black_25);
            }
        }
        // 判断是否显示 没有录像计划信息
        if (!playAdapter.isUseEmpty()) {
            playAdapter.setUseEmpty(true);
        }
    }

    // 清除计划
    private void showClearDialog() {
        // The dialog is built once and then reused. Confirming deletes the whole plan;
        // onPlanOperateResult closes the dialog only when the delete succeeds.
        if (tipDialog == null) {
            tipDialog =
                    new TipDialog(activity)
                            .setTitleText("")
                            .setMessage(getString(R.string.clear_record_plan_confirm_msg))
                            .setDialogType(0)
                            .setPositiveText(getString(R.string.clear))
                            .setPositiveTextColor(R.color.red_2)
                            .setNegativeText(getString(R.string.think_again))
                            .setNegativeTextColor(R.color.black)
                            .setOnClickBottomListener(
                                    new TipDialog.OnClickBottomListener() {
                                        @Override
                                        public void onNegativeClick() {
                                            // 取消
                                            tipDialog.dismiss();
                                        }

                                        @Override
                                        public void onPositiveClick() {
                                            // 清除
                                            showLoading(false);
                                            viewModel.deleteRecordPlan(deviceId, channelId);
                                        }
                                    });
            // Tapping outside the dialog does not close it, so it ends only through its two
            // buttons or a successful clear.
            tipDialog.setCanceledOnTouchOutside(false);
        }
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    /**
     * Empties the cached plan's section list in place before dropping the reference, then shows
     * the empty list and makes the clear action grey.
     */
    private void clearPlan() {
        if (recordPlan != null && recordPlan.getTimeSections() != null) {
            recordPlan.getTimeSections().clear();
            recordPlan = null;
        }
        playAdapter.setList(new ArrayList<>());
        topBar.setRightTextColor(R.color.black_25);

        if (!playAdapter.isUseEmpty()) {
            playAdapter.setUseEmpty(true);
        }
    }
}
