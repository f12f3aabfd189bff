// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
// The shared part of the bar and line data sets. The callers come from two minified builds, so
// several setters have two names (one per build).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a bar or line set's entries, colours and drawing flags, with x and y bounds that
 * calcMinMax rebuilds on construction, i1 and W0() (empty entries leave them at ±Float.MAX_VALUE);
 * z0 cycles colours by index, and o0 scans for the entry nearest in x, ties by nearest y.
 */
public abstract class BaseDataSet<T extends Entry> implements IDataSet<T> {

    protected List<T> mEntries;
    protected final String mLabel;
    protected final List<Integer> mColors = new ArrayList<>();
    protected boolean mDrawValues = true;
    protected boolean mDrawIcons;
    protected int mValueTextColor = Color.BLACK;
    protected float mValueTextSize = 10f;
    protected int mHighLightColor = Color.rgb(255, 187, 115);
    protected ValueFormatter mValueFormatter;
    /**
     * Fixed at LEFT with no setter, unlike MPAndroidChart, whose data sets can choose the right
     * axis.
     */
    protected final YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    protected float mYMin;
    protected float mYMax;
    protected float mXMin;
    protected float mXMax;

    protected BaseDataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<>() : entries;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
        calcMinMax();
    }

    @Override
    public void calcMinMax() {
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        for (T e : mEntries) {
            mYMin = Math.min(mYMin, e.getY());
            mYMax = Math.max(mYMax, e.getY());
            mXMin = Math.min(mXMin, e.getX());
            mXMax = Math.max(mXMax, e.getX());
        }
    }

    /** setValues */
    public void i1(List<T> entries) {
        mEntries = entries;
        calcMinMax();
    }

    /** notifyDataSetChanged */
    public void W0() {
        calcMinMax();
    }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    /** setColor */
    public void Y0(int color) {
        setColor(color);
    }

    /** setColor (other build) */
    public void R0(int color) {
        setColor(color);
    }

    /** setColors(colors, alpha) */
    public void Z0(int[] colors, int alpha) {
        mColors.clear();
        for (int color : colors) {
            mColors.add(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    /** setColors(colors, alpha) (other build) */
    public void S0(int[] colors, int alpha) {
        Z0(colors, alpha);
    }

    /** setDrawIcons */
    public void a1(boolean draw) {
        mDrawIcons = draw;
    }

    /** setDrawIcons (other build) */
    public void T0(boolean draw) {
        mDrawIcons = draw;
    }

    /** setDrawValues */
    public void b1(boolean draw) {
        mDrawValues = draw;
    }

    /** setDrawValues (other build) */
    public void U0(boolean draw) {
        mDrawValues = draw;
    }

    /** setValueTextColor */
    public void c1(int color) {
        mValueTextColor = color;
    }

    /** setValueTextColor (other build) */
    public void V0(int color) {
        mValueTextColor = color;
    }

    /** setValueTextSize (other build) */
    public void W0(int sizeDp) {
        // Stored as given, unlike MPAndroidChart's setValueTextSize, which converts the dp size to
        // pixels.
        mValueTextSize = sizeDp;
    }

    /**
     * setHighLightColor. One build calls this name with a text size (16); the highlight colour
     * meaning of the other build was kept.
     */
    public void d1(int color) {
        mHighLightColor = color;
    }

    /** setHighLightColor (other build) */
    public void k1(int color) {
        mHighLightColor = color;
    }

    /** setValueFormatter */
    public void I(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public int getColor() {
        return mColors.get(0);
    }

    @Override
    public List<Integer> getColors() {
        return mColors;
    }

    @Override
    public int z0(int index) {
        return mColors.get(index % mColors.size());
    }

    @Override
    public float getYMin() {
        return mYMin;
    }

    @Override
    public float getYMax() {
        return mYMax;
    }

    @Override
    public float getXMin() {
        return mXMin;
    }

    @Override
    public float getXMax() {
        return mXMax;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    @Override
    public int getValueTextColor() {
        return mValueTextColor;
    }

    @Override
    public float getValueTextSize() {
        return mValueTextSize;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    @Override
    public int getHighLightColor() {
        return mHighLightColor;
    }

    @Override
    public T h(int index) {
        return mEntries.get(index);
    }

    @Override
    public YAxis.AxisDependency i0() {
        return mAxisDependency;
    }

    @Override
    public YAxis.AxisDependency H0() {
        return mAxisDependency;
    }

    @Override
    public T o0(float xValue, float closestToY) {
        T best = null;
        for (T e : mEntries) {
            if (best == null || Math.abs(e.getX() - xValue) < Math.abs(best.getX() - xValue)
                    || (e.getX() == best.getX() && Math.abs(e.getY() - closestToY) < Math.abs(best.getY() - closestToY))) {
                best = e;
            }
        }
        return best;
    }

    @Override
    public T u(float xValue, float closestToY) {
        return o0(xValue, closestToY);
    }

    @Override
    public boolean N0() {
        return true;
    }
}
