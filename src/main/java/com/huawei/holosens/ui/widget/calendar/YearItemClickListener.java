/*
 * Forwards a click on a year cell to YearListAdapter with the cell's holder, so the adapter reads
 * the holder's position when the click happens.
 */
package com.huawei.holosens.ui.widget.calendar;

import android.view.View;

class YearItemClickListener implements View.OnClickListener {
    public final YearListAdapter adapter;
    public final MonthItemVH itemVH;

    public YearItemClickListener(YearListAdapter adapter, MonthItemVH itemVH) {
        this.adapter = adapter;
        this.itemVH = itemVH;
    }

    // 点击防抖与埋点由切面在编译时织入
    @Override
    public void onClick(View v) {
        adapter.handleItemClick(v, itemVH);
    }

}
