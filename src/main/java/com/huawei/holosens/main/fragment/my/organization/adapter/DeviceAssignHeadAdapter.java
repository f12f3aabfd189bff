/*
 * Draws a breadcrumb-like header row of device organizations or devices. The row's label depends
 * on the entity's concrete type, and the last entry is greyed and has no arrow.
 */
package com.huawei.holosens.main.fragment.my.organization.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holobase.bean.UserDev;
import com.huawei.holobase.bean.UserDevOrg;
import com.huawei.holosens.R;

import java.util.ArrayList;

/**
 * 设备分配的顶部组织结构
 */
public class DeviceAssignHeadAdapter extends BaseQuickAdapter<DevMultiEntity, BaseViewHolder> {

    public DeviceAssignHeadAdapter() {
        super(R.layout.item_organization_head, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, DevMultiEntity item) {
        // An organization shows its org name and a device its device name. Any other entity gets
        // blank text.
        if (item instanceof UserDevOrg) {
            helper.setText(R.id.tv_org_name, ((UserDevOrg) item).getDevice_org_name());
        } else if (item instanceof UserDev) {
            helper.setText(R.id.tv_org_name, ((UserDev) item).getDevice_name());
        } else {
            helper.setText(R.id.tv_org_name, "");
        }

        // When the list holds one item, position 0 is also the last position, so the check below
        // reaches the same result.
        if (getData().size() == 1) {
            helper.setGone(R.id.iv_arrow, true);
            helper.setTextColorRes(R.id.tv_org_name, R.color.local_dev_text_color);
        } else {
            helper.setGone(R.id.iv_arrow, false);
            helper.setTextColorRes(R.id.tv_org_name, R.color.main);
        }


        // The check against the last data position runs last and decides the final arrow and
        // colour. Every earlier entry keeps its arrow and the main colour.
        if (helper.getLayoutPosition() == getData().size() - 1) {
            helper.setGone(R.id.iv_arrow, true);
            helper.setTextColorRes(R.id.tv_org_name, R.color.local_dev_text_color);
        } else {
            helper.setGone(R.id.iv_arrow, false);
            helper.setTextColorRes(R.id.tv_org_name, R.color.main);
        }
    }
}
