/*
 * Shows a list of time periods as rows with a start and end time, and switches between an editing
 * mode and a deleting mode. In editing mode, tapping a time asks the DisturbDelegate to modify it;
 * in deleting mode, rows show check boxes. Selection lives in two places that must agree: each
 * TimeListBean's selected flag and selectedCount. setAll, selectCheckBox and deleteSelectedPeriod
 * update both together and report through periodSelected. The click listeners in this package read
 * deleting and delegate when a tap happens and call selectCheckBox.
 */
package com.huawei.holosens.ui.home.adapter;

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
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;

public class DisturbAdapter extends RecyclerView.Adapter<DisturbAdapter.DisturbVH> {
    public boolean deleting;
    public int selectedCount;
    public List<AlarmSwitch.TimeListBean> periodData;
    public DisturbDelegate delegate;

    public DisturbAdapter(DisturbDelegate delegate) {
        this.delegate = delegate;
        selectedCount = 0;
    }

    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
        notifyDataSetChanged();
    }

    public void setPeriodData(List<AlarmSwitch.TimeListBean> periodData) {
        this.periodData = periodData;
        notifyDataSetChanged();
    }

    public List<AlarmSwitch.TimeListBean> getPeriodData() {
        return periodData;
    }

    /**
     * Requires periodData to be set. The delegate hears the new state before the beans change:
     * with 4 periods, setAll(true) reports (true, 4) and setAll(false) reports (false, 0).
     */
    public void setAll(boolean checked) {
        selectedCount = checked ? periodData.size() : 0;
        delegate.periodSelected(checked, selectedCount);
        for (AlarmSwitch.TimeListBean bean : periodData) {
            bean.setSelected(checked);
        }
        notifyDataSetChanged();
    }

    final void selectCheckBox(DisturbVH holder, AlarmSwitch.TimeListBean curTime) {
        // Refuses to check the last unchecked row, so at least one period stays unselected. With 3
        // periods and 2 selected, tapping the third shows the toast and changes nothing, while
        // unchecking a checked row always goes through.
        if (selectedCount + 1 == periodData.size() && !holder.checkBtn.isChecked()) {
            // 至少保留一个时间段
            ToastUtils.show(holder.itemView.getContext(), R.string.least_one_time);
            return;
        }
        // The button state, restored from the bean in onBindViewHolder, decides the outcome; the
        // bean flag and count follow it after the toggle.
        holder.checkBtn.toggle();
        curTime.setSelected(holder.checkBtn.isChecked());
        selectedCount = holder.checkBtn.isChecked() ? selectedCount + 1 : selectedCount - 1;
        delegate.periodSelected(selectedCount == periodData.size(), selectedCount);
    }

    public void deleteSelectedPeriod() {
        // Walks backwards so each removal leaves the indexes still to visit unchanged. For [A
        // selected, B selected, C] it keeps C, removes B at 1, then A at 0; a forward walk would
        // skip B once A is removed. The list given to setPeriodData is changed in place.
        for (int i = periodData.size() - 1; i >= 0; i--) {
            if (periodData.get(i).isSelected()) {
                periodData.remove(i);
            }
        }
        selectedCount = 0;
        delegate.periodSelected(false, 0);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return periodData == null ? 0 : periodData.size();
    }

    @NonNull
    @Override
    public DisturbVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_disturb_period, parent, false);
        return new DisturbVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DisturbVH holder, int position) {
        AlarmSwitch.TimeListBean curTime = periodData.get(position);
        holder.setText(curTime);
        // Holder.setDeleting unchecks the button, so the bean's selection must be applied after
        // it; swapping these steps would show every recycled row unchecked in deleting mode.
        holder.setDeleting(deleting);
        if (deleting) {
            holder.checkBtn.setChecked(curTime.isSelected());
            // Only attached in deleting mode, while the start and end listeners are attached in
            // both modes and choose between selecting and modifying at tap time.
            holder.timeElement.setOnClickListener(new TimeElementClickListener(this, holder, curTime));
        }
        holder.startLayout.setOnClickListener(new StartLayoutClickListener(this, holder, curTime));
        holder.endLayout.setOnClickListener(new EndLayoutClickListener(this, holder, curTime));
    }

    public static class DisturbVH extends RecyclerView.ViewHolder {

        /**
         * 选框布局(删除模式)
         */
        public LinearLayout checkLayout;
        /**
         * 选框
         */
        public ToggleButton checkBtn;
        /**
         * 起始时间布局
         */
        public RelativeLayout startLayout;
        /**
         * 起始时间文本
         */
        public TextView startText;
        /**
         * 结束时间布局
         */
        public RelativeLayout endLayout;
        /**
         * 结束时间文本
         */
        public TextView endText;

        public LinearLayout timeLayout;

        public LinearLayout timeElement;

        public DisturbVH(@NonNull View itemView) {
            super(itemView);
            checkLayout = itemView.findViewById(R.id.disturb_check_layout);
            checkBtn = itemView.findViewById(R.id.disturb_check_btn);
            startLayout = itemView.findViewById(R.id.disturb_start_layout);
            startText = itemView.findViewById(R.id.disturb_start_text);
            endLayout = itemView.findViewById(R.id.disturb_end_layout);
            endText = itemView.findViewById(R.id.disturb_end_text);
            timeLayout = itemView.findViewById(R.id.disturb_time_layout);
            timeElement = itemView.findViewById(R.id.item_choose_time_element);
        }

        /**
         * 设置是否处于删除模式
         */
        public void setDeleting(boolean deleting) {
            checkBtn.setChecked(false);
            checkLayout.setVisibility(deleting ? View.VISIBLE : View.GONE);
            // Indents the time row by 16 dp while the check box column is hidden and drops the
            // indent when it shows.
            timeLayout.setPadding(deleting ? 0 : ScreenUtils.dip2px(16.0F), 0, 0, 0);
        }

        public void setText(AlarmSwitch.TimeListBean curTime) {
            // Keeps the first five characters of each time, for example 08:30 from a value such as
            // 08:30:00; a shorter string would throw.
            startText.setText(curTime.getBeginTime().substring(0, 5));
            endText.setText(curTime.getEndTime().substring(0, 5));
        }
    }
}
