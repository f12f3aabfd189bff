// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
// Draws a chart's data sets, its highlights and extras on a canvas.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.highlight.Highlight;

public abstract class DataRenderer {

    public abstract void drawData(Canvas c);

    public abstract void drawHighlighted(Canvas c, Highlight[] indices);

    public void drawExtras(Canvas c) {
    }

    /** Places each highlight where its entry is drawn, for the marker. */
    public abstract void placeHighlights(Highlight[] indices);
}
