// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public final class Utils {

    private Utils() {
    }

    /** Converts density-independent pixels to pixels. */
    public static float e(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
