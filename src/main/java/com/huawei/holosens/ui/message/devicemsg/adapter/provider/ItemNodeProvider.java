/*
 * Base class for the tree's row providers. It indents each ItemNode row by its level, sets the
 * name, and then hands the row to bindExtra, which subclasses override for their own views.
 */
package com.huawei.holosens.ui.message.devicemsg.adapter.provider;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.utils.ScreenUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 公用组织结构提供者
 */
public class ItemNodeProvider extends BaseNodeProvider {
    /**
     * One indentation step: 18 dp converted to pixels.
     */
    public final int indentWidth = ScreenUtils.dip2px(18.0F);
    @Override
    public int getItemViewType() {
        // Placeholders; each registered subclass supplies its own type and layout.
        return -1;
    }

    @Override
    public int getLayoutId() {
        return -1;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull BaseNode item) {
        if (item instanceof ItemNode) {
            ItemNode data = (ItemNode) item;
            // 设置左边距缩进
            helper.getView(R.id.ll_org_device_element).setPadding(data.getLevel() * indentWidth, 0, 0, 0);

            helper.setText(R.id.tv_name, data.getName());

            bindExtra(helper, data);
        }
    }

    /**
     * Called at the end of convert, after the name and indentation are set; it does nothing here.
     */
    public void bindExtra(BaseViewHolder helper, ItemNode item) {

    }
}
