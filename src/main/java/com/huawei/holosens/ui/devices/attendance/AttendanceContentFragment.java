/*
 * Shows one attendance rule's records either as a summary panel (counts and a progress circle) or
 * as a paged detail list, switched by the header's left and right options. The host activity's
 * view model supplies the rule, and this fragment copies it into its own view model. Rule changes,
 * date changes and filter clicks send requests through that view model, and its LiveData results
 * come back into updateSummary and onRecordsLoaded. Export has two paths: when every page is
 * loaded, the in-memory list is written to a spreadsheet on the thread pool; otherwise an
 * ExportService job is queued to fetch the rest. onActivityCreated must run before any observer or
 * click handler, because it sets up both view models.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.huawei.holosens.R;
import com.huawei.holosens.common.FilePath;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.ExportTask;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.peoplemg.CMDFaceAttendanceRes;
import com.huawei.holosens.data.model.peoplemg.CMDSignInRecordRes;
import com.huawei.holosens.data.model.peoplemg.SignInRecordPerson;
import com.huawei.holosens.ui.application.IntelliAppContentBaseFragment;
import com.huawei.holosens.ui.devices.attendance.model.AttendanceRuleBean;
import com.huawei.holosens.ui.devices.frequency.CustomLoadMoreView;
import com.huawei.holosens.ui.widget.ExportAttendanceDialog;
import com.huawei.holosens.ui.widget.PaiBarCircle;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import kotlin.Triple;

import timber.log.Timber;

/**
 * 考勤记录列表
 */
public class AttendanceContentFragment extends IntelliAppContentBaseFragment {
    private View summaryView;
    private TextView attendedCountView;
    private TextView shouldCountView;
    private TextView lateCountView;
    private TextView leaveEarlyCountView;
    private TextView absenceCountView;
    private PaiBarCircle progressCircle;
    private LinearLayout detailListView;
    private CheckBox cbAbnormal;
    private CheckBox cbNormal;
    private TextView exportButton;
    private RecyclerView recyclerView;
    private SignInRecordAdapter adapter;
    /**
     * View model owned by the host AttendanceRecordActivity; here its rule is only read and its
     * loading flag only written.
     */
    private AttendanceRecordViewModel activityViewModel;
    /**
     * Fragment-scoped view model that receives the dates, rule and filter type, and publishes the
     * summary, record pages, toasts and loading state.
     */
    private AttendanceRecordViewModel viewModel;
    /**
     * Created on the first export click and then reused, so its confirm callback is registered
     * only once.
     */
    private ExportAttendanceDialog exportDialog;
    /**
     * Taken from the latest rule; it is false for a null or invalid rule, which blanks both the
     * summary and the list.
     */
    private boolean ruleEnabled;

    public AttendanceContentFragment() {
        super();
    }

    public AttendanceContentFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * Forwards each rule from the activity into this fragment's view model, whose observer
     * onRuleChanged then reloads or clears the page.
     */
    private void publishRule(AttendanceRuleBean rule) {
        viewModel.rule.setValue(rule);
    }

    private void setExportingState(Boolean exporting) {
        // Mirrors the fragment view model's loading flag onto the activity's view model; postValue
        // lets this be called from any thread.
        activityViewModel.mShowLoading.postValue(exporting);
    }

    private void showToast(String message) {
        ToastUtils.show(context, message);
    }

    /**
     * Replaces the list with a copy of every record and marks paging as ended, so a later export
     * finds LoadMoreStatus.End and uses the in-memory data.
     */
    private void onAllRecordsLoaded(CMDSignInRecordRes res) {
        Timber.e("all records size: %d", res.getRecords().size());
        adapter.setNewInstance(new ArrayList<>(res.getRecords()));
        adapter.getLoadMoreModule().loadMoreEnd();
        updateExportButtonState();
    }

