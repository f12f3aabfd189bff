package com.huawei.holosens.ui.mine.settings.help;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.settings.help.data.model.DocumentListBean;

/**
 * The help center's document classes, one row each; a tap opens the class's page.
 */
public class HelpCenterAdapter extends BaseQuickAdapter<DocumentListBean.DocumentBean, BaseViewHolder> {

    public HelpCenterAdapter() {
        super(R.layout.item_help_center);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DocumentListBean.DocumentBean item) {
        holder.setText(R.id.tv_name, item.getClassifyName());
    }
}
