package com.huawei.holosens.ui.widget.calendar;

import android.os.Bundle;

import com.huawei.holosens.ui.home.live.view.dialog.CalendarPickDialog;
import com.huawei.holosens.ui.message.data.MessageCalendar;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Calendar;
import java.util.Date;

/**
 * The date picker of the message lists: CalendarPickDialog (past days only) opened on the
 * selected date or today, marking the days that have messages (updateMonthData) and reporting
 * month changes and the picked day.
 */
public class CalendarPickDialogForMsg extends CalendarPickDialog {
    public interface OnCalendarSelectListener {
        void onMonthChanged(CalendarDay day);

        void onDateSelected(CalendarDay date);
    }

    /**
     * selected is the preselected day, null for none (the calendar opens on today).
     */
    public static CalendarPickDialogForMsg newInstance(Calendar selected) {
        Calendar shown = selected == null ? Calendar.getInstance() : selected;
        Bundle args = new Bundle();
        args.putInt("year", shown.get(Calendar.YEAR));
        args.putInt("month", shown.get(Calendar.MONTH));
        args.putInt("day", shown.get(Calendar.DAY_OF_MONTH));
        args.putBoolean("show_status_bar", true);
        CalendarPickDialogForMsg dialog = new CalendarPickDialogForMsg();
        dialog.setArguments(args);
        dialog.setPastOnly(true);
        if (selected != null) {
            dialog.setSelectedDate(selected.getTime());
        }
        return dialog;
    }

    public static CalendarPickDialogForMsg newInstance(Date selected) {
        Calendar calendar = null;
        if (selected != null) {
            calendar = Calendar.getInstance();
            calendar.setTime(selected);
        }
        return newInstance(calendar);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        setCallBack(new CallBack() {
            @Override
            public void onMonthChanged(CalendarDay calendar) {
                listener.onMonthChanged(calendar);
            }

            @Override
            public void onDateSelected(CalendarDay calendar) {
                listener.onDateSelected(calendar);
            }

            @Override
            public void onDismissed() {
            }
        });
    }

    /**
     * Marks the message days of the shown month once the month's data (year, month) has arrived.
     */
    public void updateMonthData(MessageCalendar messageCalendar, int year, int month) {
        if (isAdded() && messageCalendar != null) {
            applyMessageCalendar(messageCalendar);
        }
    }
}