    /**
     * activityViewModel must already be set when this runs, which onActivityCreated ensures by
     * calling it after the host check; the observers deliver only while the fragment is at least
     * started.
     */
    private void observeViewModel() {
        AttendanceViewModelFactory factory = new AttendanceViewModelFactory();
        viewModel = new ViewModelProvider(this, factory).get(AttendanceRecordViewModel.class);
        // The activity's rule is relayed through publishRule, so onRuleChanged sees rules from
        // both sources.
        activityViewModel.rule.observe(this, this::publishRule);
        viewModel.rule.observe(this, this::onRuleChanged);
        viewModel.mFaceAttendanceData.observe(this, this::updateSummary);
        viewModel.mShowLoading.observe(this, this::setExportingState);
        viewModel.mShowToast.observe(this, this::showToast);
        viewModel.mSignInRecordsChange.observe(this, this::onRecordsLoaded);
    }

    @Override
    public int customContentLayoutId() {
        return R.layout.fragment_attendance_content;
    }

    @Override
    public CharSequence getLeftOptionText() {
        return ResUtils.getString(R.string.summary);
    }

    @Override
    public CharSequence getRightOptionText() {
        return ResUtils.getString(R.string.attendance_details);
    }

    @Override
    public void onCustomViewInflated(@NonNull View view) {
        summaryView = view.findViewById(R.id.summary_view);
        attendedCountView = view.findViewById(R.id.tv_attended_count);
        shouldCountView = view.findViewById(R.id.tv_should_count);
        lateCountView = view.findViewById(R.id.tv_late_count);
        leaveEarlyCountView = view.findViewById(R.id.tv_leave_early_count);
        absenceCountView = view.findViewById(R.id.tv_absence_count);
        progressCircle = view.findViewById(R.id.pai_bar_circle);
        detailListView = view.findViewById(R.id.ll_detail_list);
        cbAbnormal = view.findViewById(R.id.cb_abnormal);
        cbNormal = view.findViewById(R.id.cb_normal);
        exportButton = view.findViewById(R.id.tv_export);
        recyclerView = view.findViewById(R.id.rv_attendance_list);
        initRecyclerView();
        cbAbnormal.setOnClickListener(this);
        cbNormal.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        // Export starts disabled; updateExportButtonState enables it once a page with records
        // arrives.
        exportButton.setClickable(false);
    }

    @Override
    public void notifyDateChanged() {
        // Unlike onRuleChanged, this passes the dates on at once, without checking whether the
        // fragment is resumed.
        viewModel.setStartAndEndDate(startDate, endDate);
    }

    @Override
    @IgnoreClick
    public void onLeftOptionClicked(View view) {
        // The two options only toggle visibility between the summary panel and the detail list, so
        // neither panel's data is reloaded.
        summaryView.setVisibility(View.VISIBLE);
        detailListView.setVisibility(View.GONE);
    }

