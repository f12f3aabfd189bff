/*
 * Binds each Order to an item_order row: product name, original price and actual payment, either
 * the device name or a bind-state label, and an unsubscribed tag for deleted orders. It also caps
 * the product name width so the row keeps room for the price and, where shown, the tag.
 */
package com.huawei.holosens.ui.mine.order;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.ui.mine.order.data.model.Order;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

public class OrderListAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    public OrderListAdapter() {
        super(R.layout.item_order);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Order item) {
        helper.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_price, ResUtils.getFormattedString(R.string.cny_price_unit, item.getOriginalPrice()))
                .setText(R.id.tv_actual_payment, ResUtils.getFormattedString(R.string.actual_payment, item.getPrice()));

        if (item.isUnbind()) {
            helper.setVisible(R.id.tv_device_bind_state, true);
            helper.setGone(R.id.tv_device_name, true);
        } else {
            helper.setGone(R.id.tv_device_bind_state, true);
            helper.setVisible(R.id.tv_device_name, true);
            if (!DeviceType.isIpc(item.getDeviceType())) {
                helper.setText(R.id.tv_device_name, ResUtils.getFormattedString(R.string.favor_name, item.getDeviceName(), item.getChannelId()));
            } else {
                helper.setText(R.id.tv_device_name, item.getDeviceName());
            }
        }

        View view = helper.getView(R.id.tv_price);
        // measure(0, 0) uses an unspecified spec of size 0, so the price view reports its natural
        // text width even before layout.
        view.measure(0, 0);
        int width = view.getMeasuredWidth();
        TextView tvProductName = helper.getView(R.id.tv_product_name);
        // Deleted orders show the unsubscribed tag, so a larger fixed margin (dp_188 instead of
        // dp_136) is reserved. Example: with a 1080 px screen, dp_136 resolving to 408 px and a
        // 200 px price, the name may use at most 472 px.
        if (item.isOrderDeleted()) {
            helper.setVisible(R.id.cv_unsubscribed_tag, true);
            tvProductName.setMaxWidth(ScreenUtils.getScreenWidth() - ResUtils.getDimensionPixelSize(R.dimen.dp_188) - width);
        } else {
            helper.setGone(R.id.cv_unsubscribed_tag, true);
            tvProductName.setMaxWidth(ScreenUtils.getScreenWidth() - ResUtils.getDimensionPixelSize(R.dimen.dp_136) - width);
        }
    }
}
