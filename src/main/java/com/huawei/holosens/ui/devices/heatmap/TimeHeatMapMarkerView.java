/*
 * Shows the time label and heat value of a highlighted chart entry in a pop-up that stays inside
 * the line chart. refreshContent fills both texts through the shared x-axis formatter and saves
 * the highlight's draw position. getOffset reads that position next, so each offset reflects the
 * latest refresh.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.huawei.holosens.R;

/**
 * Pop-up window
 */
@SuppressLint("ViewConstructor")
public class TimeHeatMapMarkerView extends MarkerView {
    private final TextView mTvTime;

    private final TextView mTvHeat;

    private final LineChart mLineChart;

    private final XAxisTimeValueFormatter mTimeValueFormatter;

    private final Context mContext;

    private float mHighlightDrawX;

    private float mHighlightDrawY;

    public TimeHeatMapMarkerView(Context context, XAxisTimeValueFormatter timeValueFormatter, LineChart lineChart) {
        super(context, R.layout.time_heat_map_marker_view);
        this.mContext = context;
        this.mTimeValueFormatter = timeValueFormatter;
        this.mLineChart = lineChart;
        mTvTime = findViewById(R.id.tv_time);
        mTvHeat = findViewById(R.id.tv_heat);
    }

    @Override
    public MPPointF getOffset() {
        float x = -getWidth() / 2f;
        // Keep the marker inside the chart near its right edge
        if (mLineChart.getWidth() - mHighlightDrawX < getWidth() / 2f) {
            // Example: a 1000 px chart, a highlight at x 950 and a 200 px marker leave 50 px,
            // which is under half the marker, so x = -200 + 50 = -150 and the marker's right edge
            // meets the chart edge.
            x = -getWidth() + (mLineChart.getWidth() - mHighlightDrawX);
        }
        return new MPPointF(x, -getHeight() - mHighlightDrawY);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String time = mTimeValueFormatter.getFormattedValue(e.getX());
        if (mTimeValueFormatter.getDateDimension() == 4) {
            time = mContext.getString(R.string.week_day_abbr_prefix) + time;
        }
        mTvTime.setText(time);
        mTvHeat.setText(String.valueOf(e.getY()));
        mHighlightDrawY = highlight.getDrawY();
        mHighlightDrawX = highlight.getDrawX();
        // This call comes last because MarkerView.refreshContent measures and lays out the view,
        // so getOffset sees the size of the new text.
        super.refreshContent(e, highlight);
    }
}