    @Override
    @IgnoreClick
    public void onRightOptionClicked(View view) {
        summaryView.setVisibility(View.GONE);
        detailListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyHeadMargin(RelativeLayout rlHead) {
        ViewGroup.LayoutParams params = rlHead.getLayoutParams();
        // Margins are set only when the head sits in a LinearLayout; any other params type is left
        // as it is. setLayoutParams is what makes the new margins take effect.
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).setMargins(0, ResUtils.getDimen(R.dimen.dp_24), 0,
                    ResUtils.getDimen(R.dimen.dp_8));
            rlHead.setLayoutParams(params);
        }
    }

    private void initRecyclerView() {
        cbAbnormal.setOnClickListener(this);
        cbNormal.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Starts with no data; pages are filled in by onRecordsLoaded.
        adapter = new SignInRecordAdapter(null);
        adapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnItemClickListener(this::onRecordItemClick);
        recyclerView.setAdapter(adapter);
        // Shown whenever the adapter's list is empty, for example after a first page with no
        // records.
        adapter.setEmptyView(R.layout.layout_svg_empty_view_margin_top_20_percent);
        // Reaching the end of the list calls onLoadMoreRecords, which asks the view model for the
        // next page.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::onLoadMoreRecords);
    }

    private void updateSummary(CMDFaceAttendanceRes res) {
        // A null result is ignored, so the numbers already on screen stay.
        if (res == null) {
            return;
        }
        if (viewModel.isWorkDay()) {
            // 工作日统计数据
            progressCircle.setSweepAngle(360 * res.getActualCount() / (float) res.getRequiredCount());
            attendedCountView.setText(String.valueOf(res.getActualCount()));
            shouldCountView.setText(getString(R.string.slash_num, res.getRequiredCount()));
            lateCountView.setText(String.valueOf(res.getTardyCount()));
            leaveEarlyCountView.setText(String.valueOf(res.getEarlyCount()));
            absenceCountView.setText(String.valueOf(res.getAbsentCount()));
        } else {
            // 休息日统计数据
            progressCircle.setSweepAngle(res.getActualCount() > 0 ? 360 : 0);
            attendedCountView.setText(String.valueOf(res.getActualCount()));
            shouldCountView.setText(getString(R.string.slash_num, 0));
            lateCountView.setText("0");
            leaveEarlyCountView.setText("0");
            absenceCountView.setText("0");
        }
    }

    private void updateExportButtonState() {
        // Export is clickable only while the list holds at least one record; the gray color marks
        // it as disabled.
        if (adapter.getData().size() > 0) {
            exportButton.setClickable(true);
            exportButton.setTextColor(ResUtils.getColor(R.color.blue_minor_btn));
        } else {
            exportButton.setClickable(false);
            exportButton.setTextColor(ResUtils.getColor(R.color.black_25));
        }
    }

    private void onRecordItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The position indexes this fragment's adapter field, not the callback parameter. Without
        // a rule there is no device id to open, so the click is dropped.
        SignInRecordPerson person = this.adapter.getData().get(position);
        AttendanceRuleBean rule = viewModel.rule.getValue();
        if (rule == null) {
            return;
        }
        FaceAttendancePersonActivity.startAction(context, rule.getDeviceId(), rule.getFirstChannelId(), person);
    }

    private void onLoadMoreRecords() {
        viewModel.onLoadMore();
    }

    /**
     * The triple carries the 1-based page number, the page size and the response, which may be
     * null.
     */
    private void onRecordsLoaded(Triple<Integer, Integer, CMDSignInRecordRes> triple) {
        int pageIndex = triple.getFirst();
        int pageSize = triple.getSecond();
        CMDSignInRecordRes res = triple.getThird();
        BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
        // Page 1 replaces the list; any later page is appended to it.
        if (pageIndex == 1) {
            // 加载第一页的数据
            if (res == null || ArrayUtil.isEmpty(res.getRecords())) {
                adapter.setNewInstance(Collections.emptyList());
                // Passing true hides the end-of-list footer, so only the empty view shows.
                loadMoreModule.loadMoreEnd(true);
                updateExportButtonState();
            } else {
                adapter.setNewInstance(res.getRecords());
                updateExportButtonState();
                int size = ArrayUtil.getSize(res.getRecords());
                // Paging stays enabled only for a full page that is not already the whole total.
                // With a page size of 20, 20 records out of 45 keep paging on, while 12 records
                // out of 12 end it.
                if (size >= pageSize && size != res.getRecordCount()) {
                    loadMoreModule.setEnableLoadMore(true);
                } else {
                    // 加载完毕
                    loadMoreModule.loadMoreEnd();
                }
            }
        } else {
            // 加载下一页
            if (res == null || res.getRecords() == null) {
                // 加载失败
                loadMoreModule.loadMoreFail();
                // loadMoreFail puts the footer into its failed state, and onLoadMoreFailed reports
                // the failed page to the view model.
                viewModel.onLoadMoreFailed();
            } else {
                adapter.addData(res.getRecords());
                updateExportButtonState();
                // The accumulated list size is compared with the server total. After a full page
                // of 20, 40 loaded out of 45 keeps paging, while 45 out of 45, or any short page,
                // ends it.
                if (res.getRecords().size() >= pageSize && adapter.getData().size() < res.getRecordCount()) {
                    // 有可能加载下一页
                    loadMoreModule.loadMoreComplete();
                } else {
                    // 加载完毕
                    loadMoreModule.loadMoreEnd();
                }
            }
        }
    }

    /**
     * A null or invalid rule clears both panels, unchecks both filters and resets the type to all.
     * A valid rule reloads for the current dates.
     */
    private void onRuleChanged(AttendanceRuleBean rule) {
        if (rule != null) {
            this.ruleEnabled = rule.isValid();
        } else {
            this.ruleEnabled = false;
        }
        if (!ruleEnabled) {
            // 规则被关闭，显示无数据
            adapter.setNewInstance(Collections.emptyList());
            showNoData();
            cbAbnormal.setChecked(false);
            cbNormal.setChecked(false);
            viewModel.onTypeChange("all");
            updateExportButtonState();
            return;
        }
        // The request is sent at once only while the fragment is resumed; otherwise pendingUpdate
        // defers it to onResume.
        if (isResumed()) {
            viewModel.setStartAndEndDate(startDate, endDate);
        } else {
            pendingUpdate = true;
        }
    }

    private void showNoData() {
        // Placeholder strings replace every count, so a disabled rule shows no stale numbers.
        progressCircle.setSweepAngle(0);
        attendedCountView.setText(R.string.tv_no_data_holder);
        shouldCountView.setText(R.string.slash_tv_no_data_holder);
        lateCountView.setText(R.string.tv_no_data_holder);
        leaveEarlyCountView.setText(R.string.tv_no_data_holder);
        absenceCountView.setText(R.string.tv_no_data_holder);
    }

    @Override
    @IgnoreClick
    public void onClick(View view) {
        // The base class gets the click first; only the two filter boxes and the export button are
        // handled below.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.cb_abnormal) {
            onAbnormalFilterClick();
        } else if (id == R.id.cb_normal) {
            onNormalFilterClick();
        } else if (id == R.id.tv_export) {
            showExportDialog();
        }
    }

    private void showExportDialog() {
        if (exportDialog == null) {
            exportDialog = new ExportAttendanceDialog(context);
            exportDialog.setConfirmCallback(this::exportByStatus);
        }
        // A new unique file name is built on every show, because the dates or the stored tasks may
        // have changed since the last one.
        exportDialog.setFileName(buildExportFileName()).show();
    }

    private void exportByStatus(String name) {
        LoadMoreStatus status = adapter.getLoadMoreModule().getLoadMoreStatus();
        // End means no further pages exist, so adapter.getData() holds the complete set. Any other
        // status means some records are still on the server.
        if (LoadMoreStatus.End == status) {
            // 已经加载完全部数据，使用内存中的数据进行导出
            exportRecordsInBackground(name);
        } else {
            // 仍然有数据未加载，交由导出服务处理
            exportSelectedRecords(name);
        }
    }

    /**
     * Database and file work run on the thread pool. The task is inserted first so its row exists
     * for the status update. Status 3 follows success and 4 failure.
     */
    private void exportRecordsInBackground(String name) {
        // The keyboard is hidden and loading is shown on the calling thread before the pool work
        // starts.
        exportDialog.hideKeyboard();
        viewModel.mShowLoading.postValue(Boolean.TRUE);
        ThreadPoolManager
                .getInstance()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        // This path passes an empty channel id, while exportSelectedRecords passes
                        // the rule's first channel.
                        ExportTask task = new ExportTask(viewModel.rule.getValue(),
                                "", startDate, endDate, name, dateDimension);
                        task.setTimestamp(System.currentTimeMillis());
                        AppDatabase.getInstance().exportTaskDao().insert(task);
                        // The output path combines a fixed folder name with the current user id.
                        File file = FilePath.TOOL.buildFilesPath("attendance_form", AppUtils.getUserId());
                        boolean success = FormExportHelper.exportAttendanceXlsx(adapter.getData(), file, task);
                        AppDatabase.getInstance().exportTaskDao().updateState(task.getFormFileName(), success ? 3 : 4);
                        if (success) {
                            viewModel.mShowToast.postValue(ResUtils.getString(R.string.export_attendance_success));
                            // Dismissing the dialog touches views, so it is posted to the handler.
                            // On failure the dialog stays open.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    exportDialog.dismiss();
                                }
                            });
                        } else {
                            viewModel.mShowToast.postValue(ResUtils.getString(R.string.export_attendance_failed));
                        }
                        // Loading is cleared after both success and failure.
                        viewModel.mShowLoading.postValue(Boolean.FALSE);
                    }
                });
    }

    private void exportSelectedRecords(String name) {
        AttendanceRuleBean rule = viewModel.rule.getValue();
        // Falls back to "0" when the rule lists no channels; otherwise the first channel's id is
        // used.
        String channelId = "0";
        if (ArrayUtil.getSize(rule.getChannels()) > 0) {
            channelId = rule.getChannels().get(0).getChannelId();
        }
        ExportTask task = new ExportTask(rule, channelId, startDate, endDate, name, dateDimension);
        // The sign type lets ExportService reproduce the current filter when it fetches the
        // remaining pages.
        task.setSignType(viewModel.getSignType());
        task.setTimestamp(System.currentTimeMillis());
        // The task row is inserted before enqueueing, and the service is given only the task name.
        AppDatabase.getInstance().exportTaskDao().insert(task);
        ExportService.enqueue(context, name);
        // Success is reported as soon as the job is queued, not when the file has been written.
        viewModel.mShowToast.postValue(ResUtils.getString(R.string.export_attendance_success));
        exportDialog.dismiss();
    }

    /**
     * Picks a name template by date dimension. The day and month forms share one template, and any
     * other dimension falls back to the face check-in title.
     */
    private String buildExportFileName() {
        // 按日
        if (dateDimension == 5) {
            return makeUniqueName(getString(R.string.attendance_form_name_single_date, formatDate(calendar)));
        }
        // 时间段
        if (dateDimension == 4) {
            return makeUniqueName(getString(R.string.attendance_form_name_date_range, formatDate(startCalendar), formatDate(endCalendar)));
        }
        // 按月
        if (dateDimension == 2) {
            // Calendar months are 0-based, so adding 1 turns March's 2 into 3.
            String yearMonth = getString(R.string.month_date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            return makeUniqueName(getString(R.string.attendance_form_name_single_date, yearMonth));
        }
        return makeUniqueName(getString(R.string.face_check_in));
    }

    private String formatDate(Calendar date) {
        // The same +1 month correction applies here; only month and day go into the string.
        return getString(R.string.date_str, date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Appends a rising counter until the name is unused among stored export tasks. If the base
     * name and the form with 1 are both taken, the form with 2 is returned.
     */
    private String makeUniqueName(String name) {
        // This reads the database on the calling thread, which is the main thread when reached
        // from showExportDialog.
        List<String> nameList = AppDatabase.getInstance().exportTaskDao().getFormFileNames();
        if (!nameList.contains(name)) {
            return name;
        }
        String newName;
        int i = 1;
        do {
            newName = getString(R.string.str_repeat_append_number, name, i++);
        } while (nameList.contains(newName));
        return newName;
    }

    /**
     * The normal and abnormal filters are exclusive: checking one unchecks the other, and
     * unchecking returns to all. On a non-work day the box is reset and a toast naming the date is
     * shown.
     */
    private void onNormalFilterClick() {
        if (!viewModel.isWorkDay()) {
            cbNormal.setChecked(false);
            ToastUtils.show(context, getString(R.string.not_work_day_no_normal_abnormal, tvDate.getText()));
            return;
        }
        if (cbNormal.isChecked()) {
            cbAbnormal.setChecked(false);
            viewModel.onTypeChange("normal");
        } else {
            viewModel.onTypeChange("all");
        }
    }

    private void onAbnormalFilterClick() {
        // Mirrors onNormalFilterClick with the roles of the two boxes swapped.
        if (!viewModel.isWorkDay()) {
            cbAbnormal.setChecked(false);
            ToastUtils.show(context, getString(R.string.not_work_day_no_normal_abnormal, tvDate.getText()));
            return;
        }
        if (cbAbnormal.isChecked()) {
            cbNormal.setChecked(false);
            viewModel.onTypeChange("abnormal");
        } else {
            viewModel.onTypeChange("all");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Timber.e("Fragment onActivityCreated.");
        // The fragment depends on AttendanceRecordActivity's view model, so any other host throws
        // here.
        if (activity instanceof AttendanceRecordActivity) {
            activityViewModel = ((AttendanceRecordActivity) activity).getViewModel();
        } else {
            throw new IllegalStateException("host Activity should be AttendanceRecordActivity.");
        }
        observeViewModel();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Timber.e("Fragment onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.e("Fragment onResume.");
        // Runs the reload that onRuleChanged deferred while the fragment was not resumed, then
        // clears the flag so it runs only once.
        if (pendingUpdate) {
            viewModel.setStartAndEndDate(startDate, endDate);
            pendingUpdate = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
