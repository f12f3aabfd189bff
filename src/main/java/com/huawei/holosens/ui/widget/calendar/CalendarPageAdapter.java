/*
 * Lays out a paged year or month picker, where each page is its own four-column grid RecyclerView.
 * getItemCount sizes the pager from the year range, and onBindViewHolder gives each page a
 * MonthListAdapter for one year, or a YearListAdapter for a slice of up to twelve years. A tap on
 * an inner item comes back through handleCalendarSelect, which rebinds every page and reports a
 * Calendar for the first day of the chosen period.
 */
package com.huawei.holosens.ui.widget.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.Calendar;

public class CalendarPageAdapter extends RecyclerView.Adapter<CalendarPageAdapter.MonthPageVH> {
    public static final int PAGE_MAX_ITEM_COUNT = 12; // 每页最大显示数量12个月，或者12年
    // 内容横向边距
    private final int PADDING_HORIZONTAL = 32;
    // 内容纵向边距
    private final int PADDING = 16;
    private final Context mContext;

    private final int mStartYear;
    /**
     * Read once in the constructor, so an adapter that is still alive across New Year keeps the
     * old upper bound.
     */
    private final int mCurrentYear;
    /**
     * 1 pages years twelve at a time, 2 gives one page per year, and any other value is bound as
     * the year grid in onBindViewHolder.
     */
    private final int mSelectDimension;
    private final Calendar mSelectedCalendar;
    private OnCalendarSelectListener mOnCalendarSelectListener;

    public CalendarPageAdapter(Context context, int startYear, int selectDimension, Calendar calendar) {
        mContext = context;
        mStartYear = startYear;
        mSelectDimension = selectDimension;
        mSelectedCalendar = calendar;
        // 当前年份
        mCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    @Override
    public int getItemCount() {
        // 年份数量
        int itemCount = mCurrentYear - mStartYear + 1;
        // A start year after the current year leaves the pager empty.
        if (itemCount <= 0) {
            return 0;
        }

        if (mSelectDimension == 1) {
            // 选择年，页数根据年份多少计算
            itemCount = itemCount % PAGE_MAX_ITEM_COUNT == 0 ? itemCount / PAGE_MAX_ITEM_COUNT : itemCount / PAGE_MAX_ITEM_COUNT + 1;
        }
        return itemCount;
    }

    /**
     * 获取某页开始的年份。
     *
     * @param position 页面下标
     * @return 开始年份
     */
    public int getStartYear(int position) {
        // With start 2000, page 2 begins at 2000 + 2 * 12 = 2024.
        return mStartYear + position * PAGE_MAX_ITEM_COUNT;
    }

    /**
     * 获取某页结束的年份。
     *
     * @param position 页面下标
     * @return 结束年份
     */
    public int getEndYear(int position) {
        // 开始年份 + (当前页面下标 + 1) * 单页显示的项目数 -1
        int year = mStartYear + (position + 1) * PAGE_MAX_ITEM_COUNT - 1;
        // 结束年份不能大于当前年份
        return Math.min(mCurrentYear, year);
    }

    @Override
    public void onBindViewHolder(@NonNull MonthPageVH holder, int position) {
        RecyclerView rvCalendar = (RecyclerView) holder.itemView;
        if (mSelectDimension == 2) {
            // 选择维度为月，每页面显示1年的12个月
            MonthListAdapter monthListAdapter = (MonthListAdapter) rvCalendar.getAdapter();
            if (monthListAdapter == null) {
                monthListAdapter = new MonthListAdapter(mContext, mSelectedCalendar, mStartYear + position);
                monthListAdapter.setOnMonthSelectListener(new MonthListAdapter.OnMonthSelectListener() {
                    @Override
                    public void onMonthSelect(@NonNull RecyclerView.Adapter<?> adapter, @NonNull View view, int year, int month) {
                        handleCalendarSelect(view, year, month);
                    }
                });
                rvCalendar.setAdapter(monthListAdapter);
            } else {
                // The listener wired at creation stays valid because the year arrives with each
                // callback rather than being captured.
                monthListAdapter.setYear(mStartYear + position);
                monthListAdapter.notifyDataSetChanged();
            }

        } else {
            // 选择维度为年。每页面显示动态数量的年份
            YearListAdapter yearListAdapter = (YearListAdapter) rvCalendar.getAdapter();
            if (yearListAdapter == null) {
                yearListAdapter = new YearListAdapter(mContext, mSelectedCalendar);
                yearListAdapter.setRangeStartYear(getStartYear(position));
                yearListAdapter.setRangeEndYear(getEndYear(position));
                yearListAdapter.setOnYearSelectListener(new YearListAdapter.OnYearSelectListener() {
                    @Override
                    public void onYearSelect(@NonNull RecyclerView.Adapter<?> adapter, @NonNull View view, int year) {
                        handleCalendarSelect(view, year, 0);
                    }
                });
                rvCalendar.setAdapter(yearListAdapter);
            } else {
                // The range is reset on each rebind because the holder may have shown a different
                // page before.
                yearListAdapter.setRangeStartYear(getStartYear(position));
                yearListAdapter.setRangeEndYear(getEndYear(position));
                yearListAdapter.notifyDataSetChanged();
            }
        }
    }

    @NonNull
    @Override
    public MonthPageVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView recyclerView = new RecyclerView(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 每行显示4项
        recyclerView.setLayoutManager(new GridLayoutManager(parent.getContext(), 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setLayoutParams(params);
        recyclerView.setMinimumHeight(mContext.getResources().getDimensionPixelSize(R.dimen.dp_216));
        // 设置边距
        ScreenUtils.dip2px(PADDING_HORIZONTAL);
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.dp_12);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setBackgroundColor(mContext.getColor(R.color.white));
        return new MonthPageVH(recyclerView);
    }

    /**
     * 处理日历选择事件
     *
     * @param view  被点击的View
     * @param year  被点击项对应的年份
     * @param month 被点击项对应的月份，年份选择时，月份为0
     */
    private void handleCalendarSelect(View view, int year, int month) {
        Calendar selectedCalendar = Calendar.getInstance();
        // month is used as Calendar's zero-based month field, and a year pick passes 0, so it
        // resolves to January 1 of that year.
        selectedCalendar.set(year, month, 1);
        // Rebinding every page lets each inner adapter redraw after the selection changes.
        notifyDataSetChanged();
        if (mOnCalendarSelectListener != null) {
            mOnCalendarSelectListener.onCalendarSelect(selectedCalendar);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener onCalendarSelectListener) {
        mOnCalendarSelectListener = onCalendarSelectListener;
    }

    public interface OnCalendarSelectListener {
        void onCalendarSelect(Calendar calendar);
    }

    /**
     * The holder adds nothing to its view; the page's inner RecyclerView is reached through
     * itemView.
     */
    public static class MonthPageVH extends RecyclerView.ViewHolder {
        public MonthPageVH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
