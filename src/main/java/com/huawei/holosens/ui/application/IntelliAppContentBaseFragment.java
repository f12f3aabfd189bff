/*
 * Shows a date navigator with two option tabs, a date label and previous/next arrows, and keeps a
 * selected period in one of four modes chosen by dateDimension: 5 steps by day, 4 by week, 2 by
 * month and 1 by year. Arrow taps and calendar-picker results all end in refreshDate, which
 * redraws the label, enables or disables the arrows, recomputes the yyyyMMdd query range and the
 * period start timestamp, then calls notifyDateChanged so a subclass can reload. Week mode keeps
 * its period in startCalendar and endCalendar, the other modes in calendar. Taps enter onClick,
 * which wraps each one in a join point so handleClickAround can drop rapid repeats before
 * handleClick dispatches by view id. Subclasses supply the tab texts, tab handlers and an optional
 * extra content layout.
 */
package com.huawei.holosens.ui.application;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.widget.calendar.CalendarPickDialog2;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public abstract class IntelliAppContentBaseFragment extends BaseFragment implements View.OnClickListener, CalendarPickDialog2.OnCalendarSelectListener {
    /**
     * Static descriptor of the onClick execution, built once by initStaticParts and reused by
     * onClick to make a join point for each tap.
     */
    public static JoinPoint.StaticPart onClickStaticPart;
    /**
     * Period mode read from the date_dimension argument in onCreate: 5 day, 4 week, 2 month, 1
     * year; any other value only logs in each switch.
     */
    public int dateDimension;
    /**
     * Earliest allowed moment, midnight on the first day of 2009 in the default time zone, set by
     * initBaseDate and used as the lower bound for week navigation.
     */
    public Date baseDate;
    public TextView tvOptionLeft;
    public TextView tvOptionRight;
    public ImageView ivPreDate;
    public ImageView ivNextDate;
    public TextView tvDate;
    /**
     * Selected day, month or year in every mode but week; updateDateRange rewrites it to the start
     * of its period at midnight.
     */
    public Calendar calendar;
    // 用于周显示区间.
    public Calendar startCalendar;
    /**
     * startCalendar and this are only set in week mode, by onCreate or the range picker, so the
     * week paths must only run when dateDimension is 4.
     */
    public Calendar endCalendar;
    /**
     * Query range as yyyyMMdd strings; both hold the same day in day mode.
     */
    public String startDate;
    public String endDate;
    /**
     * Start of the selected period in seconds since the epoch, from milliseconds divided by 1000,
     * so 1,999 ms gives 1.
     */
    public long timestamp;
    public boolean pendingUpdate;
    public ChannelDao channelDao;
    /**
     * Pattern handed to DateUtil for month and year ranges; Locale.ROOT keeps the output
     * independent of the device locale.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
    /**
     * Today's year, zero-based month and day, captured in initView before the first refresh and
     * used as upper bounds by the day, month and year arrow checks.
     */
    public int todayYear;

    public int todayMonth;

    public int todayDay;

    /**
     * Picker from the latest showCalendarPicker call; each tap on the label makes a new one.
     */
    public CalendarPickDialog2 calendarDialog;

    public IntelliAppContentBaseFragment() {
    }

    /**
     * Runs from the static initializer, so the descriptor exists before any click reaches onClick.
     */
    public static void initStaticParts() {
        Factory factory = new Factory("IntelliAppContentBaseFragment.java", IntelliAppContentBaseFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.application.IntelliAppContentBaseFragment", "android.view.View", "view", "", "void"), 318);
    }

    /**
     * Dispatches a tap by view id: arrows move the period, the date label opens the picker, and
     * the tabs swap their text styles so only the tapped one looks selected before the subclass
     * hook runs. The join point is not read here.
     */
    public static final void handleClick(IntelliAppContentBaseFragment intelliAppContentBaseFragment, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == R.id.iv_next_date) {
            intelliAppContentBaseFragment.moveToNextDate();
            return;
        }
        if (id == R.id.iv_pre_date) {
            intelliAppContentBaseFragment.moveToPreviousDate();
            return;
        }
        if (id == R.id.tv_date) {
            intelliAppContentBaseFragment.showCalendarPicker();
            return;
        }

        if (id == R.id.tv_option_left) {
            intelliAppContentBaseFragment.tvOptionLeft.setTextAppearance(R.style.intelliAppOptionTvSelected);
            intelliAppContentBaseFragment.tvOptionRight.setTextAppearance(R.style.intelliAppOptionTv);
            intelliAppContentBaseFragment.onLeftOptionClicked(view);
            return;
        }
        if (id == R.id.tv_option_right) {
            intelliAppContentBaseFragment.tvOptionLeft.setTextAppearance(R.style.intelliAppOptionTv);
            intelliAppContentBaseFragment.tvOptionRight.setTextAppearance(R.style.intelliAppOptionTvSelected);
            intelliAppContentBaseFragment.onRightOptionClicked(view);
            return;
        }
        Timber.w("unknown view clicked.");
    }

    /**
     * Calls handleClick only when the tap passes the rapid-repeat check. The clicked view is the
     * first View among the join point's arguments; with none, for example a null view, the tap is
     * dropped. The interval defaults to 1000 ms; a SingleClick annotation replaces it with its
     * value and, when it allows forwarding, passes the declaring class to the check. A method
     * marked IgnoreClick skips the check. Any Throwable from handleClick is rethrown as an
     * IllegalStateException whose message holds the stack trace.
     */
    public static final void handleClickAround(IntelliAppContentBaseFragment intelliAppContentBaseFragment, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        long millis = 1000;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView != null) {
            MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = methodSignature.getMethod();
            Class declaringClass = null;
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                if (singleClick != null) {
                    millis = singleClick.value();
                    if (singleClick.isForwardAllowed()) {
                        declaringClass = method.getDeclaringClass();
                    } else {
                        declaringClass = null;
                    }
                }
            } else {
                millis = 1000;
            }
            if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(clickedView, millis, declaringClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    handleClick(intelliAppContentBaseFragment, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            }
        }
    }

    static {
        initStaticParts();
    }

    // 重置日历到当前天的零点.
    public final void resetTimeToDayStart() {
        // Mutates calendar in place to midnight of its day and stores that instant as the period
        // timestamp in seconds.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        timestamp = calendar.getTime().getTime() / 1000L;
    }

    // 初始化基准时间.
    public final void initBaseDate() {
        // Calendar.getInstance uses the default time zone, so baseDate is local midnight; month 0
        // is January.
        Calendar instance = Calendar.getInstance();
        instance.set(2009, 0, 1, 0, 0, 0);
        instance.set(Calendar.MILLISECOND, 0);
        baseDate = instance.getTime();
    }

    //更新月天数的时间戳.
    public final void updateMonthTimestamp(int month, int day) {
        // Keeps the year and moves calendar itself to the given zero-based month and day at
        // midnight, so after a month or year refresh calendar points at the first day of the
        // period.
        calendar.set(calendar.get(Calendar.YEAR), month, day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        timestamp = calendar.getTime().getTime() / 1000L;
    }

    // 更新查询日期区间.
    public final void updateDateRange() {
        // Besides the strings, each branch sets the timestamp and, except in week mode, rewrites
        // calendar to the period start. Example: in month mode with calendar anywhere in month
        // index 2, the bounds come from DateUtil.getMonthRange and calendar becomes day 1 of month
        // 2 at 00:00.
        switch (dateDimension) {
            case 5:
                startDate = endDate = DateUtil.formatDate(calendar.getTimeInMillis(), "yyyyMMdd");
                resetTimeToDayStart();
                break;
            case 4:
                startDate = DateUtil.formatDate(startCalendar.getTimeInMillis(), "yyyyMMdd");
                endDate = DateUtil.formatDate(endCalendar.getTimeInMillis(), "yyyyMMdd");
                // 默认选周第一天.
                updateWeekTimestamp();
                break;
            case 2:
                String[] monthRange = DateUtil.getMonthRange(dateFormat, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
                startDate = monthRange[0];
                endDate = monthRange[1];
                updateMonthTimestamp(calendar.get(Calendar.MONTH), 1);
                break;
            case 1:
                String[] yearRange = DateUtil.getYearRange(dateFormat, calendar.get(Calendar.YEAR));
                startDate = yearRange[0];
                endDate = yearRange[1];
                // Year mode anchors the timestamp at the first day of January of the selected
                // year.
                updateMonthTimestamp(Calendar.JANUARY, 1);
                break;
            default:
                Timber.w("unknown date dimension.");
                break;
        }
    }

    /**
     * Same midnight reset as day mode but on startCalendar, so the week timestamp is the first day
     * of the week, in seconds.
     */
    public final void updateWeekTimestamp() {
        startCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        timestamp = startCalendar.getTime().getTime() / 1000L;
    }

    /**
     * Selected drives the arrow's look and clickable decides whether taps reach onClick.
     * setOnClickListener makes a view clickable again, which is why initView sets listeners before
     * refreshDate applies these states.
     */
    public final void setArrowStates(boolean enableLeft, boolean enableRight) {
        ivPreDate.setSelected(enableLeft);
        ivPreDate.setClickable(enableLeft);
        ivNextDate.setSelected(enableRight);
        ivNextDate.setClickable(enableRight);
    }

    /**
     * All five controls share this fragment as listener, so handleClick tells them apart by id.
     */
    public void setClickListeners() {
        tvOptionLeft.setOnClickListener(this);
        tvOptionRight.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        ivPreDate.setOnClickListener(this);
        ivNextDate.setOnClickListener(this);
    }

    /**
     * Called after the tab styles are swapped to mark the left tab selected.
     */
    @IgnoreClick
    public abstract void onLeftOptionClicked(View v);

    @IgnoreClick
    public abstract void onRightOptionClicked(View v);

    /**
     * Called at the end of refreshDate(true), once label, arrows, range and timestamp are current.
     */
    public abstract void notifyDateChanged();

    public abstract CharSequence getLeftOptionText();

    public abstract CharSequence getRightOptionText();

    /**
     * for subclass to update view when custom layout inflated.
     *
     * @param customLayout inflated custom layout.
     */
    public abstract void onCustomViewInflated(View customLayout);

    /**
     * Steps the period forward one unit; week mode moves both ends by 7 days so the range stays a
     * full week. refreshDate(true) then recomputes everything and notifies the subclass.
     */
    public final void moveToNextDate() {
        switch (dateDimension) {
            case 5:
                calendar.add(Calendar.DATE, 1);
                break;
            case 4:
                // add one week.
                startCalendar.add(Calendar.DATE, 7);
                endCalendar.add(Calendar.DATE, 7);
                break;
            case 2:
                calendar.add(Calendar.MONTH, 1);
                break;
            case 1:
                calendar.add(Calendar.YEAR, 1);
                break;
            default:
                Timber.w("unknown date dimension.");
                break;
        }
        refreshDate(true);
    }

    /**
     * Mirror of moveToNextDate with negative steps.
     */
    public final void moveToPreviousDate() {
        switch (dateDimension) {
            case 5:
                calendar.add(Calendar.DATE, -1);
                break;
            case 4:
                // minus one week.
                startCalendar.add(Calendar.DATE, -7);
                endCalendar.add(Calendar.DATE, -7);
                break;
            case 2:
                calendar.add(Calendar.MONTH, -1);
                break;
            case 1:
                calendar.add(Calendar.YEAR, -1);
                break;
            default:
                Timber.w("unknown date dimension.");
                break;
        }
        refreshDate(true);
    }

    /**
     * Month is zero-based, so the label shows MONTH + 1; index 0 shows 1.
     */
    public final void updateDayLabel() {
        if (DateUtil.isToday(calendar.getTimeInMillis())) {
            tvDate.setText(getString(R.string.today));
        } else {
            tvDate.setText(getString(R.string.date_str, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        }
    }

    /**
     * Picker result for the single-date modes: the passed Calendar object itself becomes the
     * selection, then the period is refreshed and the subclass notified.
     */
    @Override
    public void onCalendarSelect(Calendar newCalendar, int pickType) {
        calendar = newCalendar;
        refreshDate(true);
    }

    /**
     * Adds a 16 dp top margin to the header only when its parent is a LinearLayout; other layout
     * params leave it unchanged.
     */
    public void applyHeadMargin(RelativeLayout view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, ResUtils.getDimensionPixelSize(R.dimen.dp_16), 0, 0);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Week picker result: both range ends are stored as given, then the period is refreshed and
     * the subclass notified.
     */
    @Override
    public void onCalendarRangeSelect(Calendar startCalendar, Calendar endCalendar) {
        // week.
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
        refreshDate(true);
    }

    public final void updateMonthLabel() {
        if (DateUtil.isCurrentMonth(calendar)) {
            tvDate.setText(getString(R.string.current_month));
        } else {
            tvDate.setText(getString(R.string.month_date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
        }
    }

    /**
     * Only startCalendar decides whether this is the current week; the other text spans both ends
     * with 1-based months.
     */
    public final void updateWeekLabel() {
        if (DateUtil.isCurrentWeek(startCalendar)) {
            tvDate.setText(getString(R.string.current_week));
        } else {
            tvDate.setText(getString(
                    R.string.week_date_range,
                    startCalendar.get(Calendar.MONTH) + 1,
                    startCalendar.get(Calendar.DAY_OF_MONTH),
                    endCalendar.get(Calendar.MONTH) + 1,
                    endCalendar.get(Calendar.DAY_OF_MONTH)));
        }
    }

    /**
     * Shows the current-year text, else the year number.
     */
    public final void updateYearLabel() {
        if (DateUtil.isCurrentYear(calendar)) {
            tvDate.setText(getString(R.string.current_year));
        } else {
            tvDate.setText(getString(R.string.device_single_num, calendar.get(Calendar.YEAR)));
        }
    }

    /**
     * Week mode opens the picker on the range, other modes on the dimension and calendar; the
     * fragment listens for both result callbacks.
     */
    public final void showCalendarPicker() {
        if (dateDimension == 4) {
            calendarDialog = new CalendarPickDialog2(startCalendar, endCalendar);
        } else {
            calendarDialog = new CalendarPickDialog2(dateDimension, calendar);
        }
        calendarDialog.setOnCalendarSelectListener(this);
        calendarDialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Day, month and year checks read fields of calendar; week mode reads startCalendar instead,
     * so its zeros are never used.
     */
    public final void updateArrowStates() {
        int year = 0;
        int month = 0;
        int day = 0;
        if (dateDimension != 4) {
            // 周粒度则不考虑.
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        switch (dateDimension) {
            case 5:
                updateDayArrows(year, month, day);
                break;
            case 4:
                updateWeekArrows();
                break;
            case 2:
                updateMonthArrows(year, month);
                break;
            case 1:
                updateYearArrows(year);
                break;
            default:
                Timber.w("unknown date dimension.");
        }
    }

    /**
     * Central refresh, in this order: label, arrows, range and timestamp, then the subclass hook
     * when changed is true. initView passes false so the first display does not trigger
     * notifyDateChanged; navigation and picker results pass true.
     */
    public final void refreshDate(boolean changed) {
        if (dateDimension == 5) {
            updateDayLabel();
        } else if (dateDimension == 4) {
            updateWeekLabel();
        } else if (dateDimension == 2) {
            updateMonthLabel();
        } else if (dateDimension == 1) {
            updateYearLabel();
        } else {
            Timber.e("unknown date dimension.");
        }

        updateArrowStates();

        updateDateRange();

        // 上一步里更新了日历, 触发子类操作.
        if (changed) {
            notifyDateChanged();
        }
    }

    /**
     * Left stays enabled unless the date is day 1 of month 0 of 2009: year 2009, month 0, day 1
     * makes all three tests false. Right compares with the today fields, so on today all three
     * tests are false and the arrow is disabled.
     */
    public final void updateDayArrows(int year, int month, int day) {
        boolean enableLeft = year > 2009 || month > 0 || day > 1;
        boolean enableRight = year < todayYear || month < todayMonth || day < todayDay;
        setArrowStates(enableLeft, enableRight);
    }

    /**
     * Same pattern without the day: month 0 of 2009 disables left, the current month disables
     * right.
     */
    public final void updateMonthArrows(int year, int month) {
        boolean enableLeft = year > 2009 || month > 0;
        boolean enableRight = year < todayYear || month < todayMonth;
        setArrowStates(enableLeft, enableRight);
    }

    /**
     * Compares instants: left stays enabled while the previous week's end is not before baseDate,
     * right while the next week's start is not after now, so a week that starts in the future
     * cannot be reached.
     */
    public final void updateWeekArrows() {
        Calendar[] previousWeek = DateUtil.getPreviousWeekRange(startCalendar);
        boolean enableLeft = previousWeek[1].getTime().getTime() >= baseDate.getTime();
        Calendar[] nextWeek = DateUtil.getNextWeekRange(startCalendar);
        long now = new Date().getTime();
        boolean enableRight = nextWeek[0].getTime().getTime() <= now;
        setArrowStates(enableLeft, enableRight);
    }

    /**
     * Year 2009 disables left, the current year disables right.
     */
    public final void updateYearArrows(int year) {
        boolean enableLeft = year > 2009;
        boolean enableRight = year < todayYear;
        setArrowStates(enableLeft, enableRight);
    }

    /**
     * Each tap on the five controls enters here and is routed through handleClickAround with the
     * shared aspect instance.
     */
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        handleClickAround(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Reads the mode, 5 when there are no arguments or no key, builds the week range only in week
     * mode, then a calendar at now. updateDateRange reads calendar, or the week pair in week mode,
     * so it must run after both. The channel DAO comes from AppDatabase.getInstance().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            dateDimension = 5;
        } else {
            dateDimension = arguments.getInt("date_dimension", 5);
        }

        if (dateDimension == 4) {
            Calendar[] weekStartEnd = DateUtil.getCurrentWeekRange();
            startCalendar = weekStartEnd[0];
            endCalendar = weekStartEnd[1];
        }

        calendar = Calendar.getInstance();

        // 更新查询所需日期区间.
        updateDateRange();
        // 初始化基准时间.
        initBaseDate();

        channelDao = AppDatabase.getInstance().channelDao();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds the shared header views, captures today, sets tab texts and listeners, draws the first
     * period, then appends the optional subclass layout.
     */
    @Override
    public void initView(View view) {
        // layoutId must keep returning the shared base layout, because its ids are looked
        // up below. Subclasses add content through customContentLayoutId instead.
        if (layoutId() != R.layout.fragment_intelli_app_base) {
            throw new IllegalArgumentException("child class should return custom layout id in method customLayoutId().");
        }
        applyHeadMargin(view.findViewById(R.id.rl_common_head));
        tvOptionLeft = view.findViewById(R.id.tv_option_left);
        tvOptionRight = view.findViewById(R.id.tv_option_right);
        ivPreDate = view.findViewById(R.id.iv_pre_date);
        tvDate = view.findViewById(R.id.tv_date);
        ivNextDate = view.findViewById(R.id.iv_next_date);

        // Captured before refreshDate because the arrow checks compare against these fields.
        Calendar today = Calendar.getInstance();
        todayYear = today.get(Calendar.YEAR);
        todayMonth = today.get(Calendar.MONTH);
        todayDay = today.get(Calendar.DAY_OF_MONTH);

        tvOptionLeft.setText(getLeftOptionText());
        tvOptionRight.setText(getRightOptionText());

        setClickListeners();
        refreshDate(false);

        // -1 means no extra content; the layout is inflated without attaching, then added at full
        // size under the root, which must be a ViewGroup, before onCustomViewInflated receives it.
        int customLayoutId = customContentLayoutId();
        // override by child class.
        if (customLayoutId != -1 && view instanceof ViewGroup) {
            ViewGroup rootView = (ViewGroup) view;
            // add custom layout.
            View customLayout = LayoutInflater.from(context).inflate(customLayoutId, rootView, false);
            rootView.addView(customLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            onCustomViewInflated(customLayout);
        }
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_intelli_app_base;
    }

    /**
     * for subclass override to provide custom layout id.
     *
     * @return a integer, -1 means no custom layout is added.
     */
    public abstract @LayoutRes
    int customContentLayoutId();

    /**
     * Stores the mode as the date_dimension argument so onCreate reads it back; fragment arguments
     * also survive recreation by the framework.
     */
    public IntelliAppContentBaseFragment(int dateDimension) {
        Bundle args = new Bundle();
        args.putInt("date_dimension", dateDimension);
        setArguments(args);
    }
}
