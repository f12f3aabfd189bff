package com.huawei.holosens.ui.mine.linestatistics.formatter;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Picks the x-axis formatter of a date page: 0 day (hours), 1 week (weekdays), 2 month (days of
 * the given month; -1 gives the popover's day format), 3 year (months).
 */
public class ValueFormatterFactory {

    public ValueFormatter getFormatter(int dateDimension, int month) {
        switch (dateDimension) {
            case 0:
                return new HourValueFormatter();
            case 1:
                return new WeekValueFormatter();
            case 2:
                return month == -1 ? new DayValuePopFormat() : new DayValueFormatter(month);
            default:
                return new MonthValueFormatter();
        }
    }
}
