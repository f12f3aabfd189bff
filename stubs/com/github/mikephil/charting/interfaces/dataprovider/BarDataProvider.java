// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
// c() whether bar shadows are drawn, d(axis) the transformer of an axis, e(axis) whether it is
// inverted.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.Transformer;

public interface BarDataProvider {

    BarData getBarData();

    boolean c();

    Transformer d(YAxis.AxisDependency axis);

    boolean e(YAxis.AxisDependency axis);
}
