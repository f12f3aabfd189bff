/*
 * A DataWrapper whose payload is an MPAndroidChart BarDataSet. getCountStr formats the count into
 * the legend text and styles its leading characters as the number.
 */
package com.huawei.holosens.ui.mine.linestatistics.data;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.data.BarDataSet;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.ResUtils;

public class LineStatisticsDataWrapper extends DataWrapper<BarDataSet> {
    public LineStatisticsDataWrapper(int position,
                                     @NonNull Channel channel,
                                     int intelliStatus,
                                     int count,
                                     BarDataSet data) {
        super(position, channel, intelliStatus, count, data);
    }

    @Override
    public CharSequence getCountStr() {
        // The count is formatted into the line_statistics_count string resource.
        String countText = ResUtils.getFormattedString(R.string.line_statistics_count, getCount());

        SpannableString spannableString = new SpannableString(countText);
        // The styled range is as many leading characters as the decimal count has digits. For
        // example, count 1234 gives 4 and count -5 gives 2. The styling lands on the number when
        // the formatted text begins with it.
        int numLength = String.valueOf(getCount()).length();

        // The first numLength characters are set to the sp_16 dimension size, bold and black.
        // INCLUSIVE_EXCLUSIVE extends the spans to text inserted at the start of the range but not
        // at its end.
        spannableString.setSpan(new AbsoluteSizeSpan(ResUtils.getDimensionPixelSize(R.dimen.sp_16)), 0, numLength,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, numLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.black)), 0, numLength,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }
}
