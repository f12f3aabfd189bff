// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
// A horizontal line at a value: s(..) its width in dp, r(..) its colour, j(..) or
// enableDashedLine(..) makes it dashed.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

public class LimitLine extends ComponentBase {

    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private int lineColor = Color.RED;
    private DashPathEffect dashPathEffect;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public void s(float widthDp) {
        lineWidth = widthDp;
    }

    public void r(int color) {
        lineColor = color;
    }

    public void j(float lineLength, float spaceLength, float phase) {
        enableDashedLine(lineLength, spaceLength, phase);
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getLineColor() {
        return lineColor;
    }

    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }
}
