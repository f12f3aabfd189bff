// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends BaseDataSet<Entry> implements ILineDataSet {

    public enum Mode {
        LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER
    }

    /**
     * Defaults of 1 and 4 differ from MPAndroidChart, whose line width starts at 2.5 and circle
     * radius at 8.
     */
    private float mLineWidth = 1f;
    private float mCircleRadius = 4f;
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;
    private boolean mDrawFilled;
    private Drawable mFillDrawable;
    private IFillFormatter mFillFormatter;
    private float mHighlightLineWidth = 0.5f;
    private Mode mMode = Mode.LINEAR;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** setLineWidth */
    public void p1(float widthDp) {
        // Stores the width as given; MPAndroidChart clamps it to 0–10 and converts it to pixels
        // first.
        mLineWidth = widthDp;
    }

    /** setLineWidth (other build) */
    public void i1(float widthDp) {
        mLineWidth = widthDp;
    }

    /** setCircleRadius */
    public void q1(float radiusDp) {
        // Stores any radius; MPAndroidChart ignores one below 1 and converts the rest to pixels.
        mCircleRadius = radiusDp;
    }

    /** setCircleRadius (other build) */
    public void j1(float radiusDp) {
        mCircleRadius = radiusDp;
    }

    /** setDrawCircleHole */
    public void r1(boolean draw) {
        mDrawCircleHole = draw;
    }

    /** setDrawCircleHole (other build) */
    public void k1(boolean draw) {
        mDrawCircleHole = draw;
    }

    /** setDrawCircles */
    public void l1(boolean draw) {
        mDrawCircles = draw;
    }

    /** setDrawCircles (other build) */
    public void e1(boolean draw) {
        mDrawCircles = draw;
    }

    /** setHighlightLineWidth */
    public void m1(float widthDp) {
        mHighlightLineWidth = widthDp;
    }

    /** setHighlightLineWidth (other build) */
    public void f1(float widthDp) {
        mHighlightLineWidth = widthDp;
    }

    /** setDrawFilled */
    public void n1(boolean filled) {
        mDrawFilled = filled;
    }

    /** setDrawFilled (other build) */
    public void g1(boolean filled) {
        mDrawFilled = filled;
    }

    /** setFillFormatter */
    public void s1(IFillFormatter formatter) {
        mFillFormatter = formatter;
    }

    /** setFillFormatter (other build) */
    public void l1(IFillFormatter formatter) {
        mFillFormatter = formatter;
    }

    /** setMode */
    public void t1(Mode mode) {
        mMode = mode;
    }

    /** setMode (other build) */
    public void m1(Mode mode) {
        mMode = mode;
    }

    /** setFillDrawable */
    public void o1(Drawable drawable) {
        mFillDrawable = drawable;
    }

    /** setFillDrawable (other build) */
    public void h1(Drawable drawable) {
        mFillDrawable = drawable;
    }

    public Mode getMode() {
        return mMode;
    }

    @Override
    public float Q() {
        return mCircleRadius;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    @Override
    public Drawable getFillDrawable() {
        return mFillDrawable;
    }

    @Override
    public IFillFormatter getFillFormatter() {
        return mFillFormatter;
    }

    @Override
    public float getHighlightLineWidth() {
        return mHighlightLineWidth;
    }
}
