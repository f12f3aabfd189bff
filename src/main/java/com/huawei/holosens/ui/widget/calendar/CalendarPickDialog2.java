/*
 * Shows a bottom-anchored, full-screen dialog where the user picks a day, a week, a month or a
 * year, and reports the choice through OnCalendarSelectListener. The dimension code (5 day, 4
 * week, 2 month, 1 year) comes from a constructor or setDateDimension. For day and week it shows
 * the library CalendarView; for month and year it shows a ViewPager2 fed by CalendarPageAdapter.
 * onCreateView records today's date and then builds the views from the preset fields, so every
 * setter must run before the view is created. Picks reach the listener 300 ms later, after
 * dismiss; the quick button reports the current period at once.
 */
package com.huawei.holosens.ui.widget.calendar;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthViewPager;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;

import timber.log.Timber;

/**
 * 日历日期选择弹出框
 *
 */
public class CalendarPickDialog2 extends DialogFragment implements View.OnClickListener, CalendarView.OnCalendarSelectListener,
        CalendarView.OnCalendarRangeSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener {
    /**
     * Inflated root view; it also posts the delayed callbacks and catches taps above the header.
     */
    private View mRootView;
    private LinearLayout mLlHead;
    private View mIvLastYear;
    private View mIvLastMonth;
    private View mIvNextMonth;
    private View mIvNextYear;
    private TextView mTvDate;
    private CalendarView mCalendarView;
    private ViewPager2 mViewPager;
    private TextView mBtnQuickCurrent;

    // 当前日选中的历；
    private Calendar mCalendar;
    // 当周选中的结束日；
    private Calendar mWeekEndCalendar;
    // 当前月选中的日历；
    private java.util.Calendar mMonthCalendar;
    // 当前年选中的日历；
    private java.util.Calendar mYearCalendar;
    /**
     * Set when this dialog has itself called setSelectRange for a whole week. The next non-end
     * range callback is then taken as coming from that call and only records the week start.
     */
    private boolean mMockSelectWeek;
    // 5日, 4周, 2月, 1年
    private int mSelectDimension = 5;
    /**
     * Earliest selectable date. The month is zero-based like java.util.Calendar and gets +1 before
     * it is passed to CalendarView.
     */
    private int mStartYear = 2009;
    private int mStartMonth = 0;
    private int mStartDay = 1;
    /**
     * Today's year, zero-based month and day, filled in onCreateView before any setup method reads
     * them.
     */
    private int mCurrentYear;
    private int mCurrentMonth;
    private int mCurrentDay;
    private final int MONTH_NUM_PER_YEAR = 12;
    /**
     * Year and month of the page shown in CalendarView. The month is compared with the zero-based
     * start and current months plus one, so it is held one-based.
     */
    private int mYear;
    private int mMonth;
    private OnCalendarSelectListener mOnCalendarSelectListener;

    /**
     * Created only for the month and year dimensions and null otherwise; only those branches use
     * it.
     */
    private CalendarPageAdapter mCalendarPageAdapter;

    public CalendarPickDialog2() {
    }

    /**
     * 构造方法-日/月/年；
     *
     * @param selectDimension 5日, 2月, 1年
     */
    public CalendarPickDialog2(int selectDimension, java.util.Calendar calendar) {
        // Only 5, 2 and 1 are accepted here; 4 or any other value throws, because a week needs
        // both ends and so uses the other constructor.
        this.mSelectDimension = selectDimension;
        if (mSelectDimension == 5) {
            mCalendar = DateUtil.calendarTransform(calendar);
        } else if (mSelectDimension == 2) {
            mMonthCalendar = calendar;
        } else if (mSelectDimension == 1) {
            mYearCalendar = calendar;
        } else {
            throw new IllegalArgumentException("illegal selectDimension, dimension WEEK should constructor by CalendarPickDialog2(Calendar, Calendar)");
        }
    }

    /**
     * 构造方法-周；
     *
     * @param start 当周开始日；
     * @param end   当周结束日；
     */
    public CalendarPickDialog2(java.util.Calendar start, java.util.Calendar end) {
        // The week is stored as the library Calendar type, which CalendarView.setSelectRange
        // takes.
        mSelectDimension = 4;
        mCalendar = DateUtil.calendarTransform(start);
        mWeekEndCalendar = DateUtil.calendarTransform(end);
    }

    /**
     * 延时关闭弹框并回调选中的日历；
     *
     * @param calendar 选中的日历；
     */
    private void delayCallbackCalendar(final java.util.Calendar calendar) {
        // Runs 300 ms later on the root view's thread. It dismisses first and then calls the
        // listener, which receives the calendar unchanged along with the current dimension.
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (mOnCalendarSelectListener != null) {
                    mOnCalendarSelectListener.onCalendarSelect(calendar, mSelectDimension);
                }
            }
        }, 300);
    }

    /**
     * 延时关闭弹框并回调选中的周；
     *
     * @param start 当周开始日；
     * @param end   当周结束日；
     */
    private void delayCallbackCalendarRange(final java.util.Calendar start, final java.util.Calendar end) {
        // Same delayed dismiss and callback as delayCallbackCalendar, but for a start and end week
        // pair.
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (mOnCalendarSelectListener != null) {
                    mOnCalendarSelectListener.onCalendarRangeSelect(start, end);
                }
            }
        }, 300);
    }

    /**
     * Builds midnight on the start date, then returns element 0 of DateUtil.getWeek, the first day
     * of that date's week. Week mode uses it as the lower range bound, so the earliest week can be
     * shown whole. With the defaults this begins from 1 January 2009.
     */
    private java.util.Calendar getExactStartCalendar() {
        java.util.Calendar mStartCalendar = java.util.Calendar.getInstance();
        mStartCalendar.set(mStartYear, mStartMonth, mStartDay, 0, 0, 0);
        mStartCalendar.set(java.util.Calendar.MILLISECOND, 0);
        java.util.Calendar[] weekCalendars = DateUtil.getWeek(mStartCalendar);
        return weekCalendars[0];
    }

    /**
     * Maps a selected calendar to a pager index. Month mode has one page per year, so 2015 with
     * start 2009 gives 6. Year mode divides the year offset by 12, so 2015 gives 0 and 2021 gives
     * 1.
     */
    private int getSelectedCalendarPosition(java.util.Calendar selectCalendar) {
        int calendarYear = selectCalendar.get(java.util.Calendar.YEAR);
        if (mSelectDimension == 2) {
            return calendarYear - mStartYear;
        } else {
            return (calendarYear - mStartYear) / MONTH_NUM_PER_YEAR;
        }
    }

    private void initEvent() {
        mIvLastYear.setOnClickListener(this);
        mIvLastMonth.setOnClickListener(this);
        mIvNextMonth.setOnClickListener(this);
        mIvNextYear.setOnClickListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnCalendarRangeSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mBtnQuickCurrent.setOnClickListener(this);
        // The window fills the screen with a transparent background, so a touch above the header
        // lands on the root view. A down or up event whose raw Y lies above the header's top edge
        // on screen dismisses the dialog and consumes the event; any other touch is passed on.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击日历框上方区域关闭日历框；
                float downY = event.getRawY();
                int action = event.getActionMasked();
                Timber.d("downY: %s, action: %s", downY, action);
                int[] location = new int[2];
                mLlHead.getLocationOnScreen(location);
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) && (downY < location[1])) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Views must be looked up before the setup calls. Each setup method hides its own widget when
     * the dimension is not its own, so only one picker stays visible.
     */
    private void initView() {
        mLlHead = mRootView.findViewById(R.id.ll_head);
        mIvLastYear = mRootView.findViewById(R.id.iv_last_year);
        mIvLastMonth = mRootView.findViewById(R.id.iv_last_month);
        mIvNextMonth = mRootView.findViewById(R.id.iv_next_month);
        mIvNextYear = mRootView.findViewById(R.id.iv_next_year);
        mTvDate = mRootView.findViewById(R.id.tv_date);
        mCalendarView = mRootView.findViewById(R.id.calendar_view);
        mViewPager = mRootView.findViewById(R.id.viewpager);
        mBtnQuickCurrent = mRootView.findViewById(R.id.tv_quick_current);
        setupQuickBtn();
        setupCalendarView();
        setupMonthYearPicker();
    }

    /**
     * Reports today, the current week from DateUtil.getCurrentWeek, or the current time for month
     * and year, with no delay. With no listener it returns without dismissing.
     */
    private void quickSelectCallback() {
        if (mOnCalendarSelectListener == null) {
            return;
        }
        if (mSelectDimension == 5) {
            mOnCalendarSelectListener.onCalendarSelect(java.util.Calendar.getInstance(), mSelectDimension);
        } else if (mSelectDimension == 4) {
            java.util.Calendar[] calendars = DateUtil.getCurrentWeek();
            mOnCalendarSelectListener.onCalendarRangeSelect(calendars[0], calendars[1]);
        } else if (mSelectDimension == 1) {
            mOnCalendarSelectListener.onCalendarSelect(java.util.Calendar.getInstance(), mSelectDimension);
        } else if (mSelectDimension == 2) {
            mOnCalendarSelectListener.onCalendarSelect(java.util.Calendar.getInstance(), mSelectDimension);
        } else {
            Timber.e("unknown condition.");
        }
        // An unknown dimension is only logged, but the dialog still closes.
        dismiss();
    }

    /**
     * Each MonthViewPager page is one month, so stepping 12 pages moves one year. The month and
     * year pagers move a single page, and onPageSelected disables this arrow on the last page.
     */
    private void scrollToNextYear() {
        if (mSelectDimension == 5 || mSelectDimension == 4) {
            MonthViewPager monthViewPager = mCalendarView.getMonthViewPager();
            monthViewPager.setCurrentItem(monthViewPager.getCurrentItem() + 12);
        } else {
            int totalCount = mCalendarPageAdapter.getItemCount();
            int currentItem = mViewPager.getCurrentItem();
            if (currentItem < totalCount) {
                mViewPager.setCurrentItem(currentItem + 1, true);
            }
        }
    }

    /**
     * Mirrors scrollToNextYear. The pager branch only moves back when it is past page 0.
     */
    private void scrollToPreYear() {
        if (mSelectDimension == 5 || mSelectDimension == 4) {
            MonthViewPager monthViewPager = mCalendarView.getMonthViewPager();
            monthViewPager.setCurrentItem(monthViewPager.getCurrentItem() - 12);
        } else {
            int currentItem = mViewPager.getCurrentItem();
            if (currentItem > 0) {
                mViewPager.setCurrentItem(currentItem - 1, true);
            }
        }
    }

    /**
     * Day mode ranges from the start date to today. Week mode ranges from the first day of the
     * start date's week to the last day of the current week, so partial weeks at either end stay
     * selectable. Month values get +1 for the library.
     */
    private void setupCalendarView() {
        if (mSelectDimension == 5 || mSelectDimension == 4) {
            mCalendarView.setVisibility(View.VISIBLE);
        } else {
            mCalendarView.setVisibility(View.GONE);
            return;
        }
        if (mSelectDimension == 4) {
            java.util.Calendar startCalendar = getExactStartCalendar();
            java.util.Calendar[] weekCalendars = DateUtil.getCurrentWeek();
            mCalendarView.setRange(startCalendar.get(java.util.Calendar.YEAR), startCalendar.get(java.util.Calendar.MONTH) + 1, startCalendar.get(java.util.Calendar.DAY_OF_MONTH),
                    weekCalendars[1].get(java.util.Calendar.YEAR), weekCalendars[1].get(java.util.Calendar.MONTH) + 1, weekCalendars[1].get(java.util.Calendar.DAY_OF_MONTH));
        } else {
            mCalendarView.setRange(mStartYear, mStartMonth + 1, mStartDay, mCurrentYear, mCurrentMonth + 1, mCurrentDay);
        }
        // A preset day or week start scrolls the calendar there without animation and sets the
        // title year and month. Otherwise the calendar's own current year and month are used.
        if (mCalendar != null) {
            mYear = mCalendar.getYear();
            mMonth = mCalendar.getMonth();
            mCalendarView.scrollToCalendar(mYear, mMonth, mCalendar.getDay(), false, false);
        } else {
            mYear = mCalendarView.getCurYear();
            mMonth = mCalendarView.getCurMonth();
        }
        if (mSelectDimension == 5) {
            mCalendarView.setMonthMode();
            mCalendarView.setMonthView(HoloMonthView.class);
        } else {
            // Week mode draws with CustomRangeMonthView and preselects the preset week from
            // mCalendar to mWeekEndCalendar.
            mCalendarView.setWeekMode();
            mCalendarView.setMonthView(CustomRangeMonthView.class);
            mCalendarView.setSelectRange(mCalendar, mWeekEndCalendar);
        }
        // Arrows and title need mYear and mMonth, so these calls come after those fields are set.
        updateIcon();
        updateTvDate();
    }

    private void setupMonthYearPicker() {
        if (mSelectDimension == 2 || mSelectDimension == 1) {
            mViewPager.setVisibility(View.VISIBLE);
        } else {
            mViewPager.setVisibility(View.GONE);
            return;
        }
        // The month and year pickers page by year or by year block only, so the month arrows are
        // hidden.
        mIvLastMonth.setVisibility(View.GONE);
        mIvNextMonth.setVisibility(View.GONE);
        // 2月, 1年
        java.util.Calendar selectedCalendar;
        if (mSelectDimension == 2) {
            selectedCalendar = mMonthCalendar;
        } else {
            selectedCalendar = mYearCalendar;
        }
        mCalendarPageAdapter = new CalendarPageAdapter(getContext(), mStartYear, mSelectDimension, selectedCalendar);
        mCalendarPageAdapter.setOnCalendarSelectListener(new CalendarPageAdapter.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(java.util.Calendar calendar) {
                // The listener gets a clone, so later changes to the adapter's calendar do not
                // reach it.
                delayCallbackCalendar((java.util.Calendar) calendar.clone());
            }
        });
        mViewPager.setAdapter(mCalendarPageAdapter);
        // The matching preset calendar (mMonthCalendar or mYearCalendar) must be set, since its
        // YEAR is read here.
        int initPosition = getSelectedCalendarPosition(selectedCalendar);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Arrow states follow the page: next year is off on the last page, last year is
                // off on page 0.
                mIvNextYear.setEnabled(position != mCalendarPageAdapter.getItemCount() - 1);
                mIvLastYear.setEnabled(position != 0);
                updateTvDate();
            }
        });
        mViewPager.setCurrentItem(initPosition, false);
        // The title is also set directly here, so it appears even if moving to the initial page
        // reports no page change.
        updateTvDate();
    }

    /**
     * Labels the quick button "current week/month/year"; day mode and any other value get "today".
     */
    private void setupQuickBtn() {
        int strId;
        if (mSelectDimension == 4) {
            strId = R.string.current_week;
        } else if (mSelectDimension == 2) {
            strId = R.string.current_month;
        } else if (mSelectDimension == 1) {
            strId = R.string.current_year;
        } else {
            strId = R.string.today;
        }
        mBtnQuickCurrent.setText(strId);
    }

    /**
     * 更新左右显示按钮以及是否可用；
     */
    private void updateIcon() {
        // Example with start 2009 and start month 0: in January 2009 (mMonth 1) last month is off,
        // because 1 > 1 fails; in February it is on. Next month works the same way against today:
        // in the current year and month, mMonth < mCurrentMonth + 1 fails, so the arrow is off.
        mIvLastYear.setEnabled(mYear > mStartYear);
        mIvLastMonth.setEnabled(mYear > mStartYear || (mYear == mStartYear && mMonth > mStartMonth + 1));
        mIvNextYear.setEnabled(mYear < mCurrentYear);
        mIvNextMonth.setEnabled(mYear < mCurrentYear || (mYear == mCurrentYear && mMonth < mCurrentMonth + 1));
    }

    /**
     * 更新日历标题；
     */
    private void updateTvDate() {
        // Day and week show the calendar's year and month. Month mode derives the year as start
        // year plus page index, e.g. page 6 from 2009 gives 2015. Year mode asks the adapter for
        // the page's first and last year.
        if (mSelectDimension == 5 || mSelectDimension == 4) {
            mTvDate.setText(getString(R.string.calendar_picker_month_view_title, mYear, mMonth));
        } else {
            if (mSelectDimension == 2) {
                int calculatedYear = mStartYear + mViewPager.getCurrentItem();
                mTvDate.setText(getString(R.string.year_str, calculatedYear));
            } else {
                int currentItem = mViewPager.getCurrentItem();
                int startYear = mCalendarPageAdapter.getStartYear(currentItem);
                int endYear = mCalendarPageAdapter.getEndYear(currentItem);
                mTvDate.setText(getString(R.string.year_range, startYear, endYear));
            }
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onCalendarRangeSelect(Calendar calendar, boolean isEnd) {
        // The end callback pairs the stored week start in mCalendar with the end day. Both are
        // converted and cloned before the delayed report.
        if (isEnd) {
            java.util.Calendar start = DateUtil.calendarTransform(mCalendar);
            java.util.Calendar end = DateUtil.calendarTransform(calendar);
            delayCallbackCalendarRange((java.util.Calendar) start.clone(), (java.util.Calendar) end.clone());
        } else {
            if (mMockSelectWeek) {
                mMockSelectWeek = false;
                mCalendar = calendar;
                return;
            }
            mMockSelectWeek = true;
            // First tap: the week containing the tapped day is computed and selected whole, and
            // the flag is set so the next start callback is handled by the branch above.
            java.util.Calendar[] calendars = DateUtil.getWeek(DateUtil.calendarTransform(calendar));
            Calendar start = DateUtil.calendarTransform(calendars[0]);
            Calendar end = DateUtil.calendarTransform(calendars[1]);
            Timber.d("start: %s, end: %s", start.toString(), end.toString());
            mCalendarView.setSelectRange(start, end);
        }
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Only user clicks are reported; non-click selections are ignored.
        if (!isClick) {
            return;
        }
        delayCallbackCalendar(DateUtil.calendarTransform(calendar));
    }

    @Override
    public void onCalendarSelectOutOfRange(Calendar calendar) {
    }

    @IgnoreClick
    @Override
    public void onClick(View v) {
        // Month arrows use the CalendarView's own scrolling; the year arrows and the quick button
        // depend on the dimension.
        switch (v.getId()) {
            case R.id.iv_last_month:
                mCalendarView.scrollToLastMonth(true);
                break;
            case R.id.iv_next_month:
                mCalendarView.scrollToNextMonth(true);
                break;
            case R.id.iv_last_year:
                scrollToPreYear();
                break;
            case R.id.iv_next_year:
                scrollToNextYear();
                break;
            case R.id.tv_quick_current:
                quickSelectCallback();
                break;
            default:
                Timber.w("unknown condition");
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.dialog_calendar_pick_2, container);
        // Today is captured before initView because setupCalendarView and updateIcon read
        // mCurrentYear, mCurrentMonth and mCurrentDay.
        java.util.Calendar instance = java.util.Calendar.getInstance();
        mCurrentYear = instance.get(java.util.Calendar.YEAR);
        mCurrentMonth = instance.get(java.util.Calendar.MONTH);
        mCurrentDay = instance.get(java.util.Calendar.DAY_OF_MONTH);
        initView();
        initEvent();
        return mRootView;
    }

    @Override
    public void onMonthChange(int year, int month) {
        // The library reports a one-based month, matching how updateIcon compares mMonth.
        mYear = year;
        mMonth = month;
        updateIcon();
        updateTvDate();
    }

    @Override
    public void onSelectOutOfRange(Calendar calendar, boolean isOutOfRange) {
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Touches outside also cancel, and this fragment is registered as the dialog's dismiss
        // listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            return;
        }
        dialogWindow.setGravity(Gravity.BOTTOM);
        // From Android R onward the status bar is hidden through the insets controller; older
        // versions use the fullscreen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dialogWindow.getInsetsController().hide(WindowInsets.Type.statusBars());
        } else {
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The window fills the screen and its background is fully transparent (color 0). The
        // layout sits at the bottom, and the space above it is handled by the root touch listener.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onYearChange(int year) {
        // Only the year changes; mMonth keeps its last value for the arrow and title checks.
        mYear = year;
        updateIcon();
        updateTvDate();
    }

    public CalendarPickDialog2 setDateDimension(int dimension) {
        // Not validated. It must match the preset calendar setter used, e.g. 2 with
        // setSelectedMonth, and be called before the view is created.
        mSelectDimension = dimension;
        return this;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener onCalendarSelectListener) {
        this.mOnCalendarSelectListener = onCalendarSelectListener;
    }

    public CalendarPickDialog2 setSelectedDate(java.util.Calendar selectedDate) {
        // Used as the day preselection in day mode; converted to the library Calendar type.
        mCalendar = DateUtil.calendarTransform(selectedDate);
        return this;
    }

    public CalendarPickDialog2 setSelectedMonth(java.util.Calendar selectedMonth) {
        mMonthCalendar = selectedMonth;
        return this;
    }

    /**
     * Sets both ends of the preselected week, matching what the week constructor sets.
     */
    public CalendarPickDialog2 setSelectedWeek(java.util.Calendar start, java.util.Calendar end) {
        mCalendar = DateUtil.calendarTransform(start);
        mWeekEndCalendar = DateUtil.calendarTransform(end);
        return this;
    }

    public CalendarPickDialog2 setSelectedYear(java.util.Calendar selectedYear) {
        mYearCalendar = selectedYear;
        return this;
    }

    public void setStartYear(int startYear) {
        // Affects ranges, pager indexing and arrow limits only if set before onCreateView. Start
        // month and day stay at 0 and 1.
        this.mStartYear = startYear;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Only delegates to DialogFragment.show.
        super.show(manager, tag);
    }

    /**
     * 选中回调监听；
     */
    public interface OnCalendarSelectListener {

        /**
         * @param selectedDate  选择的日期日历；
         * @param selectedDimen 5日, 2月, 1年;
         */
        void onCalendarSelect(java.util.Calendar selectedDate, int selectedDimen);

        /**
         * @param start 开始日历；
         * @param end   结束日历；
         */
        void onCalendarRangeSelect(java.util.Calendar start, java.util.Calendar end);
    }
}
