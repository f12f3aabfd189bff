/*
 * Maps an x value to an hour label from a string array resource loaded once in the constructor;
 * the float is truncated to an index, so 3.7 reads entry 3, and an index past the end throws.
 */
package com.huawei.holosens.ui.mine.linestatistics.formatter;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.huawei.holosens.App;
import com.huawei.holosens.R;

public class HourValueFormatter extends ValueFormatter {
    private String[] mHours;

    public HourValueFormatter() {
        this.mHours = App.getContext().getResources().getStringArray(R.array.chart_x_axis_hours);
    }

    @Override
    public String getFormattedValue(float value) {
        return mHours[(int) value];
    }
}
