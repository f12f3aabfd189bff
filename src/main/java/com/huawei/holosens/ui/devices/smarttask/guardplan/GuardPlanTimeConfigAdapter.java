package com.huawei.holosens.ui.devices.smarttask.guardplan;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 布防计划-时间设置配置适配器
 */
public class GuardPlanTimeConfigAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list object belongs to the adapter, but its GuardTime items are the caller's, so
     * selection flags set here also appear on the caller's objects.
     */
    public List<GuardTime> guardTimes; // 时段

    public int selectedCount; // 选择count
    public boolean editMode = false; // 编辑开关
    /**
     * Every bus post reuses this one map. Each post clears and refills it, so receivers should
     * read the values when they are delivered.
     */
    public HashMap<String, Object> eventParams = new HashMap<>(); // 消息

    /**
     * 删除所选项
     */
    public void deleteSelected() {
        // Walks from the end so that removing an entry does not shift the indices still to be
        // visited.
        for (int i = guardTimes.size() - 1; i >= 0; i--) {
            if (guardTimes.get(i).isSelected()) {
                guardTimes.remove(i);
            }
        }
        // All selected entries are gone, so the count starts again at zero.
        selectedCount = 0;
        notifyDataSetChanged();
    }

    public List<GuardTime> getTimes() {
        // Returns a new list, which is empty when no data was set, so callers can change it
        // without touching the adapter.
        List<GuardTime> times = new ArrayList<>();
        if (guardTimes == null) {
            return times;
        }
        times.addAll(guardTimes);
        return times;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guard_plan_period, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 选择相应的item
     *
     * @param holder
     * @param guardTime
     */
    public final void toggleItem(ViewHolder holder, GuardTime guardTime) {
        // The button flips first, and the model flag and count follow its new state. Button and
        // model stay in step only if the bind left them matching.
        holder.toggleButton.toggle();
        if (holder.toggleButton.isChecked()) {
            guardTime.setSelected(true);
            selectedCount++;
        } else {
            guardTime.setSelected(false);
            selectedCount--;
        }
        // 通知父亲的布局
        eventParams.clear();
        eventParams.put("delete_selected_count", selectedCount);
        LiveEventBus.get("period_delete_selected_callback").post(eventParams);
    }

    /**
     * 全选
     *
     * @param isSelect
     */
    public void selectAll(boolean isSelect) {
        for (GuardTime guardTime : guardTimes) {
            guardTime.setSelected(isSelect);
        }
        // Expects setData to have supplied a list first.
        selectedCount = isSelect ? guardTimes.size() : 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return guardTimes == null ? 0 : guardTimes.size();
    }

    public void setData(List<GuardTime> guardTimeList) {
        // A null list is ignored and the current entries are kept.
        if (guardTimeList == null) {
            return;
        }
        if (guardTimes != null) {
            guardTimes.clear();
        } else {
            guardTimes = new ArrayList<>(guardTimeList.size());
        }
        guardTimes.addAll(guardTimeList);
        selectedCount = 0;
        // Clears the selected flag on every new entry and redraws. This writes through to the
        // caller's GuardTime objects.
        selectAll(false);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") int position) {
        if (!(holder instanceof ViewHolder)) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        GuardTime guardTime = guardTimes.get(position);
        viewHolder.bind(guardTime);
        // Resets a recycled holder before the edit-mode branch restores the real state.
        viewHolder.toggleButton.setChecked(false);
        // 编辑模式
        viewHolder.llCheck.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // When the check column is hidden, the time row gets a 16 dp left inset instead.
        viewHolder.llTime.setPadding(editMode ? 0 : ScreenUtils.dpToPx(16), 0, 0, 0);

        // Listeners are replaced on every bind, so each one holds the entry or position from this
        // bind.
        if (editMode) {
            viewHolder.toggleButton.setChecked(guardTime.isSelected());
            // 开始时间
            viewHolder.rlTimeStart.setOnClickListener(new GuardPlanTimeConfigAdapter$1(this, viewHolder, guardTime));
            // 结束时间
            viewHolder.rlTimeEnd.setOnClickListener(new GuardPlanTimeConfigAdapter$2(this, viewHolder, guardTime));
            // 整个item
            viewHolder.llTimeItem.setOnClickListener(new GuardPlanTimeConfigAdapter$3(this, viewHolder, guardTime));
            // 通知父亲的布局
            eventParams.clear();
            eventParams.put("delete_selected_count", selectedCount);
            // This runs on every edit-mode bind, so the parent gets the count again whenever a row
            // is drawn.
            LiveEventBus.get("period_delete_selected_callback").post(eventParams);
        } else {
            // 非编辑模式
            // 开始时间
            viewHolder.rlTimeStart.setOnClickListener(new GuardPlanTimeConfigAdapter$4(this, position));
            // 结束时间
            viewHolder.rlTimeEnd.setOnClickListener(new GuardPlanTimeConfigAdapter$5(this, position));
        }
    }

    /**
     * 缓存控件
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llCheck;
        public ToggleButton toggleButton;
        public RelativeLayout rlTimeStart;
        public TextView tvTimeStart;
        public RelativeLayout rlTimeEnd;
        public TextView tvTimeEnd;
        public LinearLayout llTime;
        public LinearLayout llTimeItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llCheck = itemView.findViewById(R.id.ll_check);
            toggleButton = itemView.findViewById(R.id.toggleButton);
            rlTimeStart = itemView.findViewById(R.id.rl_time_start);
            tvTimeStart = itemView.findViewById(R.id.tv_time_start);
            rlTimeEnd = itemView.findViewById(R.id.rl_time_end);
            tvTimeEnd = itemView.findViewById(R.id.tv_time_end);
            llTime = itemView.findViewById(R.id.ll_time);
            llTimeItem = itemView.findViewById(R.id.ll_time_item);
        }

        public void bind(GuardTime data) {
            tvTimeStart.setText(DateUtil.formatTime(data.getStartTime()));
            tvTimeEnd.setText(DateUtil.formatTime(data.getEndTime()));
        }
    }
}
