/*
 * Wraps a chart line data set for one channel and styles its count label so the leading number is
 * drawn larger, bold and black.
 */
package com.huawei.holosens.ui.devices.heatmap.data.model;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.data.LineDataSet;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.mine.linestatistics.data.DataWrapper;
import com.huawei.holosens.utils.ResUtils;

public class TimeHeatDataWrapper extends DataWrapper<LineDataSet> {

    public TimeHeatDataWrapper(int index, @NonNull Channel c, int count, int max, LineDataSet set) {
        super(index, c, count, max, set);
    }

    @Override
    public CharSequence getCountStr() {
        // The styled range is the first length characters, so the format string must put the
        // number at its very start. For example, count 125 gives length 3 and styles characters 0
        // to 2, and count -5 gives length 2, which covers the sign.
        String source = ResUtils.getFormattedString(R.string.device_single_num, getCount());
        SpannableString str = new SpannableString(source);
        final int length = String.valueOf(getCount()).length();
        // INCLUSIVE_EXCLUSIVE spans grow with text inserted at their start but not with text
        // inserted at their end.
        str.setSpan(new AbsoluteSizeSpan(ResUtils.getDimensionPixelSize(R.dimen.sp_16)), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.black)), 0, length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return str;
    }
}
