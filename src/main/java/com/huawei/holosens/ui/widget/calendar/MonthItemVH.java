/*
 * Holds the content text view of an item_month_list cell; the month and year adapters both use it
 * for labels and the selected highlight.
 */
package com.huawei.holosens.ui.widget.calendar;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

public class MonthItemVH extends RecyclerView.ViewHolder {
    public TextView mTvContent;

    public MonthItemVH(@NonNull View itemView) {
        super(itemView);
        mTvContent = itemView.findViewById(R.id.tv_content);
    }
}
