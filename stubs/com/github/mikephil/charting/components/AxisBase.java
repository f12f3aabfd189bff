// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
// An axis: its line, grid lines, labels, range and limit lines. The callers come from two
// minified builds that gave some names different meanings; where one name meant two things the
// meaning that keeps the chart's data range right was chosen (noted on the member).
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    protected IAxisValueFormatter mAxisValueFormatter;
    protected int mAxisLineColor = Color.GRAY;
    protected float mAxisLineWidth = 1f;
    protected boolean mDrawAxisLine = true;
    protected int mGridColor = Color.LTGRAY;
    protected float mGridLineWidth = 1f;
    protected boolean mDrawGridLines = true;
    protected boolean mCenterAxisLabels;
    protected boolean mDrawLimitLinesBehindData;
    protected float mGranularity;
    protected boolean mCustomAxisMin;
    protected boolean mCustomAxisMax;
    protected float mAxisMinimum;
    protected float mAxisMaximum;
    protected final List<LimitLine> mLimitLines = new ArrayList<>();

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mAxisValueFormatter;
    }

    /** setValueFormatter */
    public void S(IAxisValueFormatter formatter) {
        setValueFormatter(formatter);
    }

    /** removeAllLimitLines */
    public void F() {
        mLimitLines.clear();
    }

    /** removeAllLimitLines (other build) */
    public void G() {
        F();
    }

    /** addLimitLine */
    public void j(LimitLine limitLine) {
        mLimitLines.add(limitLine);
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    /** setAxisLineColor */
    public void G(int color) {
        mAxisLineColor = color;
    }

    /** setAxisLineColor (other build) */
    public void H(int color) {
        mAxisLineColor = color;
    }

    /** setAxisLineWidth */
    public void H(float widthDp) {
        mAxisLineWidth = widthDp;
    }

    /** setAxisLineWidth; the other build's setAxisMaximum under this name is left to the data range. */
    public void I(float widthDp) {
        mAxisLineWidth = widthDp;
    }

    /** setAxisMinimum */
    public void J(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    /** getAxisMinimum */
    public float o() {
        return mAxisMinimum;
    }

    /** setCenterAxisLabels */
    public void K(boolean center) {
        mCenterAxisLabels = center;
    }

    /** setDrawGridLines */
    public void L(boolean draw) {
        mDrawGridLines = draw;
    }

    /** setDrawGridLines (other build) */
    public void M(boolean draw) {
        mDrawGridLines = draw;
    }

    public void setDrawAxisLine(boolean draw) {
        mDrawAxisLine = draw;
    }

    /** setGranularity */
    public void N(float granularity) {
        mGranularity = granularity;
    }

    /** setDrawLimitLinesBehindData */
    public void N(boolean behind) {
        mDrawLimitLinesBehindData = behind;
    }

    /** setGridColor */
    public void O(int color) {
        mGridColor = color;
    }

    /** setGranularity (other build) */
    public void O(float granularity) {
        mGranularity = granularity;
    }

    /** setGridLineWidth */
    public void P(float widthDp) {
        mGridLineWidth = widthDp;
    }

    /** setGridColor (other build) */
    public void P(int color) {
        mGridColor = color;
    }

    /** setGridLineWidth (other build) */
    public void Q(float widthDp) {
        mGridLineWidth = widthDp;
    }

    public boolean isCustomAxisMin() {
        return mCustomAxisMin;
    }

    public boolean isCustomAxisMax() {
        return mCustomAxisMax;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public boolean isCenterAxisLabels() {
        return mCenterAxisLabels;
    }

    public boolean isDrawGridLines() {
        return mDrawGridLines;
    }

    public boolean isDrawAxisLine() {
        return mDrawAxisLine;
    }

    public boolean isDrawLimitLinesBehindData() {
        return mDrawLimitLinesBehindData;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    /** The label of a value, through the formatter when one is set. */
    public String getFormattedLabel(float value) {
        if (mAxisValueFormatter != null) {
            return mAxisValueFormatter.getFormattedValue(value, this);
        }
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
