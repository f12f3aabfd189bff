// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private final AxisDependency mAxisDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean mDrawZeroLine;

    public YAxis(AxisDependency axisDependency) {
        mAxisDependency = axisDependency;
        mDrawAxisLine = true;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /** setPosition */
    public void j0(YAxisLabelPosition position) {
        mPosition = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
    }

    /** setDrawZeroLine */
    public void j0(boolean draw) {
        mDrawZeroLine = draw;
    }

    /** setDrawZeroLine (other build) */
    public void i0(boolean draw) {
        mDrawZeroLine = draw;
    }
}
