/*
 * Binds favourite channels (FavorBean) into item_local_dev rows, starting from an empty list. Each
 * row shows the name, an online or offline icon, a selected state on the root view and a
 * device-manager label that can be hidden.
 */
package com.huawei.holosens.main.fragment.home;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.FavorBean;
import com.huawei.holosens.R;

import java.util.ArrayList;

class CollectAdapter extends BaseQuickAdapter<FavorBean, BaseViewHolder> {
    public CollectAdapter() {
        super(R.layout.item_local_dev, new ArrayList());
    }

    protected void convert(BaseViewHolder baseViewHolder, FavorBean favorBean) {
        baseViewHolder.setText(R.id.name, favorBean.getChannel_name());
        if (favorBean.getChannel_status() == 1) {
            baseViewHolder.setImageResource(R.id.iv_dev_type, R.mipmap.ic_device_online);
        } else {
            baseViewHolder.setImageResource(R.id.iv_dev_type, R.mipmap.ic_device_offline);
        }
        // A manage status other than 1 marks the root as selected. With status 1 and an online
        // channel, the online icon set above is replaced by the cloud-online icon.
        if (favorBean.getManage_status() != 1) {
            baseViewHolder.getView(R.id.relative_root).setSelected(true);
        } else {
            baseViewHolder.getView(R.id.relative_root).setSelected(false);
            if (favorBean.getChannel_status() == 1) {
                baseViewHolder.setImageResource(R.id.iv_dev_type, R.mipmap.ic_device_cloud_online);
            }
        }
        // The device-manager label is visible only when full_time_status is 1.
        if (favorBean.getFull_time_status() != 1) {
            baseViewHolder.setGone(R.id.tv_device_manager, true);
        } else {
            baseViewHolder.setGone(R.id.tv_device_manager, false);
        }
    }
}
