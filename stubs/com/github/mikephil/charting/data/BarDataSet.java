// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends BaseDataSet<BarEntry> implements IBarDataSet {

    private int mHighLightAlpha = 120;
    private float mBarBorderWidth;
    private int mBarBorderColor = Color.BLACK;
    private int mBarShadowColor = Color.rgb(215, 215, 215);

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** setHighLightAlpha */
    public void o1(int alpha) {
        mHighLightAlpha = alpha;
    }

    /** setHighLightAlpha (other build) */
    public void h1(int alpha) {
        mHighLightAlpha = alpha;
    }

    @Override
    public int getHighLightAlpha() {
        return mHighLightAlpha;
    }

    @Override
    public float D() {
        return mBarBorderWidth;
    }

    @Override
    public int X() {
        return mBarBorderColor;
    }

    @Override
    public int A0() {
        return mBarShadowColor;
    }
}
