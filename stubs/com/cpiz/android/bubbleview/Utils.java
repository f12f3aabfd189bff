// Small replacement for BubbleView's Utils (not served). d(view) is its minified name as called:
// how much taller the window is than the screen height the display reports (the navigation bar's
// share that the display height leaves out), 0 when not larger.
package com.cpiz.android.bubbleview;

import android.view.View;

public class Utils {

    private Utils() {
    }

    public static int d(View view) {
        int rootHeight = view.getRootView().getHeight();
        int displayHeight = view.getResources().getDisplayMetrics().heightPixels;
        return Math.max(0, rootHeight - displayHeight);
    }
}
