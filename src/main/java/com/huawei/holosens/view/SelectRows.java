/*
 * Static helpers that build plain option sheets in code: a white vertical column, full-width rows
 * of centred black text added to it, and a dialog window moved to the bottom of the screen.
 */
package com.huawei.holosens.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The rows of the older screens' option sheets (select, three-select, device type, device more).
 */
final class SelectRows {
    private SelectRows() {
    }

    static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        return layout;
    }

    static TextView add(LinearLayout layout, CharSequence text, View.OnClickListener listener) {
        TextView row = new TextView(layout.getContext());
        // 16 dp turned into pixels, e.g. a density of 2.0 gives 32 px of padding on each side.
        int padding = (int) (16 * layout.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.BLACK);
        row.setText(text);
        row.setOnClickListener(listener);
        layout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Returns the row so callers can set its id or layout params afterwards.
        return row;
    }

    static void toBottom(Window window) {
        // With no window nothing is changed.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
