/*
 * Binds each StatisticItem to a row of the people statistic list, showing its date with its enter
 * and leave counts, and stripes the rows by position.
 */
package com.huawei.holosens.main.fragment.home.statistic;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

import java.util.ArrayList;

public class PeopleStatisticAdapter extends BaseQuickAdapter<StatisticItem, BaseViewHolder> {

    public PeopleStatisticAdapter() {
        // Starts with an empty list, and the rows come from later data calls on the adapter.
        super(R.layout.item_people_statistic, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, StatisticItem item) {
        // Even layout positions (0, 2, ...) get the item_bg colour and odd ones get white.
        if (helper.getLayoutPosition() % 2 == 0) {
            helper.setBackgroundResource(R.id.layout_people_statistic, R.color.item_bg);
        } else {
            helper.setBackgroundResource(R.id.layout_people_statistic, R.color.white);
        }
        helper.setText(R.id.tv_date, item.getDate())
                .setText(R.id.tv_in_count, String.valueOf(item.getEnterCount()))
                .setText(R.id.tv_out_count, String.valueOf(item.getLeaveCount()));
    }
}
