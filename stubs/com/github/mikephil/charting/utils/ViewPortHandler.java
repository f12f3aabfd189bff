// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
// The content area of the chart, in pixels: A(x) whether x is not left of it, B(x) whether x is
// not right of it, j() its top, f() its bottom.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    protected final RectF mContentRect = new RectF();

    public void setContentRect(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public boolean A(float x) {
        return mContentRect.left <= x + 1f;
    }

    public boolean B(float x) {
        return mContentRect.right >= x - 1f;
    }

    public float j() {
        return mContentRect.top;
    }

    public float f() {
        return mContentRect.bottom;
    }
}
