/*
 * Hosts the organization-selection list with a single OrgTreeProvider row type and holds the
 * listener that row clicks are forwarded to. The cap on row name width is also derived here from
 * the screen width.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.List;

public class SelectOrganizationTreeAdapter extends BaseProviderMultiAdapter<DevOrgBean> {
    public OnOrganizationListener organizationListener;


    public SelectOrganizationTreeAdapter(Context context) {
        // This is the only provider registered. It reads this adapter's width cap and listener.
        addItemProvider(new OrgTreeProvider());
    }

    // 屏幕宽度减去条目中固定宽度部分(30dp、32dp、16dp、50dp)
    public int calculateItemMaxWidth() {
        return ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30.0F) - ScreenUtils.dp2px(32.0F) - ScreenUtils.dp2px(16.0F) - ScreenUtils.dp2px(50.0F);
    }

    public OnOrganizationListener getOrganizationListener() {
        return organizationListener;
    }

    public void setOnOrganizationListener(OnOrganizationListener organizationListener) {
        this.organizationListener = organizationListener;
    }

    @Override
    public int getItemType(@NonNull List<? extends DevOrgBean> data, int position) {
        // Every position maps to type 0, the OrgTreeProvider type.
        return 0;
    }

    public interface OnOrganizationListener {
        /**
         * Receives the row position after header rows are subtracted.
         */
        void onOrganizationClick(int position);
    }
}
