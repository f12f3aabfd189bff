package com.huawei.holosens.ui.buy.cloudstorage;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.ResourcesBean;

import java.util.List;

/**
 * The channel's other packages: those waiting to take effect and the past ones.
 */
public class PackageListAdapter extends BaseQuickAdapter<ResourcesBean, BaseViewHolder> {

    public PackageListAdapter(List<ResourcesBean> resources) {
        super(R.layout.item_cloud_storage_package, resources);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ResourcesBean resource) {
        holder.setText(R.id.tv_package_name, resource.getResourceZhName());
        holder.setText(R.id.tv_expire_time, getContext().getString(R.string.package_expire_time, resource.getExpireTime()));
        int state;
        if (resource.isWaitEffect()) {
            state = R.string.package_wait_activate;
        } else if (resource.isInUse()) {
            state = R.string.package_activate;
        } else if ("EXPIRED".equals(resource.getResourceState())) {
            state = R.string.package_expire;
        } else {
            state = R.string.package_inactivate;
        }
        holder.setText(R.id.tv_state, state);
    }
}
