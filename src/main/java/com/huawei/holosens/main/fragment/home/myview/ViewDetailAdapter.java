/*
 * Shows each ViewChannelBean of the view-edit list as one item_view_detail row, binding only the
 * channel name, starting from an empty list that callers later replace or edit.
 */
package com.huawei.holosens.main.fragment.home.myview;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holosens.R;

import java.util.ArrayList;

public class ViewDetailAdapter extends BaseQuickAdapter<ViewChannelBean, BaseViewHolder> {

    public ViewDetailAdapter() {
        super(R.layout.item_view_detail, new ArrayList());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ViewChannelBean bean) {
        holder.setText(R.id.tv_channel_name, bean.getChannel_name());
    }
}
