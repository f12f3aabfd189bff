/*
 * Draws the organisation-group rows of a multi-type device list and reports taps on their delete
 * icon to the adapter's listener. Each bind sets the group name, shows a channel count label only
 * when the count is above zero, and writes the group's user role to shared preferences under a key
 * built from the group id.
 */
package com.huawei.holosens.main.fragment.device;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holobase.bean.DevOrgBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class OrgDeleteProvider extends BaseItemProvider<DevMultiEntity> {
    @Override
    public int getItemViewType() {
        // View type 1 sends items of this type here; each one must be a DevOrgBean, or the cast in
        // convert fails.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_delete_devs_tree_group;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, DevMultiEntity devMultiEntity) {
        DevOrgBean orgBean = (DevOrgBean) devMultiEntity;
        if (orgBean.getChannel_count() > 0) {
            baseViewHolder.setText(R.id.tv_org_count, "设备组（共" + orgBean.getChannel_count() + "个）")
                    .setGone(R.id.tv_org_count, false);
        } else {
            baseViewHolder.setGone(R.id.tv_org_count, true);
        }
        // Writing on every bind refreshes the stored role each time the row is drawn.
        MySharedPreference.putInt("group_user_role" + orgBean.getDevice_org_id(), orgBean.getUser_role());
        SwipeMenuLayout swipeMenuLayout = baseViewHolder.findView(R.id.swipeMenu);
        baseViewHolder.setText(R.id.tv_group_name, orgBean.getDevice_org_name());
        // This provider must be added to a DeviceDeleteAdapter, or this cast throws.
        DeviceDeleteAdapter orgAdapter = (DeviceDeleteAdapter) getAdapter();
        ImageView ivDel = baseViewHolder.getView(R.id.iv_delete);
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header rows are subtracted so the listener gets a data index; with one header, a
                // row at layout position 4 reports 3.
                orgAdapter.getListener().onItemDelete(
                        baseViewHolder.getLayoutPosition() - orgAdapter.getHeaderLayoutCount());
            }
        });
    }
}
