// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
// The rectangles of one bar data set in chart values, four floats a bar (left, top, right,
// bottom) in b. b(phaseX, phaseY) sets the phases, g(i) the set index, h(..) inversion, f(..)
// the bar width, e(set) fills it, c() is the number of floats filled.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer {

    public final float[] b;
    protected int index;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected int dataSetIndex;
    protected boolean inverted;
    protected float barWidth = 1f;

    public BarBuffer(int size) {
        b = new float[size];
    }

    public void b(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void g(int dataSetIndex) {
        this.dataSetIndex = dataSetIndex;
    }

    public void h(boolean inverted) {
        this.inverted = inverted;
    }

    public void f(float barWidth) {
        this.barWidth = barWidth;
    }

    public int c() {
        return index;
    }

    public void e(IBarDataSet data) {
        index = 0;
        float size = Math.min((float) Math.ceil(data.getEntryCount() * phaseX), data.getEntryCount());
        float half = barWidth / 2f;
        for (int i = 0; i < size && index + 3 < b.length; i++) {
            BarEntry e = data.h(i);
            float y = e.getY();
            float top = (y >= 0 ? y : 0) * phaseY;
            float bottom = (y <= 0 ? y : 0) * phaseY;
            if (inverted) {
                float t = top;
                top = bottom;
                bottom = t;
            }
            b[index++] = e.getX() - half;
            b[index++] = top;
            b[index++] = e.getX() + half;
            b[index++] = bottom;
        }
    }
}
