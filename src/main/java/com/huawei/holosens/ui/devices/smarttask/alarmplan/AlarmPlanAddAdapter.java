package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import android.text.TextUtils;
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
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StringUtils;

import java.util.List;

/**
 * Rows of defence time periods. In select mode each row shows a check toggle and its taps change
 * selection. Otherwise a tap on the start or end area is passed to the listener.
 */
public class AlarmPlanAddAdapter extends RecyclerView.Adapter<AlarmPlanAddAdapter.DisturbVH> {
    public List<DefenceTimeBean> defenceTimes;

    /**
     * Running count of selected rows, kept in step with the beans' selected flags by
     * handleItemClick, selectAll and removeSelected.
     */
    public int selectedCount;

    public boolean selectMode;

    public AlarmPlanAddDisturb listener;

    public AlarmPlanAddAdapter(AlarmPlanAddDisturb listener) {
        this.listener = listener;
        this.selectedCount = 0;
    }

    /**
     * Static entry the row click listeners use to reach handleItemClick.
     */
    public static void performItemClick(AlarmPlanAddAdapter adapter, DisturbVH holder, DefenceTimeBean bean) {
        adapter.handleItemClick(holder, bean);
    }

    public void removeSelected() {
        // Walks backwards so a removal does not shift rows that are still to be checked.
        for (int i = defenceTimes.size() - 1; i >= 0; i--) {
            if (defenceTimes.get(i).isSelected()) {
                defenceTimes.remove(i);
            }
        }
        // Every selected row has just been removed, so the count is zero and the listener hears
        // "not all selected".
        selectedCount = 0;
        listener.onSelectionChanged(Boolean.FALSE, selectedCount);
        notifyDataSetChanged();
    }

    /**
     * An empty list counts as all selected.
     */
    public boolean isAllSelected() {
        for (DefenceTimeBean bean : defenceTimes) {
            if (!bean.isSelected()) {
                return false;
            }
        }
        return true;
    }

    public void selectAll(boolean isSelectAll) {
        // The count is taken from the list size so it matches the flags set in the loop below.
        selectedCount = isSelectAll ? defenceTimes.size() : 0;
        listener.onSelectionChanged(isSelectAll, selectedCount);
        for (DefenceTimeBean bean : defenceTimes) {
            bean.setSelected(isSelectAll);
        }
        notifyDataSetChanged();
    }

    @Override public DisturbVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_disturb_period, parent, false);
        return new DisturbVH(view);
    }

    @Override public void onBindViewHolder(@NonNull DisturbVH holder, int position) {
        DefenceTimeBean bean = defenceTimes.get(position);

        holder.bindTime(bean);
        // setCheckVisible clears the toggle, so it must run before the checked state is restored
        // below. Otherwise a recycled holder could show another row's check.
        holder.setCheckVisible(selectMode);

        if (selectMode) {
            holder.checkButton.setChecked(bean.isSelected());
            // Listeners are set again on every bind because each one holds this row's holder and
            // bean.
            holder.chooseTimeLayout.setOnClickListener(new AlarmPlanAddAdapter$1(this, holder, bean));
        }

        holder.startLayout.setOnClickListener(new AlarmPlanAddAdapter$2(this, holder, bean));

        holder.endLayout.setOnClickListener(new AlarmPlanAddAdapter$3(this, holder, bean));
    }

    @Override public int getItemCount() {
        // A null list shows no rows until setDefenceTimes is called.
        return defenceTimes == null ? 0 : defenceTimes.size();
    }

    /**
     * Rebinds every row so the check column appears or disappears at once.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setDefenceTimes(List<DefenceTimeBean> defenceTimes) {
        this.defenceTimes = defenceTimes;
        notifyDataSetChanged();
    }

    public static class DisturbVH extends RecyclerView.ViewHolder {
        public LinearLayout checkLayout;

        public ToggleButton    checkButton;
        public RelativeLayout startLayout;
        public TextView       startText;

        public RelativeLayout endLayout;
        public TextView       endText;
        public LinearLayout   timeLayout;
        public LinearLayout   chooseTimeLayout;

        public DisturbVH(@NonNull View itemView) {
            super(itemView);

            checkLayout = itemView.findViewById(R.id.disturb_check_layout);
            checkButton = itemView.findViewById(R.id.disturb_check_btn);
            startLayout = itemView.findViewById(R.id.disturb_start_layout);
            startText = itemView.findViewById(R.id.disturb_start_text);
            endLayout = itemView.findViewById(R.id.disturb_end_layout);
            endText = itemView.findViewById(R.id.disturb_end_text);
            timeLayout = itemView.findViewById(R.id.disturb_time_layout);
            chooseTimeLayout = itemView.findViewById(R.id.item_choose_time_element);
        }

        /**
         * Outside select mode the check column is gone and the time block gets a 16dp left inset
         * instead.
         */
        public void setCheckVisible(boolean selectMode) {
            checkButton.setChecked(false);
            checkLayout.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            timeLayout.setPadding(selectMode ? 0 : ScreenUtils.dpToPx(16.0F), 0, 0, 0);
        }

        public void bindTime(DefenceTimeBean update) {
            // Nothing is set when the start time is null or empty.
            if (update == null || TextUtils.isEmpty(update.getStartTime())) {
                return;
            }

            // 只显示时间部分，并去掉秒
            String startTime = ArrayUtil.getOrDefault(update.getStartTime().split(" "), 1, "");
            String endTime = ArrayUtil.getOrDefault(update.getEndTime().split(" "), 1, "");
            // A time whose second space-separated part is 08:30:00 shows as 08:30. A time with no
            // space falls back to the empty default.
            startText.setText(StringUtils.safeSubstring(startTime, 0, startTime.lastIndexOf(":"), ""));
            endText.setText(StringUtils.safeSubstring(endTime, 0, endTime.lastIndexOf(":"), ""));
        }
    }

    /**
     * Toggles first, then copies the toggle state to the bean. The count moves by one per tap. The
     * listener hears "all selected" once the count equals the list size.
     */
    public final void handleItemClick(DisturbVH viewHolder, DefenceTimeBean item) {
        viewHolder.checkButton.toggle();
        item.setSelected(viewHolder.checkButton.isChecked());

        selectedCount += (viewHolder.checkButton.isChecked() ? 1 : -1);
        listener.onSelectionChanged(selectedCount == defenceTimes.size(), selectedCount);
    }
}
