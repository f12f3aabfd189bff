/*
 * Shows each entry of a list of DevMultiEntity items as one name label in the
 * item_organization_head layout. The label uses the organization name for a DevOrgBean, the device
 * name for a DevBean, and an empty string for any other entry, while the arrow icon and text
 * colour set the last entry apart from the ones before it.
 */
package com.huawei.holosens.main.fragment.device.assigntree;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holobase.bean.DevOrgBean;
import com.huawei.holosens.R;

import java.util.ArrayList;

public class AssignHeadAdapter extends BaseQuickAdapter<DevMultiEntity, BaseViewHolder> {
    public AssignHeadAdapter() {
        // Starts with the item_organization_head layout and an empty list, so rows appear only
        // once data is handed to the base adapter.
        super(R.layout.item_organization_head, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder holder, DevMultiEntity item) {
        if (item instanceof DevOrgBean) {
            holder.setText(R.id.tv_org_name, ((DevOrgBean) item).getDevice_org_name());
        } else if (item instanceof DevBean) {
            holder.setText(R.id.tv_org_name, ((DevBean) item).getDevice_name());
        } else {
            holder.setText(R.id.tv_org_name, "");
        }

        if (getData().size() == 1) {
            holder.setGone(R.id.iv_arrow, true);
            holder.setTextColorRes(R.id.tv_org_name, R.color.local_dev_text_color);
        } else {
            holder.setGone(R.id.iv_arrow, false);
            holder.setTextColorRes(R.id.tv_org_name, R.color.main);
        }
        // The last row, where layout position equals size minus one (for example position 2 of 3
        // entries), hides its arrow and uses the local device text colour. Every earlier row shows
        // the arrow in the main colour. The test compares a layout position, which also counts any
        // header rows.
        if (holder.getLayoutPosition() == getData().size() - 1) {
            holder.setGone(R.id.iv_arrow, true);
            holder.setTextColorRes(R.id.tv_org_name, R.color.local_dev_text_color);
        } else {
            holder.setGone(R.id.iv_arrow, false);
            holder.setTextColorRes(R.id.tv_org_name, R.color.main);
        }
    }
}
