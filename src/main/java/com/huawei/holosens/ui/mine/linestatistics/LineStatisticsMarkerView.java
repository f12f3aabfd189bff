/*
 * Fills the chart's tap popup with a time label and a small legend list of color, channel name and
 * count for the tapped position. The overridden refresh method passes a value read from the tapped
 * entry through the shared XAxisTimeValueFormatter. It then fills the legend either from the
 * single highlighted data set, for detail application types, or from every data set at that
 * position. Finally it stores the highlight coordinates that getOffset uses to place the popup.
 * channelNameMap must be set by the caller for names to appear.
 */
package com.huawei.holosens.ui.mine.linestatistics;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.heatmap.XAxisTimeValueFormatter;
import com.huawei.holosens.ui.mine.intelligent.Application;
import com.huawei.holosens.ui.mine.linestatistics.adapter.MarkerViewLegendAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.Triple;

public class LineStatisticsMarkerView extends MarkerView {
    public final Context context;
    public final XAxisTimeValueFormatter timeFormatter;
    public final TextView timeText;
    public final RecyclerView legendRecycler;

    public final Chart<?> chart;
    public float highlightX;
    public float highlightY;
    public final int applicationType;

    public final MarkerViewLegendAdapter legendAdapter;
    public HashMap<Integer, String> channelNameMap;

    public LineStatisticsMarkerView(Context context, XAxisTimeValueFormatter timeFormatter, Chart<?> chart,
                                    @Application.Type int applicationType) {
        super(context, R.layout.view_line_statistics_marker);
        this.context = context;
        this.timeFormatter = timeFormatter;
        this.chart = chart;
        this.applicationType = applicationType;
        this.timeText = findViewById(R.id.tv_time);
        this.legendRecycler = findViewById(R.id.recycler_view);
        this.legendRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        this.legendAdapter = new MarkerViewLegendAdapter(applicationType);
        this.legendRecycler.setAdapter(this.legendAdapter);
    }

    @Override
    public void b(Entry e, Highlight highlight) {
        String time = timeFormatter.getFormattedValue(e.f());
        // When the formatter's dimension is 4, the week-day abbreviation prefix string is put
        // before the formatted time.
        if (timeFormatter.getDateDimension() == 4) {
            time = context.getString(R.string.week_day_abbr_prefix) + time;
        }
        // 详情使用时间段的说法
        String timeText = Application.isDetailType(this.applicationType) ? context.getString(R.string.line_statistics_marker_view_time, time) :
                context.getString(R.string.single_date, time);
        this.timeText.setText(timeText);

        // 详情只显示高亮的数据集，否则显示该位置上所有数据集的值
        if (Application.isDetailType(applicationType)) {
            updateLegendForHighlight(e, highlight);
        } else {
            updateLegendForEntry(e.f());
        }

        // getOffset reads these two stored values, so they must be refreshed on every update
        // before the base call.
        highlightX = highlight.e();
        highlightY = highlight.f();
        super.b(e, highlight);
    }

    public final Triple<Integer, String, String> createLegendEntry(int index, IDataSet<? extends Entry> dataSet, Entry entry) {
        // Names are looked up by data-set index, so channelNameMap keys must follow the order of
        // the chart's data sets; with no map the name is an empty string. The count shown is a
        // number read from the entry, truncated to int.
        String name = channelNameMap != null ? channelNameMap.get(index) : "";
        return new Triple<>(dataSet.getColor(), name, String.valueOf((int) entry.c()));
    }

    public final void updateLegendForEntry(float targetX) {
        List<? extends IDataSet<? extends Entry>> dataSets = this.chart.getData().g();
        List<Triple<Integer, String, String>> legendList = new ArrayList<>();
        for (int i = 0; i < dataSets.size(); i++) {
            IDataSet<? extends Entry> dataSet = dataSets.get(i);
            // One row per data set, in data-set order, each using the entry that set returns for
            // targetX.
            legendList.add(createLegendEntry(i, dataSet, dataSet.o0(targetX, 0)));
        }

        legendAdapter.setNewData(legendList);
    }

    public final void updateLegendForHighlight(Entry entry, Highlight highlight) {
        IDataSet<? extends Entry> dataSet = this.chart.getData().e(highlight.d());
        // Only the highlighted set is shown; the index from the highlight both fetches the set and
        // looks up its name.
        legendAdapter.setNewData(Collections.singletonList(createLegendEntry(highlight.d(), dataSet, entry)));
    }

    @Override
    public MPPointF getOffset() {
        // The popup is centred on the highlight unless it would overflow the right edge, in which
        // case its right side is aligned with the chart's edge. Example: popup width 200, chart
        // width 1000, highlightX 950 leaves 50 of space, which is less than the half-width 100, so
        // x = -200 + 50 = -150.
        float x = getWidth() / 2f;
        if (chart.getWidth() - highlightX < x) {
            float offsetWidth = chart.getWidth() - highlightX;
            x = -getWidth() + offsetWidth;
        } else {
            x = -x;
        }

        // Non-detail types shift up by highlightY; detail types shift up by the popup's own
        // height.
        float y = -highlightY;
        if (Application.isDetailType(this.applicationType)) {
            y = -getHeight();
        }
        return new MPPointF(x, y);
    }

    public void setChannelNameMap(HashMap<Integer, String> channelNameMap) {
        this.channelNameMap = channelNameMap;
    }
}
