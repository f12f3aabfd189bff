/*
 * Tests the personal event alarm tab's calendar dialog. Two alarms on two different days of the
 * current month are stored, and the dialog is opened. The view model must then report both days as
 * event days. A tap on the other day's cell must load exactly that day's alarm and set the tab's
 * selected date. day finds that cell by searching the calendar's view tree for its number.
 */
package com.huawei.holosens.ui.message;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;

import stub.cloud.CloudState;

/** The message tab's calendar: the days of this month with alarms are marked, and a picked day loads its alarms. */
public class AlarmCalendarTest extends AppTestCase {

    /**
     * Searches depth-first for the first CheckedTextView whose text equals number. It returns null
     * when none matches, which the wait below relies on while the month is still being drawn.
     */
    private static CheckedTextView day(View view, String number) {
        if (view instanceof CheckedTextView && number.equals(((CheckedTextView) view).getText().toString())) {
            return (CheckedTextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckedTextView found = day(((ViewGroup) view).getChildAt(i), number);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void calendarMarksAlarmDaysAndThePickedDayLoadsItsAlarms() {
        CloudState.Account me = ProjectTransferTest.login();
        CalendarDay today = CalendarDay.today();
        // Picks day 1 of this month, or day 2 when today is day 1, so the two alarm days always
        // differ and stay in the current month. The event-day count of 2 checked below depends on
        // that.
        CalendarDay earlier = CalendarDay.from(today.getYear(), today.getMonth(), today.getDay() == 1 ? 2 : 1);
        // CalendarDay months here are zero-based, hence the +1 when writing the alarm time text.
        String todayText = String.format("%04d-%02d-%02dT09:00:00+08:00", today.getYear(), today.getMonth() + 1, today.getDay());
        String earlierText = String.format("%04d-%02d-%02dT08:00:00+08:00", earlier.getYear(), earlier.getMonth() + 1, earlier.getDay());
        MessageTabTest.alarm(me, "a1", "Gate", earlierText, "event_alarm");
        MessageTabTest.alarm(me, "a2", "Yard", todayText, "event_alarm");
        EventAlarmFragmentPersonal tab = (EventAlarmFragmentPersonal) MessageTabTest.messageTab("event_alarm");
        waitUntil("alarms listed", () -> !tab.messageAdapter.getMessages().isEmpty());

        tab.showCalendarDialog();
        // getEventDays takes the same zero-based month that CalendarDay returns.
        waitUntil("alarm days marked", () -> tab.messageViewModel.getCalendar()
                .getEventDays(today.getYear(), today.getMonth()).size() == 2);
        waitUntil("calendar shown", () -> tab.calendarDialog.getView() != null);
        View month = tab.calendarDialog.getView().findViewById(R.id.mcv_picker);
        waitUntil("days drawn", () -> day(month, String.valueOf(earlier.getDay())) != null);
        day(month, String.valueOf(earlier.getDay())).performClick();
        // The reloaded list must hold only alarm a1, stored on the picked day; a2 lies on today.
        waitUntil("the day's alarms", () -> tab.messageViewModel.getDeviceAlarmList().getValue() != null
                && tab.messageViewModel.getDeviceAlarmList().getValue().getData().getAlarms().size() == 1
                && "a1".equals(tab.messageViewModel.getDeviceAlarmList().getValue().getData().getAlarms().get(0).getMsgId()));
        // The tab's selected date is the Date of the picked day.
        assertEquals(earlier.getDate().getTime(), tab.selectedDate.getTime());
    }
}
