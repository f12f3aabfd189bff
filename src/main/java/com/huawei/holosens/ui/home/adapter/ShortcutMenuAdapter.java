/*
 * Binds each shortcut menu entry to one row of the shortcut list layout, showing the entry's title
 * as text and its resource id as the image.
 */
package com.huawei.holosens.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.home.ShortcutMenu;

public class ShortcutMenuAdapter extends BaseQuickAdapter<ShortcutMenu, BaseViewHolder> {
    public ShortcutMenuAdapter() {
        super(R.layout.item_shortcut_menu_list);
    }

    @Override
    public void convert(BaseViewHolder helper, ShortcutMenu item) {
        // Both setters return the holder, so the text and image updates chain on the same view
        // holder.
        helper.setText(R.id.text, item.getTitle())
                .setImageResource(R.id.img, item.getResId());
    }

}
