/*
 * Draws the breadcrumb header of an organization path. Each level shows its org name, and the last
 * level is greyed and has no arrow.
 */
package com.huawei.holosens.main.fragment.my.organization.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.OrgItemBean;
import com.huawei.holosens.R;

import java.util.ArrayList;

/**
 * 组织结构的顶部
 */
public class OrganizationHeadAdapter extends BaseQuickAdapter<OrgItemBean, BaseViewHolder> {

    public OrganizationHeadAdapter() {
        super(R.layout.item_organization_head, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgItemBean item) {
        helper.setText(R.id.tv_org_name, item.getUser_org_name());

        // With a single entry, that entry is also the last one, so the position check below gives
        // the same state.
        if (getData().size() == 1) {
            helper.setGone(R.id.iv_arrow, true);
            helper.setTextColorRes(R.id.tv_org_name, R.color.local_dev_text_color);
        } else {
            helper.setGone(R.id.iv_arrow, false);
            helper.setTextColorRes(R.id.tv_org_name, R.color.main);
        }


        // This check runs last and sets the final state. The last entry loses its arrow and turns
        // grey, and each earlier entry keeps its arrow and the main colour.
        if (helper.getLayoutPosition() == getData().size() - 1) {
            helper.setGone(R.id.iv_arrow, true);
            helper.setTextColorRes(R.id.tv_org_name, R.color.local_dev_text_color);
        } else {
            helper.setGone(R.id.iv_arrow, false);
            helper.setTextColorRes(R.id.tv_org_name, R.color.main);
        }
    }
}
