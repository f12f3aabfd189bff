/*
 * Labels a zero-based day position with a month prefix: with month 3, value 0 gives "3-1" and
 * value 14.0 gives "3-15".
 */
package com.huawei.holosens.ui.mine.linestatistics.formatter;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class DayValueFormatter extends ValueFormatter {
    /**
     * 日期(次数)的（月）标记
     */
    private int mMonth;

    public DayValueFormatter(int mMonth) {
        this.mMonth = mMonth;
    }

    @Override
    public String getFormattedValue(float value) {
        return mMonth + "-" + (int) (value + 1);
    }
}
