package com.huawei.holosens.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;

/**
 * Breadcrumb of the organization levels opened so far, root first. Every entry but the last, the
 * level shown, is followed by a separator and can be tapped to go back to it.
 */
public class OrgTreeHeadAdapter extends BaseQuickAdapter<DevOrgBean, BaseViewHolder> {
    public OrgTreeHeadAdapter() {
        super(R.layout.item_org_tree_head);
    }

    @Override
    public void convert(BaseViewHolder helper, DevOrgBean item) {
        boolean isLast = getItemPosition(item) == getData().size() - 1;
        helper.setText(R.id.tv_org_name, item.getDeviceOrgName())
                .setGone(R.id.tv_separator, isLast);
    }
}
