// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
// A series of entries with its colours. h(i) entry i, z0(i) colour of entry i, i0()/H0() the
// Y axis it belongs to, o0(x, y)/u(x, y) the entry nearest to x, N0() whether it can be
// highlighted.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public interface IDataSet<T extends Entry> {

    String getLabel();

    int getEntryCount();

    int getColor();

    List<Integer> getColors();

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    boolean isDrawValuesEnabled();

    int getValueTextColor();

    float getValueTextSize();

    ValueFormatter getValueFormatter();

    int getHighLightColor();

    T h(int index);

    int z0(int index);

    YAxis.AxisDependency i0();

    YAxis.AxisDependency H0();

    T o0(float xValue, float closestToY);

    T u(float xValue, float closestToY);

    boolean N0();

    void calcMinMax();
}
