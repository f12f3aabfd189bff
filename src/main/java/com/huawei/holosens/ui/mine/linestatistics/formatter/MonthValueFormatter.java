/*
 * Maps an x value to a month label from a string array resource loaded once in the constructor;
 * the float is truncated to an index, so 2.9 reads entry 2, and an index past the end throws.
 */
package com.huawei.holosens.ui.mine.linestatistics.formatter;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.huawei.holosens.App;
import com.huawei.holosens.R;

public class MonthValueFormatter extends ValueFormatter {
    private String[] mMonths;

    public MonthValueFormatter() {
        this.mMonths = App.getContext().getResources().getStringArray(R.array.array_calendar_month);
    }

    @Override
    public String getFormattedValue(float value) {
        return mMonths[(int) value];
    }
}
