/*
 * A bottom sheet (portrait) or right-side panel (landscape) dialog lets the user pick one day on a
 * month calendar. Factory methods pack the date, record-calendar data and flags into fragment
 * arguments, which onCreateView reads to choose the layout and animation, bind the header buttons,
 * set up the calendar and mark the days that have records. The displayed year and month are kept
 * in fields that the header, the navigation buttons and the record marking all read. The
 * month-changed listener updates them on every page change. The host learns of month changes, the
 * picked day and dismissal through CallBack, and can add more markings later with refreshEvents or
 * applyMessageCalendar.
 */
package com.huawei.holosens.ui.home.live.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.data.model.PbCalendarData;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.widget.DateRuleDecorator;
import com.huawei.holosens.ui.home.widget.EventDecorator;
import com.huawei.holosens.ui.message.data.MessageCalendar;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import timber.log.Timber;

/**
 * 自定义日历控件
 */
public class CalendarPickDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Decides whether the calendar is limited to today and earlier (true) or today and later
     * (false). It also picks the matching rule decorator and which pair of navigation buttons
     * updateNavButtons may disable. It is read only while the view is being built.
     */
    private boolean isPastOnly = true;

    /**
     * Read from the "is_land" argument, so it is false for dialogs made with newInstance; it
     * selects layout, animation, window gravity and the touch axis.
     */
    private boolean isLandscape;

    private View rootView;

    private CallBack callBack;

    private MaterialCalendarView calendarView;

    /**
     * Rule decorators gathered before the view pushes them in one call; rules added after
     * setupCalendarView stay only in this list.
     */
    private final List<DayViewDecorator> decorators = new ArrayList<>();

    /**
     * Page shown first, rebuilt from the year, month and day arguments on each initDialog.
     */
    private CalendarDay initialDate;

    /**
     * Kept across initDialog if setSelectedDate ran earlier; otherwise it starts equal to the
     * initial date.
     */
    private CalendarDay selectedDate;

    /**
     * Year of the page on screen; markRecordDays and isDisplayingMonth compare against it.
     */
    private int displayYear;

    // 拿到的月份是0位开始的，从0到11
    private int displayMonth;

    /**
     * Only written by the month-changed listener; initDialog leaves it at zero.
     */
    private int displayDay;

    private TextView dateTitleView;

    private View lastYearButton;

    private View lastMonthButton;

    private View nextMonthButton;

    private View nextYearButton;

    /**
     * Last event decorator from applyMessageCalendar, held so removeDecorators can take it off;
     * record-day decorators from markRecordDays are not tracked here.
     */
    private EventDecorator eventDecorator;

    private DayViewDecorator ruleDecorator;

    /**
     * False unless newInstance was given true, in which case onStart leaves the status bar alone.
     */
    private boolean showStatusBar;

    /**
     * 创建日历对话框，录像源默认为0
     *
     * @param playBackDate 回放日期
     * @param pbCalendarData 录像日历
     * @param showStatusBar 是否显示状态栏
     * @return CalendarPickDialog
     */
    public static CalendarPickDialog newInstance(PlayBackDate playBackDate, PbCalendarData pbCalendarData,
        boolean showStatusBar) {
        // No "is_land" or "source" key is stored, so onCreateView reads false for landscape and
        // markRecordDays uses source 0.
        Bundle args = new Bundle();
        args.putInt("year", playBackDate.getYear());
        args.putInt("month", playBackDate.getMonth());
        args.putInt("day", playBackDate.getDay());
        args.putParcelable("data", pbCalendarData);
        args.putBoolean("show_status_bar", showStatusBar);
        CalendarPickDialog fragment = new CalendarPickDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 创建指定录像源和横竖屏的日历对话框
     *
     * @param playBackDate 回放日期
     * @param pbCalendarData 录像日历
     * @param isLand 是否横屏
     * @param source 录像源
     * @return CalendarPickDialog
     */
    public static CalendarPickDialog newInstanceWithSource(PlayBackDate playBackDate, PbCalendarData pbCalendarData,
        boolean isLand, int source) {
        // No "show_status_bar" key is stored here, so this dialog always hides the status bar in
        // onStart.
        Bundle args = new Bundle();
        args.putInt("year", playBackDate.getYear());
        args.putInt("month", playBackDate.getMonth());
        args.putInt("day", playBackDate.getDay());
        args.putBoolean("is_land", isLand);
        args.putInt("source", source);
        args.putParcelable("data", pbCalendarData);
        CalendarPickDialog fragment = new CalendarPickDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 处理年、月切换按钮的点击
     *
     * @param view 控件
     */
    @Override
    @SingleClick
    public void onClick(View view) {
        // The month buttons page by one month inside the calendar; the year buttons build a
        // Calendar one year away with the same month and day and jump to it.
        switch (view.getId()) {
            case R.id.iv_last_year: {
                CalendarDay day = calendarView.getCurrentDate();
                Calendar calendar = Calendar.getInstance();
                // Calendar.getInstance starts from now, and set overwrites only year, month and
                // day, so the time of day is kept; a date before the minimum is left to the
                // calendar's own range handling.
                calendar.set(day.getYear() - 1, day.getMonth(), day.getDay());
                calendarView.setCurrentDate(calendar);
                break;
            }
            case R.id.iv_last_month: {
                calendarView.goToPrevious();
                break;
            }
            case R.id.iv_next_month:
                calendarView.goToNext();
                break;
            case R.id.iv_next_year:
                // Only the forward year jump is guarded, so nothing moves when the calendar
                // reports it cannot page forward.
                if (calendarView.canGoForward()) {
                    CalendarDay day = calendarView.getCurrentDate();
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(day.getYear() + 1, day.getMonth(), day.getDay());
                    calendarView.setCurrentDate(calendar);
                }
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // The window is changed before inflating; the flags must be read first because layout and
        // animation depend on isLandscape.
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        isLandscape = getArguments().getBoolean("is_land");
        showStatusBar = getArguments().getBoolean("show_status_bar", false);
        int animationStyle = getAnimationStyle();
        int layoutId = getLayoutId();
        getDialog().getWindow().setWindowAnimations(animationStyle);
        rootView = inflater.inflate(layoutId, container);
        // initDialog must run before loadCalendarData, which needs calendarView and the display
        // year and month it sets.
        initDialog();
        // 标识
        loadCalendarData();
        return rootView;
    }

    private int getLayoutId() {
        if (isLandscape) {
            return R.layout.dialog_calendar_pick_land;
        }
        return R.layout.dialog_calendar_pick;
    }

    private void loadCalendarData() {
        PbCalendarData pbCalendarData = getArguments().getParcelable("data");
        // The source defaults to 0 when the dialog was built without one.
        markRecordDays(getArguments().getInt("source", 0), pbCalendarData);
    }

    private CalendarDay getInitialDateArg() {
        int year = getArguments().getInt("year");
        int month = getArguments().getInt("month");
        int day = getArguments().getInt("day");
        return CalendarDay.from(year, month, day);
    }

    private int getAnimationStyle() {
        if (isLandscape) {
            return R.style.DialogRightLeft;
        }
        return R.style.DialogBottomUp;
    }

    private void configureDateRange() {
        if (isPastOnly) {
            // First day of week 1 with a maximum of today means every later day is outside the
            // range; the else branch sets today as the minimum instead.
            calendarView.state().edit().setFirstDayOfWeek(1).setMaximumDate(CalendarDay.today())
                .setCalendarDisplayMode(CalendarMode.MONTHS).commit();
            addDecorator(DECORATE_RULE_BEFORE_TODAY);
        } else {
            calendarView.state().edit().setFirstDayOfWeek(1).setMinimumDate(CalendarDay.today())
                .setCalendarDisplayMode(CalendarMode.MONTHS).commit();
            addDecorator(DECORATE_RULE_AFTER_TODAY);
        }
    }

    private void setupCalendarView() {
        calendarView = rootView.findViewById(R.id.mcv_picker);
        // The widget's own header bar is hidden further down, and the title and arrow buttons
        // bound in bindViews take its place.
        calendarView.setShowOtherDates(6);
        calendarView.offsetLeftAndRight(R.dimen.dp_26);
        calendarView.setSelectionColor(ResUtils.getColor(R.color.colorAccent));
        calendarView.setHeaderTextAppearance(R.style.calender_title_text_style);
        calendarView.setWeekDayTextAppearance(R.style.calender_week_day_text_style);
        calendarView.setTitleFormatter(new MonthArrayTitleFormatter(getResources().getTextArray(R.array.array_calendar_month)));
        calendarView.setWeekDayFormatter(new ArrayWeekDayFormatter(getResources().getTextArray(R.array.array_calendar_week)));
        calendarView.setSelectionMode(1);
        // currentDate将展示的日期
        calendarView.setCurrentDate(initialDate);
        // selectedDate将选择的日期
        calendarView.setSelectedDate(selectedDate);
        calendarView.setTopbarVisible(false);
        calendarView.setPagingEnabled(true);
        configureDateRange();
        // Order of rules here: the past or future rule from configureDateRange, then out-of-range,
        // then today; all four reach the view in the addDecorators call.
        addDecorator(DECORATE_RULE_OUT_OF_RANGE);
        addDecorator(DECORATE_RULE_TODAY);
        addDecorators();
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date,
                boolean selected) {
                // A fresh CalendarDay is built from year, month and day, then the callback runs
                // before the dialog closes, so one tap both reports and dismisses.
                CalendarDay selectDate = CalendarDay.from(date.getYear(), date.getMonth(), date.getDay());
                if (callBack != null) {
                    callBack.onDateSelected(selectDate);
                }
                dismiss();
            }
        });
        // 切换日历月份后，更新保存的显示日期、更新标题、更新上下年、通知月份切换
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                displayYear = date.getYear();
                displayMonth = date.getMonth();
                displayDay = date.getDay();
                // Months are zero-based, so displayMonth 0 is shown as 1 in the title string.
                dateTitleView.setText(getString(R.string.str_date_title, displayYear, (displayMonth + 1)));
                updateNavButtons();
                // The callback gets a day built from the stored fields, which lets the host load
                // record data for the new month and pass it back through refreshEvents.
                dispatchMonthChanged(CalendarDay.from(displayYear, displayMonth, displayDay));
            }
        });
    }

    private void addDecorators() {
        // Guards calls made before setupCalendarView has found the view.
        if (calendarView == null) {
            return;
        }
        calendarView.addDecorators(decorators);
    }

    /**
     * 添加日历标识
     *
     * @param rule 标识规则
     */
    public void addDecorator(@DecorateRule int rule) {
        // Rules are wrapped in a DateRuleDecorator only for the four listed codes;
        // AFTER_TODAY_WITH_DATA and any other value fall to the default and are dropped.
        switch (rule) {
            case DECORATE_RULE_OUT_OF_RANGE:
            case DECORATE_RULE_BEFORE_TODAY:
            case DECORATE_RULE_AFTER_TODAY:
            case DECORATE_RULE_TODAY:
                decorators.add(new DateRuleDecorator(rule));
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前显示的日历日期
     *
     * @return CalendarDay
     */
    public CalendarDay currentCalendarDay() {
        // Before the view exists, the device's current date is returned instead of a calendar
        // page.
        if (calendarView != null) {
            return calendarView.getCurrentDate();
        }
        return CalendarDay.from(Calendar.getInstance());
    }

    private void bindViews() {
        lastYearButton = rootView.findViewById(R.id.iv_last_year);
        lastMonthButton = rootView.findViewById(R.id.iv_last_month);
        nextMonthButton = rootView.findViewById(R.id.iv_next_month);
        nextYearButton = rootView.findViewById(R.id.iv_next_year);
        dateTitleView = rootView.findViewById(R.id.tv_date);
        // The title is filled from the display fields before any month change, so it shows the
        // initial month.
        dateTitleView.setText(getString(R.string.str_date_title, displayYear, (displayMonth + 1)));
        lastYearButton.setOnClickListener(CalendarPickDialog.this);
        lastMonthButton.setOnClickListener(CalendarPickDialog.this);
        nextMonthButton.setOnClickListener(CalendarPickDialog.this);
        nextYearButton.setOnClickListener(CalendarPickDialog.this);
        updateNavButtons();
    }

    private void initDialog() {
        initialDate = getInitialDateArg();
        // A date given through setSelectedDate wins over the date argument; only when none was
        // given is the initial date selected too.
        if (selectedDate == null) {
            selectedDate = getInitialDateArg();
        }
        // Display fields start on the initial month so the title, the button state and
        // isDisplayingMonth agree with the first page.
        displayYear = initialDate.getYear();
        displayMonth = initialDate.getMonth();
        bindViews();
        setupCalendarView();
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (isLandscape) {
                            // A press is taken as outside the calendar when its raw X (landscape)
                            // or raw Y (portrait) lies before the screen size value minus the
                            // calendar's width or height; such presses are consumed.
                            if (motionEvent.getRawX() < (ScreenUtils.getScreenSize() - calendarView.getWidth())) {
                                return true;
                            }
                        } else {
                            if (motionEvent.getRawY() < (ScreenUtils.getScreenSize() - calendarView.getHeight())) {
                                return true;
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (isLandscape) {
                            if (motionEvent.getRawX() < (ScreenUtils.getScreenSize() - calendarView.getWidth())) {
                                // Release in that same outside region closes the dialog; touches
                                // over the calendar return false so the widget still receives
                                // them.
                                dismiss();
                                return true;
                            }
                        } else {
                            if (motionEvent.getRawY() < (ScreenUtils.getScreenSize() - calendarView.getHeight())) {
                                dismiss();
                                return true;
                            }
                        }
                        break;
                    }
                    default:
                        Timber.d("unknown condition");
                        break;
                }
                return false;
            }
        });
    }

    private void removeDecorators() {
        // Only the two decorators from applyMessageCalendar are removed; the rule list and
        // record-day decorators stay on the view.
        if (ruleDecorator != null) {
            calendarView.removeDecorator(ruleDecorator);
        }
        if (eventDecorator != null) {
            calendarView.removeDecorator(eventDecorator);
        }
    }

    private void dispatchMonthChanged(CalendarDay current) {
        callBack.onMonthChanged(current);
    }

    /**
     * 只能支持对已经在选择月份范围内的时间进行刷新，不在范围内的可使用新的对话框进行设置
     *
     * @param source 录像源
     * @param pbCalendarData 当前月份的录像日历
     */
    public void refreshEvents(int source, PbCalendarData pbCalendarData) {
        // Each call adds another decorator for the shown month without removing earlier ones.
        markRecordDays(source, pbCalendarData);
    }

    private boolean isDisplayingMonth() {
        CalendarDay currentDate = calendarView.getCurrentDate();
        // True only when the calendar page still matches the stored year and month, for example
        // after a page change whose listener has already updated the fields.
        return currentDate.getYear() == displayYear && currentDate.getMonth() == displayMonth;
    }

    public interface CallBack {

        /**
         * 日历切换日期
         *
         * @param calendar 切换的日期
         */
        void onMonthChanged(CalendarDay calendar);

        /**
         * 日历选中日期
         *
         * @param calendar 选中的日期
         */
        void onDateSelected(CalendarDay calendar);

        /**
         * 日历窗口被隐藏时
         */
        void onDismissed();
    }

    /**
     * 设置仅过去为true false为仅未来，应在显示前调用
     *
     * @param pastOnly 是否仅过去
     */
    public void setPastOnly(boolean pastOnly) {
        isPastOnly = pastOnly;
    }

    /**
     * 设置回调
     *
     * @param callBack 回调
     * @return CalendarPickDialog
     */
    public CalendarPickDialog setCallBack(CallBack callBack) {
        // Returns this so the call can be chained after a factory method.
        this.callBack = callBack;
        return this;
    }

    public void applyMessageCalendar(MessageCalendar messageCalendar) {
        // Markings from a previous call are cleared first, so repeated calls leave one event and
        // one rule decorator.
        removeDecorators();
        if (calendarView == null) {
            Timber.v("materialCalendarView is null");
            return;
        }
        CalendarDay currentCalendar = calendarView.getCurrentDate();
        // Both the event days and the rule days are asked for the year and month of the page on
        // screen, not the display fields.
        List<CalendarDay> dateList = messageCalendar.getEventDays(currentCalendar.getYear(), currentCalendar.getMonth());
        eventDecorator = new EventDecorator(ResUtils.getColor(R.color.device_org_head_light), dateList);
        calendarView.addDecorator(eventDecorator);
        List<CalendarDay> dateRuleList = messageCalendar.getDecoratedDays(currentCalendar.getYear(),
            currentCalendar.getMonth());
        ruleDecorator = new DateRuleDecorator(DECORATE_RULE_AFTER_TODAY_WITH_DATA, dateRuleList);
        calendarView.addDecorator(ruleDecorator);
    }

    /**
     * 只能支持对年月都包含在视图内的时间进行刷新，其他时间需要新建对话框
     *
     * @param source 录像源
     * @param playbackTimeList 当前月份的录像日历
     */
    private void markRecordDays(int source, PbCalendarData playbackTimeList) {
        // With null data nothing is marked.
        if (playbackTimeList != null) {
            StringBuilder builder = new StringBuilder();
            HashSet<CalendarDay> dayEventSet = new HashSet<>();
            Timber.d("calendar source : %s, year %s, month : %s", source, displayYear, (displayMonth));
            // Days 1 to 31 are each checked for the displayed month; hasRecord decides for days
            // past the month's end. For example, records on days 3 and 17 of month index 4 put two
            // CalendarDays into the set and one EventDecorator colours both.
            for (int day = 1; day < 32; day++) {
                if (playbackTimeList.hasRecord(source, displayYear, displayMonth, day)) {
                    // The builder only feeds the debug log that follows.
                    builder.append(displayYear).append("-").append((displayMonth)).append("-").append(day).append(", ");
                    dayEventSet.add(CalendarDay.from(displayYear, displayMonth, day));
                }
            }
            Timber.d("calendar dialog %s", builder.toString());
            // No decorator is added when no day has records or when the page has moved away from
            // the stored month.
            if (!dayEventSet.isEmpty() && isDisplayingMonth()) {
                EventDecorator decorator = new EventDecorator(getResources().getColor(R.color.device_org_head_light),
                    dayEventSet);
                calendarView.addDecorator(decorator);
            }
        }
    }

    /**
     * 设置日历默认选择的日期，应在显示前调用
     *
     * @param date 需要选择的日期
     */
    public void setSelectedDate(Date date) {
        // Only the field changes; the calendar view reads it when it is next set up.
        selectedDate = CalendarDay.from(date);
    }

    private void updateNavButtons() {
        CalendarDay today = CalendarDay.today();
        // sameMonth needs sameYear, so the same month index in another year does not count.
        boolean sameYear = (displayYear == today.getYear());
        boolean sameMonth = sameYear && (displayMonth == today.getMonth());
        // Past-only mode disables forward buttons on the current year or month and future-only
        // mode the backward ones. In past-only mode, showing today's year at an earlier month
        // disables next-year but leaves next-month enabled.
        if (isPastOnly) {
            nextYearButton.setEnabled(!sameYear);
            nextMonthButton.setEnabled(!sameMonth);
        } else {
            lastYearButton.setEnabled(!sameYear);
            lastMonthButton.setEnabled(!sameMonth);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The host is told before the decorators are removed.
        if (callBack != null) {
            callBack.onDismissed();
        }
        removeDecorators();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // 使得点击对话框外部消失对话框
        dialog.setCanceledOnTouchOutside(true);
        // Routes the dialog's dismissal to this fragment's onDismiss, which notifies the callback.
        dialog.setOnDismissListener(this);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // The gravity matches the animation chosen in getAnimationStyle: right-to-left panels sit
        // at the end edge, bottom-up sheets at the bottom.
        window.setGravity(isLandscape ? Gravity.END : Gravity.BOTTOM);
        if (!showStatusBar) {
            // From Android R the insets controller hides the status bar; older versions use the
            // fullscreen window flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController windowInsetsController = window.getInsetsController();
                windowInsetsController.hide(WindowInsets.Type.statusBars());
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // A full-screen window with a colour-0 (fully transparent) background leaves the area
        // around the calendar empty, and the root view's touch listener handles taps there.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Rule codes passed to DateRuleDecorator; the IntDef below limits addDecorator's argument to
     * these five values.
     */
    private static final int DECORATE_RULE_OUT_OF_RANGE = 100;

    private static final int DECORATE_RULE_BEFORE_TODAY = 101;

    private static final int DECORATE_RULE_AFTER_TODAY = 102;

    private static final int DECORATE_RULE_TODAY = 103;

    private static final int DECORATE_RULE_AFTER_TODAY_WITH_DATA = 104;

    @IntDef({
            DECORATE_RULE_OUT_OF_RANGE, DECORATE_RULE_BEFORE_TODAY, DECORATE_RULE_AFTER_TODAY, DECORATE_RULE_TODAY,
            DECORATE_RULE_AFTER_TODAY_WITH_DATA
    })
    public @interface DecorateRule {
    }

    /**
     * The year and month the calendar shows now, as {year, month}.
     */
    public int[] getDisplayingCalendarYearAndMonth() {
        // Goes through currentCalendarDay, so before the view exists this gives today's year and
        // zero-based month.
        CalendarDay day = currentCalendarDay();
        return new int[]{day.getYear(), day.getMonth()};
    }
}
