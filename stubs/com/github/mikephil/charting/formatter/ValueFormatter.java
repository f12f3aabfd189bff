// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
// Turns a value into its label. Subclasses override getFormattedValue(float) or, under its
// minified name, f(float); the other one hands on to it.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getFormattedValue(float value) {
        return f(value);
    }

    public String f(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
