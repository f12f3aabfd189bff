/*
 * Shows the months of one year as selectable cells, where a cell's position is its zero-based
 * month as java.util.Calendar counts it. A click, routed here by MonthItemClickListener, writes
 * the first day of that month into the shared selected calendar and then notifies the listener.
 * Binding highlights the cell whose year and month match that calendar. setYear and
 * setSelectedCalendar only store values, so cells already bound keep their old look until rebound.
 */
package com.huawei.holosens.ui.widget.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

import java.util.Calendar;

public class MonthListAdapter extends RecyclerView.Adapter<MonthItemVH> {
    private final int MONTH_COUNT = 12;

    private Context mContext;
    private Calendar mSelectedCalendar;
    private int mPagePosition;
    private int mYear;
    private int mCurrentYear;
    private int mCurrentMonth;

    private OnMonthSelectListener mOnMonthSelectListener;

    public interface OnMonthSelectListener {
        /**
         * 当选择了某年的某月
         *
         * @param adapter Adapter
         * @param view    点击的view
         * @param year    选择的年份
         * @param month   选择的月份
         */
        void onMonthSelect(@NonNull RecyclerView.Adapter<?> adapter, @NonNull View view, int year, int month);
    }

    public MonthListAdapter(Context context, Calendar calendar, int year) {
        this.mContext = context;
        this.mSelectedCalendar = calendar;
        this.mYear = year;
        // Today's year and month are read once here, so later calls to getItemCount keep the date
        // of construction.
        Calendar r = Calendar.getInstance();
        this.mCurrentYear = r.get(Calendar.YEAR);
        this.mCurrentMonth = r.get(Calendar.MONTH);
    }

    final void handleItemClick(@NonNull View view, @NonNull MonthItemVH layoutHolder) {
        // 选中的月份
        int month = layoutHolder.getBindingAdapterPosition();
        // The calendar is changed in place, so the object handed to the constructor sees it;
        // position 2 in 2023 becomes 1 March 2023.
        mSelectedCalendar.set(mYear, month, 1);

        if (mOnMonthSelectListener != null) {
            mOnMonthSelectListener.onMonthSelect(this, view, mYear, month);
        }
    }

    @Override
    public int getItemCount() {
        // In the current year only elapsed months show: in May (MONTH 4) this returns 5. Other
        // years, later ones too, show 12.
        return mYear == mCurrentYear ? mCurrentMonth + 1 : MONTH_COUNT;
    }

    public void setOnMonthSelectListener(OnMonthSelectListener onMonthSelectListener) {
        mOnMonthSelectListener = onMonthSelectListener;
    }

    public void setSelectedCalendar(Calendar selectedCalendar) {
        this.mSelectedCalendar = selectedCalendar;
    }

    public void setYear(int year) {
        this.mYear = year;
    }

    @Override
    public void onBindViewHolder(@NonNull MonthItemVH holder, int position) {
        holder.mTvContent.setText(mContext.getString(R.string.month_str, position + 1));

        Calendar selectCal = mSelectedCalendar;
        int selectYear = selectCal.get(Calendar.YEAR);
        int selectMonth = selectCal.get(Calendar.MONTH);
        // Both branches set selection and colour because holders are recycled and would otherwise
        // keep a previous cell's highlight.
        if (selectYear == mYear && selectMonth == position) {
            holder.mTvContent.setSelected(true);
            holder.mTvContent.setTextColor(mContext.getColor(R.color.white));
        } else {
            holder.mTvContent.setSelected(false);
            holder.mTvContent.setTextColor(mContext.getColor(R.color.black));
        }
    }

    @NonNull
    @Override
    public MonthItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month_list, parent, false);
        MonthItemVH itemVH = new MonthItemVH(view);
        itemVH.itemView.setOnClickListener(new MonthItemClickListener(this, itemVH));
        return itemVH;
    }
}
