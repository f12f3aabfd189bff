/*
 * Turns x-axis positions into label text. The label source depends on the dimension given at
 * construction: hour, week-day or month string arrays from resources, a month-day pair, or a plain
 * 1-based number. The marker view uses the same instance, so its time text matches the axis.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.content.Context;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.huawei.holosens.R;

/**
 * Time value setter for Abscissa
 */
public class XAxisTimeValueFormatter extends ValueFormatter {
    private String[] mHours;

    private String[] mMonths;

    private String[] mWeekDays;

    private Context mContext;

    private int mMonth = 1;

    private final int mDateDimension;

    public XAxisTimeValueFormatter(int dateDimension, @NonNull Context applicationContext) {
        mDateDimension = dateDimension;
        mContext = applicationContext;
        // Only the array for the chosen dimension is loaded, and the others stay null.
        if (dateDimension == 5) {
            mHours = mContext.getResources().getStringArray(R.array.chart_x_axis_hours);
        }
        if (dateDimension == 4) {
            mWeekDays = mContext.getResources().getStringArray(R.array.chart_x_axis_week_days);
        }
        if (mDateDimension == 1) {
            mMonths = mContext.getResources().getStringArray(R.array.array_calendar_month);
        }
    }

    public int getDateDimension() {
        return mDateDimension;
    }

    @Override
    public String getFormattedValue(float value) {
        // Positions are rounded to an index, so 2.6 becomes 3.
        int indexValue = Math.round(value);
        if (mDateDimension == 5) {
            return mHours[indexValue];
        } else if (mDateDimension == 4) {
            return mWeekDays[indexValue];
        } else if (mDateDimension == 2) {
            // Indexes are zero-based, so month 1 and value 4 give "1-5".
            return mMonth + "-" + (indexValue + 1);
        } else if (mDateDimension == 1) {
            return mMonths[indexValue];
        } else {
            return "" + (indexValue + 1);
        }
    }

    public void setMonth(int month) {
        this.mMonth = month;
    }
}
