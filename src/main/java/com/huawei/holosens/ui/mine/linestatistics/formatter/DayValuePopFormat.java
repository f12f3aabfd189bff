/*
 * Formats a zero-based day position for a popup as the one-based day number followed by a
 * localized suffix read once at construction; value 4 gives "5" plus that suffix.
 */
package com.huawei.holosens.ui.mine.linestatistics.formatter;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.huawei.holosens.App;
import com.huawei.holosens.R;

public class DayValuePopFormat extends ValueFormatter {
    private String mDay;

    public DayValuePopFormat() {
        mDay = App.getContext().getResources().getString(R.string.chat_day);
    }

    @Override
    public String getFormattedValue(float value) {
        return (int) (value + 1) + mDay;
    }
}
