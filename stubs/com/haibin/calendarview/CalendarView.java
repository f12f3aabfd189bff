// Small replacement for haibin CalendarView (com.haibin.calendarview, not served), part of a
// plain month calendar; written from its callers, with the members as they call them.
// The calendar: a pager of month pages between a minimum and a maximum day. In month mode
// (setMonthMode) a tap selects one day; in week mode (setWeekMode) taps select a range, first
// its start, then its end. Listeners hear of selections, months and years shown, and taps
// outside the range.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    private final MonthViewPager mPager;
    private Class<?> mMonthViewClass = DefaultMonthView.class;
    private Calendar mMin = Calendar.of(1971, 1, 1);
    private Calendar mMax = Calendar.of(2055, 12, 31);
    private Calendar mSelected = Calendar.of(java.util.Calendar.getInstance());
    private boolean mRangeMode;
    private Calendar mRangeStart;
    private Calendar mRangeEnd;
    private boolean mExpanded = true;
    private int mShownYear;
    private final Map<String, Calendar> mSchemes = new HashMap<>();
    private OnCalendarSelectListener mSelectListener;
    private OnCalendarRangeSelectListener mRangeListener;
    private OnMonthChangeListener mMonthListener;
    private OnYearChangeListener mYearListener;
    private OnWeekChangeListener mWeekListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * The attribute set only reaches FrameLayout. The library reads the range, colors and month
     * view class from XML attributes, but this stub takes them only through setRange, setMonthView
     * and its fixed defaults.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new MonthViewPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.setAdapter(new MonthAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Calendar month = monthAt(position);
                if (mMonthListener != null) {
                    mMonthListener.onMonthChange(month.getYear(), month.getMonth());
                }
                if (month.getYear() != mShownYear) {
                    mShownYear = month.getYear();
                    if (mYearListener != null) {
                        mYearListener.onYearChange(mShownYear);
                    }
                }
            }
        });
        showMonthOf(mSelected, false);
    }

    // ---- months and pages ----

    private int indexOf(Calendar day) {
        return (day.getYear() - mMin.getYear()) * 12 + day.getMonth() - mMin.getMonth();
    }

    private Calendar monthAt(int position) {
        int months = mMin.getYear() * 12 + mMin.getMonth() - 1 + position;
        return Calendar.of(months / 12, months % 12 + 1, 1);
    }

    private void showMonthOf(Calendar day, boolean smooth) {
        int count = mPager.getAdapter().getCount();
        int index = Math.max(0, Math.min(count - 1, indexOf(day)));
        mShownYear = monthAt(index).getYear();
        mPager.setCurrentItem(index, smooth);
    }

    private void refreshPages() {
        for (int i = 0; i < mPager.getChildCount(); i++) {
            View child = mPager.getChildAt(i);
            child.requestLayout();
            child.invalidate();
        }
    }

    public MonthViewPager getMonthViewPager() {
        return mPager;
    }

    public void setMonthView(Class<?> monthViewClass) {
        mMonthViewClass = monthViewClass;
        mPager.getAdapter().notifyDataSetChanged();
    }

    public void setMonthMode() {
        mRangeMode = false;
        refreshPages();
    }

    public void setWeekMode() {
        mRangeMode = true;
        refreshPages();
    }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        mMin = Calendar.of(minYear, minMonth, minDay);
        mMax = Calendar.of(maxYear, maxMonth, maxDay);
        mPager.getAdapter().notifyDataSetChanged();
        showMonthOf(mSelected, false);
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes.clear();
        for (Calendar c : schemes.values()) {
            mSchemes.put(c.toString(), c);
        }
        mPager.getAdapter().notifyDataSetChanged();
    }

    Calendar schemeOf(Calendar day) {
        return mSchemes.get(day.toString());
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public Calendar getSelectedCalendar() {
        return mRangeMode && mRangeStart != null ? mRangeStart : mSelected;
    }

    public boolean isInRange(Calendar day) {
        return day.compareTo(mMin) >= 0 && day.compareTo(mMax) <= 0;
    }

    boolean isInSelectedRange(Calendar day) {
        if (mRangeStart == null) {
            return false;
        }
        if (mRangeEnd == null) {
            return day.equals(mRangeStart);
        }
        return day.compareTo(mRangeStart) >= 0 && day.compareTo(mRangeEnd) <= 0;
    }

    boolean isExpanded() {
        return mExpanded;
    }

    void setExpanded(boolean expanded) {
        mExpanded = expanded;
        mPager.requestLayout();
        refreshPages();
    }

    // ---- moving and selecting ----

    public void scrollToLastMonth(boolean smooth) {
        mPager.setCurrentItem(mPager.getCurrentItem() - 1, smooth);
    }

    public void scrollToNextMonth(boolean smooth) {
        mPager.setCurrentItem(mPager.getCurrentItem() + 1, smooth);
    }

    public void scrollToCalendar(int year, int month, int day) {
        scrollToCalendar(year, month, day, false, true);
    }

    /** Shows and selects a day of the range; invokeListener tells the select listener (as no click). */
    public void scrollToCalendar(int year, int month, int day, boolean smooth, boolean invokeListener) {
        Calendar target = Calendar.of(year, month, day);
        if (!isInRange(target)) {
            return;
        }
        mSelected = target;
        showMonthOf(target, smooth);
        refreshPages();
        if (invokeListener && mSelectListener != null) {
            mSelectListener.onCalendarSelect(target, false);
        }
    }

    /** Selects a range and tells the range listener of its start and its end. */
    public void setSelectRange(Calendar start, Calendar end) {
        if (start == null || end == null || end.compareTo(start) < 0) {
            return;
        }
        mRangeStart = Calendar.of(start.getYear(), start.getMonth(), start.getDay());
        mRangeEnd = Calendar.of(end.getYear(), end.getMonth(), end.getDay());
        refreshPages();
        if (mRangeListener != null) {
            mRangeListener.onCalendarRangeSelect(mRangeStart, false);
            mRangeListener.onCalendarRangeSelect(mRangeEnd, true);
        }
    }

    void onDayClicked(Calendar day) {
        Calendar picked = Calendar.of(day.getYear(), day.getMonth(), day.getDay());
        if (!isInRange(picked)) {
            if (mRangeMode && mRangeListener != null) {
                mRangeListener.onCalendarSelectOutOfRange(picked);
            } else if (!mRangeMode && mSelectListener != null) {
                mSelectListener.onCalendarOutOfRange(picked);
            }
            return;
        }
        if (mRangeMode) {
            boolean isEnd = mRangeStart != null && mRangeEnd == null && picked.compareTo(mRangeStart) >= 0;
            if (isEnd) {
                mRangeEnd = picked;
            } else {
                mRangeStart = picked;
                mRangeEnd = null;
            }
            refreshPages();
            if (mRangeListener != null) {
                mRangeListener.onCalendarRangeSelect(picked, isEnd);
            }
            return;
        }
        mSelected = picked;
        if (indexOf(picked) != mPager.getCurrentItem()) {
            showMonthOf(picked, true);
        }
        refreshPages();
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(picked, true);
        }
        if (mWeekListener != null) {
            mWeekListener.onWeekChange(weekOf(picked));
        }
    }

    private static List<Calendar> weekOf(Calendar day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(day.getYear(), day.getMonth() - 1, day.getDay());
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        List<Calendar> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            week.add(Calendar.of(c));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return week;
    }

    // ---- listeners ----

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        mRangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        mWeekListener = listener;
    }

    private final class MonthAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Math.max(1, indexOf(mMax) + 1);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseMonthView view;
            try {
                view = (BaseMonthView) mMonthViewClass.getConstructor(Context.class).newInstance(getContext());
            } catch (ReflectiveOperationException | ClassCastException e) {
                view = new DefaultMonthView(getContext());
            }
            Calendar month = monthAt(position);
            view.setup(CalendarView.this, month.getYear(), month.getMonth());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
