/*
 * Personal-account alarm list screen that ties a filter bar, a calendar picker and a top-bar popup
 * menu to filter conditions stored per alarm tag, then reloads alarms through the view model.
 * Filter choices are written to AppDatabase's filterConditionDao. loadAlarms then reads the
 * effective condition back from messageViewModel and requests the list for the day held in
 * selectedDate. Fields shared across callbacks are selectedDate, conditionChanged (decides whether
 * a skeleton is shown) and needsRefresh (skips one reload on resume). Only the "event_alarm" tag
 * gets date filtering, with dates stored as year-month-day strings using a 1-based month. Two
 * nested listener classes send a click through tracking, then a double-click guard, then the click
 * body.
 */
package com.huawei.holosens.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.Fragment;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.message.adapter.MessageAdapter;
import com.huawei.holosens.ui.message.adapter.MessageAdapterPersonal;
import com.huawei.holosens.ui.message.data.AlarmTag;
import com.huawei.holosens.ui.message.setting.MsgSettingsActivity;
import com.huawei.holosens.ui.message.view.FilterView;
import com.huawei.holosens.ui.message.view.MsgPopupWindow;
import com.huawei.holosens.ui.message.view.OnFilterViewClickedListener;
import com.huawei.holosens.ui.widget.calendar.CalendarPickDialogForMsg;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import java.lang.reflect.Method;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class EventAlarmFragmentPersonal extends EventAlarmFragmentBase {
    /**
     * Popup menu with read-all, multi-select and settings items. initPopupWindow creates it in
     * onCreate, and the anchor icon's click handler shows it.
     */
    public MsgPopupWindow msgPopupWindow;

    /**
     * The tag is stored under "alarm_tag" in the arguments bundle, which Android keeps across
     * fragment recreation. The tag string decides which branches below apply; for example,
     * "event_alarm" enables date filtering.
     */
    public static EventAlarmFragmentPersonal newInstance(String alarmTag) {
        EventAlarmFragmentPersonal eventAlarmFragmentPersonal = new EventAlarmFragmentPersonal();
        Bundle data = new Bundle();
        data.putString("alarm_tag", alarmTag);
        eventAlarmFragmentPersonal.setArguments(data);
        return eventAlarmFragmentPersonal;
    }

    @Override
    public void onAlarmsLoaded(ResponseData<AlarmListBean> response, boolean isLoadMore) {
        super.onAlarmsLoaded(response, isLoadMore);
    }

    @Override
    public void setupCalendarDialog() {
        // Preselects selectedDate in the picker when one is set; a null calendar is passed when no
        // date is chosen.
        calendarDialog = CalendarPickDialogForMsg.newInstance(selectedDate == null ? null : CalendarDay.from(selectedDate).getCalendar());
        calendarDialog.setOnCalendarSelectListener(new CalendarPickDialogForMsg.OnCalendarSelectListener() {
            @Override
            public void onMonthChanged(CalendarDay date) {
                // Month marks load for every tag except device alarms, using the same filter
                // condition as the list so marked days match what the list would show.
                if (!AlarmTag.DEVICE_ALARM.getValue().equals(alarmTag)) {
                    messageViewModel.loadCalendarMonth(date.getYear(), date.getMonth(), alarmTag, messageViewModel.loadFilterCondition(alarmTag, filterView.isFiltered()));
                }
            }

            @Override
            public void onDateSelected(@Nullable CalendarDay date) {
                // Only the event alarm tag reacts to a picked date; other tags ignore the
                // selection.
                if ("event_alarm".equals(alarmTag)) {
                    // A null side counts as time 0, so setting or clearing a date counts as a
                    // change, while re-picking the same day does not. loadAlarms later uses this
                    // flag to decide on the skeleton.
                    conditionChanged = !DateUtil.isSameDay(selectedDate == null ? 0 : selectedDate.getTime(), date == null ? 0 : date.getDate().getTime());
                    filterView.setDate(date == null ? getString(R.string.calendar) : DateUtil.formatDate(date.getDate()));
                    filterView.setDateFiltered(date != null);
                    selectedDate = date == null ? null : date.getDate();

                    FilterCondition condition;
                    // While filters are active, the stored row for this tag gets the new date and
                    // keeps its other criteria; otherwise a fresh condition holds only the date.
                    if (filterView.isFiltered()) {
                        condition = AppDatabase.getInstance().filterConditionDao().getByTag(alarmTag);
                        if (condition == null) {
                            condition = new FilterCondition(alarmTag);
                        }
                    } else {
                        condition = new FilterCondition(alarmTag);
                    }
                    // formatCalendarDay turns a null date into an empty string, which clears the
                    // date criterion.
                    condition.setMsgFilterDate(formatCalendarDay(date));
                    if (condition.isEmpty()) {
                        filterView.resetFilter(alarmTag);
                    } else {
                        filterView.setFiltered(true);
                    }
                    // When the date is cleared and isOnlyDate holds, the stored row is left as it
                    // is instead of being overwritten.
                    if (date == null && condition.isOnlyDate()) {
                        Timber.d("only date filtered, not change filter config");
                    } else {
                        AppDatabase.getInstance().filterConditionDao().insert(condition);
                    }
                    // Reloads the first page, then clears the calendar data held by the view
                    // model.
                    loadAlarms(false);
                    messageViewModel.clearCalendar();
                }
            }
        });
    }

    @Override
    public void setupTopBarListeners() {
        super.setupTopBarListeners();
        if (getAnchorView() != null) {
            getAnchorView().setOnClickListener(new View.OnClickListener() {
                @SingleClick
                public void onClick(View v) {
                    // Example of the offset: a 48 px wide icon gives an x offset of 48 - 180 =
                    // -132, aligned to the start edge.
                    PopupWindowCompat.showAsDropDown(msgPopupWindow, v, v.getWidth() - 180, 0, Gravity.START);
                }
            });
        }
    }

    @Override
    public void setupFilterListener() {
        filterView.setType(alarmTag);
        filterView.setListener(new OnFilterViewClickedListener() {
            @Override
            public void onFilterClicked() {
                openAlarmFilter();
            }

            @Override
            public void onAlarmTypeSelected(String filterCondition) {
                // Starts from this tag's stored row so device and date criteria survive a change
                // of alarm types.
                FilterCondition condition = AppDatabase.getInstance().filterConditionDao().getByTag(alarmTag);
                if (condition == null) {
                    condition = new FilterCondition(alarmTag);
                }
                // System alarms merge the chosen types with stored ones via updateFilterTags;
                // other tags replace the type list outright.
                if ("system_alarm".equals(alarmTag)) {
                    updateFilterTags(filterCondition, condition);
                } else {
                    condition.setAlarmTypes(filterCondition);
                }
                AppDatabase.getInstance().filterConditionDao().insert(condition);
                // The filtered state here depends only on types and devices; a stored date alone
                // does not set it.
                filterView.setFiltered(!StringUtils.isEmpty(condition.getAlarmTypes()) || !StringUtils.isEmpty(condition.getDevices()));
                loadAlarms(false);
            }

            @Override
            public void onDateClicked() {
                showCalendarDialog();
            }

            @Override
            public void onPrevClicked() {
                // Restores the previously stored condition; conditionChanged is set so the reload
                // shows the skeleton.
                filterView.setFiltered(true);
                conditionChanged = true;
                String date = AppDatabase.getInstance().filterConditionDao().getByTag(alarmTag).getMsgFilterDate();
                if (!StringUtils.isEmpty(date) && "event_alarm".equals(alarmTag)) {
                    // The stored date has a 1-based month, as written by formatCalendarDay, so one
                    // is subtracted for CalendarDay. Example: "Y-5-7" becomes month index 4, day
                    // 7.
                    String[] dateArr = date.split("-");
                    CalendarDay calendarDay =
                        CalendarDay.from(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1, Integer.parseInt(dateArr[2]));
                    String dateStr = DateUtil.formatDate(calendarDay.getDate());
                    filterView.setDate(dateStr);
                    filterView.setDateFiltered(true);
                    selectedDate = calendarDay.getDate();
                }
                loadAlarms(false);
            }
        });
        // Only the event alarm tag gets an enabled date control.
        filterView.setDateEnabled("event_alarm".equals(alarmTag));
    }

    @Override
    public void resetFilter() {
        super.resetFilter();
        // Besides the base reset, the date highlight is cleared.
        filterView.setDateFiltered(false);
    }

    @Override
    public void showCalendarDialog() {
        // A dialog already attached under "CalendarDialog" means one is open, so another is not
        // stacked. The same tag is used when showing it below.
        if (activity.getSupportFragmentManager().findFragmentByTag("CalendarDialog") != null) {
            return;
        }
        // Clears old month data and rebuilds the dialog so it picks up the current selectedDate.
        // It then preloads marks for the selected month, or for today's month when no date is set.
        messageViewModel.clearCalendar();
        setupCalendarDialog();

        CalendarDay calendarDay = selectedDate != null ? CalendarDay.from(selectedDate) : CalendarDay.today();
        messageViewModel.loadCalendarMonth(calendarDay.getYear(), calendarDay.getMonth(), alarmTag, messageViewModel.loadFilterCondition(alarmTag, filterView.isFiltered()));
        calendarDialog.show(activity.getSupportFragmentManager(), "CalendarDialog");
    }

    @Override
    public void setMultiSelectMode(boolean isMultiSelect, boolean isCheckAll) {
        super.setMultiSelectMode(isMultiSelect, isCheckAll);
        // For device and system alarm tags, filter bar visibility follows the multi-select flag;
        // the overflow icon is hidden while selecting.
        if (TextUtils.equals(alarmTag, AlarmTag.DEVICE_ALARM.getValue()) || TextUtils.equals(alarmTag, AlarmTag.SYSTEM_ALARM.getValue())) {
            filterView.setViewVisible(isMultiSelect);
        }
        if (getAnchorView() != null) {
            getAnchorView().setVisibility(isMultiSelect ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Merges newly chosen system types with the stored list, keeping stored entries not found in
     * FilterView.EXCLUDED_TYPES. Example: stored "a,b,x", with x excluded, plus new "c" gives
     * "a,b,c"; with an empty new value it gives "a,b". The comma after each kept entry separates
     * it from filterCondition, and the trailing comma is removed only when nothing is appended. An
     * empty stored list takes the new value as is.
     */
    public final void updateFilterTags(String filterCondition, FilterCondition condition) {
        String types = condition.getAlarmTypes();
        if (TextUtils.isEmpty(types)) {
            condition.setAlarmTypes(filterCondition);
        } else {
            String[] systemType = types.split(",");
            StringBuilder sb = new StringBuilder();
            for (String s : systemType) {
                if (!FilterView.EXCLUDED_TYPES.contains(s)) {
                    sb.append(s).append(",");
                }
            }
            if (TextUtils.isEmpty(filterCondition)) {
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
            } else {
                sb.append(filterCondition);
            }
            condition.setAlarmTypes(sb.toString());
        }
    }

    /**
     * Builds year-month-day with the month shifted to 1-based and no zero padding, matching the
     * split("-") parsing in onPrevClicked and onActivityResult. Example: month index 4, day 7 ends
     * in "-5-7". A null day gives "".
     */
    public final String formatCalendarDay(CalendarDay day) {
        if (day == null) {
            return "";
        }
        return day.getYear() + "-" + (day.getMonth() + 1) + "-" + day.getDay();
    }

    /**
     * Returns the parent's filter icon only when the parent is MessageFragmentPersonal and has
     * one; otherwise it returns null, and callers then skip setting listeners or visibility.
     */
    public final ImageView getAnchorView() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof MessageFragmentPersonal) {
            if (((MessageFragmentPersonal) fragment).getFilterIcon() != null) {
                return ((MessageFragmentPersonal) fragment).getFilterIcon();
            }
        }
        return null;
    }

    public final void initPopupWindow() {
        msgPopupWindow = new MsgPopupWindow(context);
        View contentView = msgPopupWindow.getContentView();
        View.OnClickListener popupClickListener = new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                // Read-all is ignored while the adapter is loading; otherwise it marks the tag
                // read and records the parent's selected tab. Every other click, including an
                // unmatched id, dismisses the popup.
                if (view.getId() == R.id.ll_read_all) {
                    if (messageAdapter.loading) {
                        return;
                    }
                    messageViewModel.markProjectRead(alarmTag);
                    tabPosition = getParentTabLayout().getSelectedTabPosition();
                } else if (view.getId() == R.id.ll_multi_select) {
                    setMultiSelectMode(true, false);
                } else if (view.getId() == R.id.ll_msg_setting) {
                    MsgSettingsActivity.launch(activity);
                }
                msgPopupWindow.dismiss();
            }
        };
        contentView.findViewById(R.id.ll_read_all).setOnClickListener(popupClickListener);
        contentView.findViewById(R.id.ll_multi_select).setOnClickListener(popupClickListener);
        contentView.findViewById(R.id.ll_msg_setting).setOnClickListener(popupClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request 100 is the filter screen: result 101 means filters applied and 102 means
        // cleared. conditionChanged defaults to true when no data or no extra is returned.
        if (requestCode == 100 && (resultCode == 101 || resultCode == 102)) {
            conditionChanged = (data == null) || data.getBooleanExtra("condition_changed", true);
            filterView.setFiltered(resultCode == 101);
            String date = AppDatabase.getInstance().filterConditionDao().getByTag(alarmTag).getMsgFilterDate();
            // The date label is restored only for the event alarm tag with an active filter and a
            // stored date; otherwise the label and selectedDate are reset.
            if ("event_alarm".equals(alarmTag) && filterView.isFiltered() && !StringUtils.isEmpty(date)) {
                String[] dateArr = date.split("-");
                CalendarDay calendarDay = CalendarDay.from(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1,
                    Integer.parseInt(dateArr[2]));
                String dateStr = DateUtil.formatDate(calendarDay.getDate());
                filterView.setDate(dateStr);
                filterView.setDateFiltered(true);
                selectedDate = calendarDay.getDate();
            } else {
                filterView.setDate(getString(R.string.calendar));
                filterView.setDateFiltered(false);
                selectedDate = null;
            }
        } else if (requestCode == 200) {
            // Makes the next onResume skip its reload once.
            needsRefresh = true;
        } else {
            Timber.e("Unrecognized Request Code");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popup is built once per fragment creation so the anchor click has a window to show.
        initPopupWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            // The flag is consumed, so only the first resume after request 200 is skipped.
            needsRefresh = false;
            return;
        }

        // Avoids starting a second load while one is in progress.
        if (messageAdapter.loading) {
            return;
        }

        // Non-event tags re-read their stored filter on every resume so the filter bar matches the
        // database; the event alarm tag keeps its in-memory state.
        if (!"event_alarm".equals(alarmTag)) {
            FilterCondition condition = AppDatabase.getInstance().filterConditionDao().getByTag(alarmTag);
            filterView.setFiltered(condition != null && !condition.isEmpty());
            filterView.applyCondition(condition);
        }
        loadAlarms(false);
    }

    @Override
    public MessageAdapter createAdapter() {
        return new MessageAdapterPersonal(context, handler, alarmTag, createMessageClickListener());
    }

    @Override
    public void loadAlarms(boolean isLoadMore) {
        FilterCondition condition = messageViewModel.loadFilterCondition(alarmTag, filterView.isFiltered());
        // The "previous" control appears only for the event alarm tag when the current condition
        // is empty but a stored one exists, letting onPrevClicked restore it.
        filterView.setPrevVisible("event_alarm".equals(alarmTag) && condition.isEmpty() && messageViewModel.hasFilterCondition(alarmTag));
        refreshLayout.setEnableRefresh(true);
        // Only a first-page load hides the empty view and shows a skeleton. conditionChanged is
        // reset so later plain reloads skip the skeleton unless the condition changes again.
        if (!isLoadMore) {
            setEmptyViewVisible(false);
            messageAdapter.showSkeleton(conditionChanged);
            conditionChanged = false;
        }
        refreshMessageList();
        // Requests alarms between the start and end of the selectedDate day, filtered by the same
        // condition.
        messageViewModel.loadDeviceAlarmList(DateUtil.getStartOfDay(selectedDate), DateUtil.getEndOfDay(selectedDate), alarmTag, condition);
    }

    /**
     * Click listener for the overflow icon. onClick runs through click tracking, then the
     * double-click guard, then onClickBody, which shows the popup.
     */
    static class ShowPopupClickListener implements View.OnClickListener {
        /**
         * Filled by preClinit in the static initializer, so it is set before any onClick builds a
         * join point from it.
         */
        public static JoinPoint.StaticPart onClickStaticPart = null;
        public final EventAlarmFragmentPersonal fragment;

        static {
            preClinit();
        }

        public ShowPopupClickListener(EventAlarmFragmentPersonal fragment) {
            this.fragment = fragment;
        }

        /**
         * Prepares the AspectJ join point used for onClick.
         */
        public static void preClinit() {
            Factory factory = new Factory("EventAlarmFragmentPersonal.java", ShowPopupClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.message.EventAlarmFragmentPersonal$ShowPopupClickListener",
                            "android.view.View", "v", "", "void"), 68);
        }

        public static final void onClickBody(ShowPopupClickListener listener, View view, JoinPoint joinPoint) {
            // Drops the popup below the icon, shifted right by the icon width minus 180 px.
            PopupWindowCompat.showAsDropDown(listener.fragment.msgPopupWindow, view,
                    view.getWidth() - 180, 0, Gravity.START);
        }

        /**
         * Takes the first View argument and drops the click when there is none. The interval
         * defaults to 1000 and is replaced by the SingleClick value; isForwardAllowed passes the
         * declaring class to the fast-click check. IgnoreClick bypasses the check, and any failure
         * in the body is rethrown as IllegalStateException carrying the stack trace text.
         */
        public static final void singleClickAdvice(ShowPopupClickListener listener, View view, JoinPoint joinPoint,
                SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            Object[] args = proceedingJoinPoint.getArgs();
            Class declaringClass = null;
            View clickedView = null;
            for (Object arg : args) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            if (clickedView == null) {
                return;
            }
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            long interval = 1000L;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick annotation = method.getAnnotation(SingleClick.class);
                interval = annotation.value();
                if (annotation.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
            if (!method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    onClickBody(listener, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        /**
         * Links tracking to throttling by supplying the SingleClickAspect singleton.
         */
        public static final void runWithSingleClick(ShowPopupClickListener listener, View view,
                JoinPoint joinPoint) {
            singleClickAdvice(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        /**
         * Logs the class and the view's resource entry name, using "-1" for a view without an id.
         * Only names containing "event_track" are passed to the TrackClickAspect filter; the click
         * then always continues to the throttled body.
         */
        public static final void clickTrackAdvice(ShowPopupClickListener listener, View view, JoinPoint joinPoint,
                TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            if (args.length >= 1 && args[0] instanceof View) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                String resourceEntryName;
                if (id != View.NO_ID) {
                    resourceEntryName = clickedView.getResources().getResourceEntryName(id);
                } else {
                    resourceEntryName = "-1";
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                            className, resourceEntryName, clickedView, method);
                }
            }
            try {
                runWithSingleClick(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onClick(View view) {
            // Builds a join point with this listener as both this and target and the view as
            // argument, then enters the tracking advice first.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            clickTrackAdvice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }

    /**
     * Click listener for the popup items, running the same tracking-then-throttle chain as
     * ShowPopupClickListener.
     */
    static class PopupItemClickListener implements View.OnClickListener {
        public static JoinPoint.StaticPart onClickStaticPart = null;
        public final EventAlarmFragmentPersonal fragment;

        static {
            preClinit();
        }

        public PopupItemClickListener(EventAlarmFragmentPersonal fragment) {
            this.fragment = fragment;
        }

        /**
         * Prepares the AspectJ join point used for onClick.
         */
        public static void preClinit() {
            Factory factory = new Factory("EventAlarmFragmentPersonal.java", PopupItemClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.message.EventAlarmFragmentPersonal$PopupItemClickListener",
                            "android.view.View", "view", "", "void"), 138);
        }

        /**
         * Read-all returns early in select mode without dismissing the popup. Other matched items
         * act and then dismiss it; an unmatched id only dismisses.
         */
        public static final void onClickBody(PopupItemClickListener listener, View view, JoinPoint joinPoint) {
            EventAlarmFragmentPersonal fragment = listener.fragment;
            if (view.getId() == R.id.tv_read_all) {
                if (fragment.messageAdapter.isSelectMode()) {
                    return;
                }
                fragment.messageViewModel.markProjectRead(fragment.alarmTag);
                // remember the current tab so the tab bar can be refreshed
                fragment.tabPosition = fragment.getParentTabLayout().getSelectedTabPosition();
            } else if (view.getId() == R.id.tv_multi_select) {
                fragment.setMultiSelectMode(true, false);
            } else if (view.getId() == R.id.tv_msg_setting) {
                MsgSettingsActivity.launch(fragment.activity);
            }

            fragment.msgPopupWindow.dismiss();
        }

        /**
         * Same throttling rules as ShowPopupClickListener: first View argument, interval 1000 by
         * default, and IgnoreClick bypasses the check.
         */
        public static final void singleClickAdvice(PopupItemClickListener listener, View view, JoinPoint joinPoint,
                SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            Object[] args = proceedingJoinPoint.getArgs();
            Class declaringClass = null;
            View clickedView = null;
            for (Object arg : args) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            if (clickedView == null) {
                return;
            }
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            long interval = 1000L;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick annotation = method.getAnnotation(SingleClick.class);
                interval = annotation.value();
                if (annotation.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
            if (!method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    onClickBody(listener, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        public static final void runWithSingleClick(PopupItemClickListener listener, View view,
                JoinPoint joinPoint) {
            singleClickAdvice(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        /**
         * Logs and reports "event_track" views exactly like the overflow listener, then always
         * proceeds to the throttled body.
         */
        public static final void clickTrackAdvice(PopupItemClickListener listener, View view, JoinPoint joinPoint,
                TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            if (args.length >= 1 && args[0] instanceof View) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                String resourceEntryName;
                if (id != View.NO_ID) {
                    resourceEntryName = clickedView.getResources().getResourceEntryName(id);
                } else {
                    resourceEntryName = "-1";
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                            className, resourceEntryName, clickedView, method);
                }
            }
            try {
                runWithSingleClick(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onClick(View view) {
            // The join point carries this listener and the clicked view; tracking runs before the
            // double-click guard.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            clickTrackAdvice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }
}
