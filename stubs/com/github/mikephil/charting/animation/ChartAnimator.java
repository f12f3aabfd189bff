// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
// The chart does not animate: both phases stay at 1. a() is the X phase, b() the Y phase.
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float a() {
        return mPhaseX;
    }

    public float b() {
        return mPhaseY;
    }
}
