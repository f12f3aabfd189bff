package com.huawei.holosens.ui.home.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;

public class OrgTreeProvider extends BaseItemProvider<DevOrgBean> {
    @Override
    public int getItemViewType() {
        return 0;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_org;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, DevOrgBean orgBean) {
        // Rows only bind inside a SelectOrganizationTreeAdapter. Without an attached adapter the
        // row is left with whatever the recycled view last showed.
        SelectOrganizationTreeAdapter adapter = (SelectOrganizationTreeAdapter) getAdapter();
        if (adapter == null) {
            return;
        }
        String devNum = String.valueOf(orgBean.getCameraCount());

        TextView organizationText = baseViewHolder.getView(R.id.tv_group_name);
        organizationText.setText(orgBean.getDeviceOrgName());
        // Caps the name width so the fixed-width parts of the row keep their space.
        organizationText.setMaxWidth(adapter.calculateItemMaxWidth());
        baseViewHolder.setText(R.id.tv_device_num, devNum);
        // A new listener is made per bind and keeps the holder, so the position is read at click
        // time, not bind time.
        baseViewHolder.getView(R.id.rv_dev_org_item).setOnClickListener(new OrgTreeProvider$1(this, adapter, baseViewHolder));
    }

}
