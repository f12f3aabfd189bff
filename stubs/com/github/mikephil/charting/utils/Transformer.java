// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
// Maps chart values to pixels of the content area for the visible X window and the Y range:
// k(points) maps x,y pairs in place, p(rect) maps a rectangle in place.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {

    protected final ViewPortHandler mViewPortHandler;
    private float xMin;
    private float xRange = 1f;
    private float yMin;
    private float yRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrix(float xMin, float xRange, float yMin, float yRange) {
        this.xMin = xMin;
        this.xRange = xRange <= 0f ? 1f : xRange;
        this.yMin = yMin;
        this.yRange = yRange <= 0f ? 1f : yRange;
    }

    public float toPixelX(float x) {
        RectF c = mViewPortHandler.getContentRect();
        return c.left + (x - xMin) / xRange * c.width();
    }

    public float toPixelY(float y) {
        RectF c = mViewPortHandler.getContentRect();
        return c.bottom - (y - yMin) / yRange * c.height();
    }

    public float toValueX(float pixelX) {
        RectF c = mViewPortHandler.getContentRect();
        return xMin + (pixelX - c.left) / c.width() * xRange;
    }

    public void k(float[] points) {
        for (int i = 0; i + 1 < points.length; i += 2) {
            points[i] = toPixelX(points[i]);
            points[i + 1] = toPixelY(points[i + 1]);
        }
    }

    public void p(RectF rect) {
        rect.left = toPixelX(rect.left);
        rect.right = toPixelX(rect.right);
        float top = toPixelY(rect.top);
        float bottom = toPixelY(rect.bottom);
        rect.top = Math.min(top, bottom);
        rect.bottom = Math.max(top, bottom);
    }
}
