/*
 * Builds each day cell for the times-square calendar by inflating a day layout into the cell and
 * giving the cell that layout's day-of-month text view to fill in.
 */
package com.huawei.holosens.ui.home.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.DayViewAdapter;

public class calendarAdapter implements DayViewAdapter {
    @Override
    public void makeCellView(CalendarCellView parent) {
        // With a null parent the layout's root gets no parent-derived layout params and is not
        // attached; addView below attaches it.
        View root =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_day_view, null);
        parent.addView(root);
        TextView dayOfMonthTextView = root.findViewById(R.id.calendar_daytext);
        parent.setDayOfMonthTextView(dayOfMonthTextView);
    }
}
