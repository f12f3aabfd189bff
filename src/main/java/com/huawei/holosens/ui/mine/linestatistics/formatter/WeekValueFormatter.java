/*
 * Maps an x value to a weekday label from a string array resource loaded once in the constructor;
 * the float is truncated to an index, so 6.0 reads entry 6, and an index past the end throws.
 */
package com.huawei.holosens.ui.mine.linestatistics.formatter;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.huawei.holosens.App;
import com.huawei.holosens.R;

public class WeekValueFormatter extends ValueFormatter {
    private String[] mWeeks;

    public WeekValueFormatter() {
        mWeeks = App.getContext().getResources().getStringArray(R.array.weekdays);
    }

    @Override
    public String getFormattedValue(float value) {
        return mWeeks[(int) value];
    }
}
