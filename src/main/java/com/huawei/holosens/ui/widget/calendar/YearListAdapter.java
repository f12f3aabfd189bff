/*
 * Shows a span of years as selectable cells, from mRangeStartYear to mRangeEndYear inclusive, with
 * each position an offset from the start year. A click, routed here by YearItemClickListener,
 * moves the shared selected calendar to 1 January of that year and notifies the listener. Binding
 * highlights the cell whose year matches that calendar. Both range fields start at 0, so until the
 * setters run the list holds one cell for year 0.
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

public class YearListAdapter extends RecyclerView.Adapter<MonthItemVH> {
    private final int PAGE_ITEM_COUNT = 12;

    private Context mContext;
    private Calendar mSelectedCalendar;
    private int mCurrentYear;
    private int mRangeStartYear;
    private int mRangeEndYear;

    private OnYearSelectListener mOnYearSelectListener;

    public interface OnYearSelectListener {
        /**
         * 当选择了某一个年
         *
         * @param adapter Adapter
         * @param view    RecyclerView中的view
         * @param year    选择的年份
         */
        void onYearSelect(@NonNull RecyclerView.Adapter<?> adapter, @NonNull View view, int year);
    }

    public YearListAdapter(Context context, Calendar calendar) {
        this.mContext = context;
        this.mSelectedCalendar = calendar;
        this.mCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    final void handleItemClick(@NonNull View view, @NonNull MonthItemVH layoutHolder) {
        // 选中的年份
        int year = mRangeStartYear + layoutHolder.getBindingAdapterPosition();
        mSelectedCalendar.set(year, 0, 1);

        if (mOnYearSelectListener != null) {
            mOnYearSelectListener.onYearSelect(this, view, year);
        }
    }

    @Override
    public int getItemCount() {
        // Inclusive count: a range of 2015 to 2024 gives 10 cells.
        return mRangeEndYear - mRangeStartYear + 1;
    }

    public void setOnYearSelectListener(OnYearSelectListener onYearSelectListener) {
        mOnYearSelectListener = onYearSelectListener;
    }

    public void setRangeEndYear(int rangeEndYear) {
        this.mRangeEndYear = rangeEndYear;
    }

    public void setRangeStartYear(int rangeStartYear) {
        this.mRangeStartYear = rangeStartYear;
    }

    @Override
    public void onBindViewHolder(@NonNull MonthItemVH holder, int position) {
        int year = mRangeStartYear + position;
        holder.mTvContent.setText(mContext.getString(R.string.device_single_num, year));

        Calendar selectCal = mSelectedCalendar;
        int selectYear = selectCal.get(Calendar.YEAR);
        // Only the year is compared; both branches reset selection and colour because holders are
        // recycled.
        if (selectYear == year) {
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
        // The listener keeps the holder and asks for its position at click time, so a recycled
        // holder reports its current row.
        itemVH.itemView.setOnClickListener(new YearItemClickListener(this, itemVH));
        return itemVH;
    }
}
