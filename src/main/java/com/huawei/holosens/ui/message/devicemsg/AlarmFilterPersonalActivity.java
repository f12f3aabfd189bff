/*
 * Filter screen for personal alarms. It shows a device tree whose check boxes keep tri-state
 * parent status and allow at most 100 selected channel ids, and, for the event-alarm tag, a date
 * row with a calendar dialog. The device tree is not loaded in initDeviceData but in
 * loadAlarmRecords, and its result reaches deviceTreeObserver, which initDataObservers registers.
 * Date choices from the week row (through the "calendar_click" event), from the dialog and from
 * MessageViewModel's calendar data all write the shared initialDate field. That field is later
 * returned as the date filter. The calendar dialog is built in initFilterViews from initialDate,
 * and dateAdapter exists only when initConcatAdapter saw the event-alarm tag.
 */
package com.huawei.holosens.ui.message.devicemsg;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.live.view.dialog.CalendarPickDialog;
import com.huawei.holosens.ui.message.data.AlarmTag;
import com.huawei.holosens.ui.message.data.CalendarDayWithStatus;
import com.huawei.holosens.ui.message.data.MessageViewModel;
import com.huawei.holosens.ui.message.data.MessageViewModelFactory;
import com.huawei.holosens.ui.message.devicemsg.adapter.DateAdapter;
import com.huawei.holosens.ui.message.devicemsg.adapter.SelectDeviceAdapter;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AlarmFilterPersonalActivity extends AlarmFilterActivity {
    public MessageViewModel messageViewModel;
    public DateAdapter dateAdapter;
    /**
     * Set once a day in the seven-day row matches initialDate; while it stays false, the row shows
     * initialDate as free text instead.
     */
    public boolean defaultDateChecked;
    public CalendarPickDialog calendarDialog;

    public final Observer<ResponseData<List<BaseNode>>> deviceTreeObserver = new Observer<ResponseData<List<BaseNode>>>() {
        @Override
        public void onChanged(ResponseData<List<BaseNode>> listResponseData) {
            // On failure the current list is kept unchanged and only an error toast may appear.
            if (listResponseData.isFailed()) {
                showErrorToastIfNeed(listResponseData);
                return;
            }

            selectDeviceAdapter.setList(listResponseData.getData());
            // Only the first top-level node is expanded after each new tree arrives.
            selectDeviceAdapter.expand(0);
        }
    };

    @Override
    public void initDeviceData() {
        // 重写后为空
    }

    @Override
    public void initConcatAdapter() {
        super.initConcatAdapter();

        // Only the event-alarm tag gets a date row; for other tags dateAdapter stays null.
        if (!"event_alarm".equals(alarmTag)) {
            return;
        }

        // 初始化日期适配器
        initDateAdapter();

        // 添加到合并适配器的最前面
        concatAdapter.addAdapter(0, dateAdapter);
    }

    public final void initDateAdapter() {
        dateAdapter = new DateAdapter(R.layout.item_filter_date);
        dateAdapter.addChildClickViewIds(R.id.tv_date);
        dateAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                showCalendarDialog();
            }
        });

        List<List<CalendarDayWithStatus>> newDates = new ArrayList<>(1);
        List<CalendarDayWithStatus> calendarDayWithStatuses = new ArrayList<>();
        CalendarDay calendarDay = CalendarDay.today();
        // Offsets -6 to 0 build seven days ending today; each CalendarDayWithStatus gets today's
        // calendar plus its offset.
        for (int i = -6; i <= 0; i++) {
            CalendarDayWithStatus day = new CalendarDayWithStatus(calendarDay.getCalendar(), i);
            // 选中与初始日期相同的那一天
            if (!defaultDateChecked && day.getDateText().equals(initialDate)) {
                day.setSelected(true);
                defaultDateChecked = true;
            }
            calendarDayWithStatuses.add(day);
        }
        newDates.add(calendarDayWithStatuses);
        dateAdapter.setList(newDates);

        // 日期选择组件初始日期不在上面日历范围需要设置显示
        if (!defaultDateChecked) {
            dateAdapter.setDateText(initialDate);
        }
    }

    @Override
    public void initSelectDeviceAdapter() {
        super.initSelectDeviceAdapter();

        selectDeviceAdapter.setListener(new SelectDeviceAdapter.ListenerPersonal() {
            @Override
            public void onHasMorePage(BaseViewHolder holder, ItemNode item) {
            }

            @Override
            public void onPersonalItemClick(BaseViewHolder holder, View view, ItemNode item, int adapterPosition) {
                selectDeviceAdapter.expandOrCollapse(adapterPosition);
                updateFixedSummary();
            }

            @Override
            public void onNvrItemClick(BaseViewHolder holder, View view, ItemNode item, int adapterPosition) {
                Timber.d("onNvrClick");
                if (ArrayUtil.isEmpty(item.getChildNode())) {
                    return;
                }
                selectDeviceAdapter.expandOrCollapse(adapterPosition);
                updateFixedSummary();
            }

            @Override
            public void onNvrChildClick(BaseViewHolder holder, View view, ItemNode item, int adapterPosition) {
                toggleNodeChildrenShallow(item, adapterPosition);
                updateFixedSummary();
            }

            @Override
            public void onPersonalChildClick(BaseViewHolder holder, View view, ItemNode item, int adapterPosition) {
                toggleNodeRecursively(item, adapterPosition);
                updateFixedSummary();
            }

            @Override
            public void onIpcItemClick(BaseViewHolder holder, View view, ItemNode item, int adapterPosition) {
                toggleNodeCheck(item, adapterPosition);
                updateFixedSummary();
            }
        });
    }

    @Override
    public void initFilterViews() {
        super.initFilterViews();

        initCalendarDialog();
    }

    public final void initCalendarDialog() {
        PlayBackDate playBackDate;
        // initialDate is expected as year-month-day joined by "-"; the month part is one-based, so
        // a month of 3 is passed as 2 to match the zero-based getMonth used in onDateSelected.
        if (!StringUtils.isEmpty(initialDate)) {
            String[] split = initialDate.split("-");
            playBackDate = new PlayBackDate(CalendarDay.from(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2])));
        } else {
            playBackDate = new PlayBackDate(CalendarDay.today());
        }
        calendarDialog = CalendarPickDialog.newInstance(playBackDate, null, true);
        // The dialog is limited to past dates.
        calendarDialog.setPastOnly(true);
        calendarDialog.setCallBack(new CalendarPickDialog.CallBack() {
            @Override
            public void onDateSelected(CalendarDay date) {
                // No zero padding is added: month index 0 and day 5 give "...-1-5", the same form
                // initCalendarDialog parses back.
                initialDate = date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay();

                // 更新日期适配器中的日期文本
                dateAdapter.setDateText(getString(R.string.year_month_day, date.getYear(), date.getMonth() + 1, date.getDay()));
                // Clearing the row's selection keeps the seven-day row from disagreeing with the
                // date just chosen in the dialog.
                dateAdapter.getSubAdapter().clearSelection();

                updateRightButtonState();

                // Month queries are cancelled for every tag except device alarms, both on
                // selection and on dismissal.
                if (!AlarmTag.DEVICE_ALARM.getValue().equals(alarmTag)) {
                    messageViewModel.cancelMonthQuery();
                }
            }

            @Override
            public void onDismissed() {
                if (!AlarmTag.DEVICE_ALARM.getValue().equals(alarmTag)) {
                    messageViewModel.cancelMonthQuery();
                }
            }

            @Override
            public void onMonthChanged(CalendarDay date) {
                if (!AlarmTag.DEVICE_ALARM.getValue().equals(alarmTag)) {
                    // A cached month is drawn at once, yet loadCalendarMonth still runs so the
                    // view can refresh when fresh data arrives through getMonthChanged.
                    if (messageViewModel.getCalendar().isCachedMonth(date.getYear(), date.getMonth())) {
                        calendarDialog.applyMessageCalendar(messageViewModel.getCalendar());
                    }
                    messageViewModel.loadCalendarMonth(date.getYear(), date.getMonth(), alarmTag, messageViewModel.loadFilterCondition(alarmTag, false));
                }
            }
        });
    }

    @Override
    public void bindNodeView(View convertView, int position, int level, @NonNull ItemNode node) {
        // Clicking the row expands or collapses it: level 0 goes to the personal handler, and
        // deeper levels go to the NVR handler, which ignores nodes without children.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level == 0) {
                    ((SelectDeviceAdapter.ListenerPersonal) selectDeviceAdapter.getListener()).onPersonalItemClick(null, convertView, node, position);
                } else {
                    selectDeviceAdapter.getListener().onNvrItemClick(null, convertView, node, position);
                }
            }
        });

        // Clicking the check box toggles selection: level 0 toggles the whole subtree, and deeper
        // levels toggle only direct children.
        convertView.findViewById(R.id.cb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level == 0) {
                    ((SelectDeviceAdapter.ListenerPersonal) selectDeviceAdapter.getListener()).onPersonalChildClick(null, convertView, node, position);
                } else {
                    selectDeviceAdapter.getListener().onNvrChildClick(null, convertView, node, position);
                }
            }
        });
    }

    // 递归切换节点及其子孙节点的选中状态
    public final void toggleNodeRecursively(ItemNode node, int adapterPosition) {
        // A node without children logs an error and returns with nothing changed, which is also
        // how each leaf ends the recursion.
        List<BaseNode> childNodes = node.getChildNode();
        if (ArrayUtil.isEmpty(childNodes)) {
            Timber.e("NVR childNodes isEmpty");
            return;
        }

        // Any status other than 1, including a partial one, is treated as not fully checked, so
        // the click checks children; a fully checked node clears them.
        if (node.getCheckStatus() != 1) {
            for (int i = 0; i < childNodes.size(); i++) {
                ItemNode itemNode = (ItemNode) childNodes.get(i);
                if (itemNode.getCheckStatus() == 1) {
                    continue;
                }

                // The cap is tested before each child; once 100 ids are selected, the remaining
                // children stay unchecked and the parent ends up partially checked.
                if (selectedChannelIds.size() >= 100) {
                    ToastUtils.showToast(activity, R.string.group_checked_limit_tip);
                    break;
                }

                // Recursing first lets grandchildren be checked before this child's status is
                // derived from them.
                toggleNodeRecursively(itemNode, adapterPosition + 1);

                // A leaf becomes checked outright; an inner node takes the status its children now
                // imply, which may be partial if the cap was reached.
                itemNode.setCheckStatus(ArrayUtil.isEmpty(itemNode.getChildNode()) ? 1 : itemNode.getCheckStatusByChildren());
                // Only IPC nodes add ids, so the 100 cap counts IPC channels from this path.
                if (itemNode.isIpc()) {
                    selectedChannelIds.add(itemNode.getOrgOrDeviceId());
                }

                // Child rows are only redrawn when visible, i.e. when this node is expanded.
                if (node.isExpanded()) {
                    int position = selectDeviceAdapter.getItemPosition(itemNode);
                    selectDeviceAdapter.notifyItemChanged(position);
                }
            }

            node.setCheckStatus(node.getCheckStatusByChildren());
        } else {
            // Unchecking ignores the cap and clears every descendant, removing each child's id
            // whether or not it is an IPC.
            for (int i = 0; i < childNodes.size(); i++) {
                ItemNode itemNode = (ItemNode) childNodes.get(i);
                toggleNodeRecursively(itemNode, adapterPosition + 1);

                itemNode.setCheckStatus(0);
                selectedChannelIds.remove(itemNode.getOrgOrDeviceId());
                if (node.isExpanded()) {
                    int position = selectDeviceAdapter.getItemPosition(itemNode);
                    selectDeviceAdapter.notifyItemChanged(position);
                }
            }

            node.setCheckStatus(0);
        }
        // Recursive calls redraw adapterPosition + 1 rather than the child's looked-up position.
        selectDeviceAdapter.notifyItemChanged(adapterPosition);
        updateSelectedCount();
        updateRightButtonState();
    }

    // 切换单个节点的选中状态
    public void toggleNodeCheck(ItemNode checkedNode, int adapterPosition) {
        // A checked node is unchecked without limit; checking is refused with a toast when 100 ids
        // are already selected, and then no UI update runs.
        if (checkedNode.getCheckStatus() == 1) {
            checkedNode.setCheckStatus(0);
            selectedChannelIds.remove(checkedNode.getOrgOrDeviceId());
        } else {
            if (selectedChannelIds.size() >= 100) {
                ToastUtils.showToast(activity, R.string.group_checked_limit_tip);
                return;
            }
            checkedNode.setCheckStatus(1);
            selectedChannelIds.add(checkedNode.getOrgOrDeviceId());
        }

        updateSelectedCount();
        updateRightButtonState();
        selectDeviceAdapter.notifyItemChanged(adapterPosition);
        // Parent statuses are refreshed after the count and button updates so every ancestor
        // reflects this change.
        updateParentCheckStatus(checkedNode);
    }

    // 切换设备节点的直接子节点的选中状态
    public void toggleNodeChildrenShallow(ItemNode node, int adapterPosition) {
        List<BaseNode> childNodes = node.getChildNode();
        if (ArrayUtil.isEmpty(childNodes)) {
            Timber.e("NVR childNodes isEmpty");
            return;
        }
        // Unlike the recursive toggle, children are set to 1 directly and their ids are added
        // without an IPC test; grandchildren are untouched.
        if (node.getCheckStatus() != 1) {
            for (int i = 0; i < childNodes.size(); i++) {
                ItemNode itemNode = (ItemNode) childNodes.get(i);
                if (itemNode.getCheckStatus() == 1) {
                    continue;
                }

                if (selectedChannelIds.size() >= 100) {
                    ToastUtils.showToast(activity, R.string.group_checked_limit_tip);
                    break;
                }

                itemNode.setCheckStatus(1);
                selectedChannelIds.add(itemNode.getOrgOrDeviceId());

                if (node.isExpanded()) {
                    int position = selectDeviceAdapter.getItemPosition(itemNode);
                    selectDeviceAdapter.notifyItemChanged(position);
                }
            }

            // With two children where the cap stopped after the first, the node gets the status
            // getCheckStatusByChildren derives from one checked and one unchecked child.
            node.setCheckStatus(node.getCheckStatusByChildren());
        } else {
            for (int i = 0; i < childNodes.size(); i++) {
                ItemNode itemNode = (ItemNode) childNodes.get(i);
                itemNode.setCheckStatus(0);
                selectedChannelIds.remove(itemNode.getOrgOrDeviceId());

                if (node.isExpanded()) {
                    int position = selectDeviceAdapter.getItemPosition(itemNode);
                    selectDeviceAdapter.notifyItemChanged(position);
                }
            }

            node.setCheckStatus(0);
        }

        selectDeviceAdapter.notifyItemChanged(adapterPosition);
        updateParentCheckStatus(node);
        updateSelectedCount();
        updateRightButtonState();
    }

    // 更新父节点选中状态
    public final void updateParentCheckStatus(ItemNode node) {
        // Recursion stops at a root node, which has no parent.
        if (node.getParent() == null) {
            Timber.d("parentNode is null");
            return;
        }

        // Each ancestor's status is recomputed from its own children and redrawn, walking up until
        // the root.
        int status = node.getParent().getCheckStatusByChildren();
        node.getParent().setCheckStatus(status);

        int position = selectDeviceAdapter.getItemPosition(node.getParent());
        selectDeviceAdapter.notifyItemChanged(position);
        updateParentCheckStatus(node.getParent());
    }

    @Override
    public String getDateFilter() {
        // 个人日期的查询参数值是日期类型的值
        return initialDate;
    }

    // ================================ 以下是和日历相关的功能 ================================

    public final void observeErrorMessages() {
        messageViewModel.getErrorMessage().observe(this, message -> ToastUtils.showToastText(activity, message));
    }

    public final void observeCalendarRefresh() {
        messageViewModel.getMonthChanged().observe(this, month -> {
            // Null month values are ignored; otherwise the whole cached calendar is reapplied to
            // the dialog.
            if (month != null) {
                calendarDialog.applyMessageCalendar(messageViewModel.getCalendar());
            }
        });
    }

    /**
     * 显示日历选择对话框
     */
    public final void showCalendarDialog() {
        // 防止重复点击时创建多个对话框
        if (getSupportFragmentManager().findFragmentByTag("CalendarDialog") != null) {
            return;
        }

        // The dialog is rebuilt lazily if it was never created.
        if (calendarDialog == null) {
            initCalendarDialog();
        }

        calendarDialog.show(getSupportFragmentManager(), "CalendarDialog");

        // The month shown at open is requested immediately; later months are requested by
        // onMonthChanged.
        CalendarDay calendarDay = calendarDialog.currentCalendarDay();
        messageViewModel.loadCalendarMonth(calendarDay.getYear(), calendarDay.getMonth(), alarmTag, messageViewModel.loadFilterCondition(alarmTag, false));
    }

    @Override
    public void initViewModel() {
        super.initViewModel();

        messageViewModel = new ViewModelProvider(this, new MessageViewModelFactory()).get(MessageViewModel.class);
        // Week-row clicks arrive through this bus event: selecting a day makes it the filter date
        // and blanks the dialog date text, and deselecting clears the date filter.
        LiveEventBus.get("calendar_click", CalendarDayWithStatus.class).observe(this, new Observer<CalendarDayWithStatus>() {
            @Override
            public void onChanged(CalendarDayWithStatus day) {
                if (day.isSelected()) {
                    initialDate = day.getDateText();
                    dateAdapter.setDateText("");
                } else {
                    initialDate = "";
                }

                updateRightButtonState();
            }
        });
    }

    @Override
    public void initDataObservers() {
        super.initDataObservers();

        observeErrorMessages();
        observeCalendarRefresh();
        viewModel.getNodeLiveData().observe(this, deviceTreeObserver);

        // Each calendar-day update replaces the whole date row with a single row.
        messageViewModel.getCalendarDays().observe(this, new Observer<List<CalendarDayWithStatus>>() {
            @Override
            public void onChanged(List<CalendarDayWithStatus> calendarDayWithStatuses) {
                List<List<CalendarDayWithStatus>> dates = new ArrayList<>(1);
                dates.add(calendarDayWithStatuses);
                dateAdapter.setList(dates);
            }
        });
    }

    @Override
    public void loadAlarmRecords() {
        super.loadAlarmRecords();

        // The tree request carries the current selection, so the returned nodes can reflect
        // selectedChannelIds.
        viewModel.loadDeviceTree(AppUtils.getCurrentSceneId(), selectedChannelIds);

        // Device and system alarms skip the week query; the other tags load status for the week
        // containing today, based on initialDate.
        if (!"device_alarm".equals(alarmTag) && !"system_alarm".equals(alarmTag)) {
            messageViewModel.queryTargetWeek(CalendarDay.today(), alarmTag, messageViewModel.loadFilterCondition(alarmTag, false), initialDate);
        }
    }
}
