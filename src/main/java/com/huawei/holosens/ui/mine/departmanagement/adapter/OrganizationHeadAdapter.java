/*
 * Renders an organization breadcrumb, one row per OrgItemBean, with full names, from a list that
 * starts empty. Every entry is shown, even when there is only one.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;

import java.util.ArrayList;

public class OrganizationHeadAdapter extends BaseQuickAdapter<OrgItemBean, BaseViewHolder> {
    public OrganizationHeadAdapter() {
        super(R.layout.item_organization_head, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, OrgItemBean item) {
        helper.setText(R.id.tv_org_name, item.getOrgName());
        if (getData().size() == 1) {
            helper.setGone(R.id.iv_arrow, true);
            helper.setTextColorRes(R.id.tv_org_name, R.color.local_dev_text_color);
        } else {
            helper.setGone(R.id.iv_arrow, false);
            helper.setTextColorRes(R.id.tv_org_name, R.color.add_dev_text);
        }

        // Because it runs after the size check, this decides the final look. The last crumb loses
        // its arrow and uses the plain color, and earlier crumbs show the arrow to the next level.
        if (helper.getLayoutPosition() == getData().size() - 1) {
            helper.setGone(R.id.iv_arrow, true);
            helper.setTextColorRes(R.id.tv_org_name, R.color.local_dev_text_color);
        } else {
            helper.setGone(R.id.iv_arrow, false);
            helper.setTextColorRes(R.id.tv_org_name, R.color.add_dev_text);
        }
    }
}
