/*
 * Fills the group row of the device tree from a DevOrgBean: name, optional channel count, and the
 * online/total camera count or an arrow. Whether the count or the arrow shows comes from the
 * adapter's isShowDevicNum flag. A tap on the row goes to the adapter's listener as a click with
 * the header-free position.
 */
package com.huawei.holosens.live.play.ui;

import android.view.View;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holobase.bean.DevOrgBean;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.SpanStringUtil;

/**
 * Binds device-group rows (view type 1) of the live and playback device lists: the group's name
 * and online/total count; a tap opens the group. Groups are not picked for play.
 */
public class DevOrg2Provider extends BaseItemProvider<DevMultiEntity> {

    @Override
    public int getItemViewType() {
        // Must match the view type the adapter gives DevOrgBean rows.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_devs_tree_group;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, DevMultiEntity entity) {
        DevOrgBean item = (DevOrgBean) entity;
        DeviceTree2Adapter adapter = (DeviceTree2Adapter) getAdapter();
        baseViewHolder.setText(R.id.tv_group_name, item.getDevice_org_name());
        // The group-count label is shown only when the group has at least one channel, and is
        // hidden for zero.
        if (item.getChannel_count() > 0) {
            baseViewHolder.setText(R.id.tv_org_count, "设备组（共" + item.getChannel_count() + "个）").setGone(R.id.tv_org_count, false);
        } else {
            baseViewHolder.setGone(R.id.tv_org_count, true);
        }
        // Builds "online/total", e.g. 3 online of 10 gives "3/10". The online part and the main
        // colour are passed to SpanStringUtil.highStr.
        String deviceNumStr = item.getCamera_online_count() + "/" + item.getCamera_count();
        baseViewHolder.setText(R.id.tv_device_num, SpanStringUtil.highStr(getContext(), deviceNumStr,
                String.valueOf(item.getCamera_online_count()), R.color.main));
        // The count and the arrow exclude each other: exactly one of them is visible for any value
        // of the flag.
        baseViewHolder.setGone(R.id.tv_device_num, !adapter.isShowDevicNum());
        baseViewHolder.setGone(R.id.iv_arrow, adapter.isShowDevicNum());
        // The checkbox is always hidden, so a group can never be checked.
        baseViewHolder.setGone(R.id.check, true);
        baseViewHolder.setGone(R.id.btn_edit, true).setGone(R.id.btn_delete, true);

        baseViewHolder.getView(R.id.layout_group_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter.getListener() != null) {
                    adapter.getListener().onItemClick(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                }
            }
        });
    }
}
