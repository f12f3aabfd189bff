package com.huawei.holosens.ui.home.live.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.PerimeterConst;
import com.huawei.holosens.ui.home.live.bean.PerimeterTypeBean;

import rx.functions.Action1;

/**
 * Selectable perimeter-type labels with a size fixed at construction; a click passes the bound
 * bean to the callback.
 */
public class PerimeterTypeAdapter extends BaseQuickAdapter<PerimeterTypeBean, BaseViewHolder> {

    public final Action1<PerimeterTypeBean> callback;

    public final int itemWidth;

    public final int itemHeight;

    public PerimeterTypeAdapter(int itemWidth, int itemHeight, Action1<PerimeterTypeBean> callback) {
        super(R.layout.view_item_perimeter);
        this.callback = callback;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, PerimeterTypeBean perimeterTypeBean) {
        TextView tvPerimeterType = baseViewHolder.getView(R.id.tv_perimeter_type);
        // The size is forced on every bind, so it overrides whatever the item layout declares.
        tvPerimeterType.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        tvPerimeterType.setSelected(perimeterTypeBean.isSelected());
        // The displayed text is looked up by the bean's type code.
        tvPerimeterType.setText(PerimeterConst.PERIMETER_TYPES_MAP.get(perimeterTypeBean.getType()));
        // A new listener holding this bind's bean is set each time, so a recycled view reports the
        // bean it was last bound to.
        baseViewHolder.itemView.setOnClickListener(new PerimeterTypeAdapter$1(this, perimeterTypeBean));
    }

    public static Action1<PerimeterTypeBean> getClickAction(PerimeterTypeAdapter adapter) {
        return adapter.callback;
    }
}
