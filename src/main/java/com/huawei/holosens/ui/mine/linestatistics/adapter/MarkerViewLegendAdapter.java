/*
 * Binds marker legend rows, each item a Triple of color int, name and count text. When
 * Application.needsAlignedLegend(legendType) holds, every row uses one shared name width, computed
 * once by measureNameWidth and cached in nameWidth, so the counts line up. Otherwise each row caps
 * its own name at maxWidth minus that row's count width. setNewInstance clears the cache so that
 * new data is measured again on the next bind.
 */
package com.huawei.holosens.ui.mine.linestatistics.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.intelligent.Application;
import com.huawei.holosens.utils.ResUtils;

import java.util.List;

import kotlin.Triple;

public class MarkerViewLegendAdapter extends BaseQuickAdapter<Triple<Integer, String, String>, BaseViewHolder> {
    /**
     * -1 means not measured yet. Any other value is reused by later binds until new data is set.
     */
    public int nameWidth = -1;

    public int legendType;

    /**
     * The width budget for name plus count on one row, read from a dimension resource when the
     * adapter is created.
     */
    public int maxWidth = ResUtils.getDimensionPixelSize(R.dimen.dp_234);

    public MarkerViewLegendAdapter(int legendType) {
        super(R.layout.item_marker_view_legend);
        this.legendType = legendType;
    }

    /**
     * Measures a common name width for all items once; reset when new data is set.
     */
    public final void measureNameWidth(TextView tvName, TextView tvCount) {
        if (nameWidth != -1) {
            return;
        }

        int width = 0;
        // Clears limits left by an earlier setWidth on this recycled view, so the measurement
        // gives each name's natural width.
        tvName.setMinWidth(0);
        tvName.setMaxWidth(Integer.MAX_VALUE);
        for (Triple<Integer, String, String> item : getData()) {
            tvCount.setText(item.getThird());
            // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the full unwrapped
            // text width.
            tvCount.measure(0, 0);
            tvName.setText(item.getSecond());
            tvName.measure(0, 0);

            // Example with maxWidth 600: names 200 and 300 with counts of 100 give width 300. If a
            // later row has name 550 and count 100, the total 650 exceeds 600. Width becomes 500
            // and measuring stops there, discarding the earlier maximum.
            if (tvName.getMeasuredWidth() + tvCount.getMeasuredWidth() > maxWidth) {
                width = maxWidth - tvCount.getMeasuredWidth();
                break;
            } else {
                width = Math.max(width, tvName.getMeasuredWidth());
            }
        }
        // With empty data the width stays 0.
        nameWidth = width;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Triple<Integer, String, String> item) {
        CardView cvLegend = (CardView) helper.getView(R.id.cv_legend);
        cvLegend.setCardBackgroundColor(item.getFirst());

        TextView tvName = (TextView) helper.getView(R.id.tv_name);
        TextView tvCount = (TextView) helper.getView(R.id.tv_count);
        if (Application.needsAlignedLegend(legendType)) {
            measureNameWidth(tvName, tvCount);
            // TextView.setWidth fixes both minimum and maximum, so short names are padded and long
            // ones limited to the shared width.
            tvName.setWidth(nameWidth);
            tvName.setText(item.getSecond());
            tvCount.setText(item.getThird());
        } else {
            tvCount.setText(item.getThird());
            // The count is measured first because its width decides how much room the name gets.
            // For example, maxWidth 600 and count 120 cap the name at 480.
            tvCount.measure(0, 0);
            tvName.setText(item.getSecond());
            tvName.setMaxWidth(maxWidth - tvCount.getMeasuredWidth());
        }
    }

    @Override
    public void setNewInstance(@Nullable List<Triple<Integer, String, String>> data) {
        super.setNewInstance(data);
        // Cleared after super.setNewInstance so that the next bound row measures the new items again.
        nameWidth = -1;
    }
}
