/*
 * Marker drawn over a highlighted chart entry, filling two text views. The x-axis formatter passed
 * to the constructor turns the entry's e.f() value into the first text, and e.c() becomes an
 * integer count.
 */
package com.huawei.holosens.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.huawei.holosens.App;
import com.huawei.holosens.R;

@SuppressLint("ViewConstructor")
public class ChartPopoverView extends MarkerView {
    private TextView mTvCountTip;
    private TextView mTvTimeTip;
    private final IAxisValueFormatter mXAxisValueFormatter;

    public ChartPopoverView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.custom_marker_view);
        mXAxisValueFormatter = xAxisValueFormatter;
        mTvTimeTip = findViewById(R.id.tv_time_tip);
        mTvCountTip = findViewById(R.id.tv_count_tip);
    }

    @Override
    public MPPointF getOffset() {
        // Moves the marker left by half its width and up by its full height, so a 200 by 80 view
        // gets (-100, -80) and sits centred above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Passes null as the axis, so the formatter must not depend on it; super.refreshContent
        // runs last, after both texts are set.
        mTvTimeTip.setText(App.getContext()
                .getString(R.string.chart_tip, mXAxisValueFormatter.getFormattedValue(e.f(), null)));
        // The cast drops any fraction, so 12.7 shows as 12.
        mTvCountTip.setText(String.valueOf((int) e.c()));
        super.refreshContent(e, highlight);
    }
}
