/*
 * Renders an organization breadcrumb, one row per OrgItemBean, from a list that starts empty. The
 * strip stays hidden until the path has at least two levels, and names in the middle of the path
 * are shortened.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;

import java.util.ArrayList;

public class OrgMemberHeadAdapter extends BaseQuickAdapter<OrgItemBean, BaseViewHolder> {
    public OrgMemberHeadAdapter() {
        super(R.layout.item_organization_head, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, OrgItemBean item) {
        String orgName = item.getOrgName();
        // Only middle crumbs are cut, meaning those after the first and before the last. A name
        // over 10 characters keeps its first 10 plus an ellipsis, for example a 14-character name
        // at position 1 of 3.
        if (helper.getLayoutPosition() > 0 && helper.getLayoutPosition() < getData().size() - 1
                && orgName.length() > 10) {
            orgName = orgName.substring(0, 10) + "...";
        }
        helper.setText(R.id.tv_org_name, orgName);

        if (getData().size() == 1) {
            helper.setGone(R.id.iv_arrow, true);
            helper.setTextColorRes(R.id.tv_org_name, R.color.local_dev_text_color);
        } else {
            helper.setGone(R.id.iv_arrow, false);
            helper.setTextColorRes(R.id.tv_org_name, R.color.add_dev_text);
        }

        // This check runs last, so it decides the final look: the last crumb hides its arrow and
        // uses the plain color, and every earlier crumb shows the arrow.
        if (helper.getLayoutPosition() == getData().size() - 1) {
            helper.setGone(R.id.iv_arrow, true);
            helper.setTextColorRes(R.id.tv_org_name, R.color.local_dev_text_color);
        } else {
            helper.setGone(R.id.iv_arrow, false);
            helper.setTextColorRes(R.id.tv_org_name, R.color.add_dev_text);
        }
    }

    @Override
    public int getItemCount() {
        int num = 0;
        if (getData() == null) {
            return num;
        }
        // A path with zero or one entries reports no rows, so a lone top level shows no
        // breadcrumb.
        if (getData().size() < 2) {
            num = 0;
        } else {
            num = getData().size();
        }
        return num;
    }
}
