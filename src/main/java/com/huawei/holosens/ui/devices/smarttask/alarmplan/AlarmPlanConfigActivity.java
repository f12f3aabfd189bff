/*
 * Loads the channel's defence plan through the inherited view model each time the screen resumes,
 * regroups the periods with arrangeDefenceTimes and shows one row per group. groups holds the
 * current grouping, while the adapter and the edit screen each get their own list copy of it.
 * AlarmPlanAddActivity receives the full group list plus the index being edited, and the reload in
 * onResume then shows what was saved.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The defence plan of a channel as groups of periods that share their weekdays. A tap on a group
 * edits it in AlarmPlanAddActivity; the add button starts a new group there.
 */
public class AlarmPlanConfigActivity extends AlarmPlanBaseActivity {
    /**
     * Replaced as a whole on each successful load, and left unchanged when a load fails.
     */
    private final List<List<DefenceTimeBean>> groups = new ArrayList<>();
    private PlanGroupAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_plan_config);
        // A missing or empty "title" extra falls back to the dev_defence_plan string.
        String title = getIntent().getStringExtra("title");
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1,
                TextUtils.isEmpty(title) ? getString(R.string.dev_defence_plan) : title, this);
        RecyclerView recyclerView = findViewById(R.id.rv_alarm_plan_group);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // week_en gives the keys that week strings are matched against, and weekdays gives the
        // name shown at the same position, so weekdays needs at least as many entries as week_en.
        adapter = new PlanGroupAdapter(getResources().getStringArray(R.array.week_en),
                getResources().getStringArray(R.array.weekdays), getString(R.string.everyday));
        adapter.setOnItemClickListener((quickAdapter, view, position) -> editGroup(position));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_add_alarm_plan).setOnClickListener(this);
        viewModel.getPlanListLiveData().observe(this, responseData -> {
            dismissLoading();
            // Any code other than 1000 shows an error toast and returns before groups is touched,
            // so the old rows stay on screen.
            if (responseData.getCode() != 1000) {
                if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                } else {
                    ToastUtils.show(mActivity, R.string.devset_fail);
                }
                return;
            }
            groups.clear();
            // A null payload or null period list leaves groups empty, so the list shows no rows.
            if (responseData.getData() != null && responseData.getData().getDefenceTimes() != null) {
                groups.addAll(arrangeDefenceTimes(new ArrayList<>(responseData.getData().getDefenceTimes())));
            }
            // The adapter gets its own copy, so later changes to groups do not reach the rows on
            // screen until the next setList.
            adapter.setList(new ArrayList<>(groups));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the edit screen shows what it saved.
        loadAlarmPlan();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_add_alarm_plan) {
            editGroup(-1);
        } else {
            super.onClick(v);
        }
    }

    /** Opens the edit screen on one group, or on a new group for index -1. */
    private void editGroup(int index) {
        Intent intent = new Intent(this, AlarmPlanAddActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        // The cast selects the Serializable overload of putExtra, and writing the extra also needs
        // each inner list and each DefenceTimeBean to be serializable.
        intent.putExtra("dev_defence_bean", (Serializable) new ArrayList<>(groups));
        intent.putExtra("dev_defence_index", index);
        startActivity(intent);
    }

    /** One row per group: its days, then its periods. */
    private static class PlanGroupAdapter extends BaseQuickAdapter<List<DefenceTimeBean>, BaseViewHolder> {
        private final List<String> weekKeys;
        private final String[] weekNames;
        private final String everyday;

        PlanGroupAdapter(String[] weekKeys, String[] weekNames, String everyday) {
            super(R.layout.item_alarm_plan_group);
            this.weekKeys = Arrays.asList(weekKeys);
            this.weekNames = weekNames;
            this.everyday = everyday;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, List<DefenceTimeBean> group) {
            // Each group is taken to be non-empty, with one week string shared by all its periods,
            // so the first period's week labels the row; an empty group would throw here.
            holder.setText(R.id.tv_plan_week, weekText(group.get(0).getWeek()));
            StringBuilder periods = new StringBuilder();
            for (DefenceTimeBean bean : group) {
                // Each array is read as hour then minute: start {8, 0} and end {12, 30} print as
                // "08:00-12:30", and each further period follows after two spaces.
                int[] start = bean.getHourMinute(true);
                int[] end = bean.getHourMinute(false);
                periods.append(periods.length() == 0 ? "" : "  ").append(String.format(Locale.ROOT,
                        "%02d:%02d-%02d:%02d", start[0], start[1], end[0], end[1]));
            }
            holder.setText(R.id.tv_plan_periods, periods.toString());
        }

        private String weekText(String week) {
            // A null week, or "EVERYDAY" in any letter case, shows the single everyday label
            // instead of day names.
            if (week == null || "EVERYDAY".equalsIgnoreCase(week)) {
                return everyday;
            }
            StringBuilder text = new StringBuilder();
            // Days are upper-cased and trimmed, so "monday, friday" looks up "MONDAY" and
            // "FRIDAY"; only week_en entries in upper case can match.
            for (String day : week.toUpperCase(Locale.ROOT).split(",")) {
                int index = weekKeys.indexOf(day.trim());
                // Unknown day names are skipped, and if none match, the row shows an empty string.
                if (index >= 0) {
                    text.append(text.length() == 0 ? "" : " ").append(weekNames[index]);
                }
            }
            return text.toString();
        }
    }
}
