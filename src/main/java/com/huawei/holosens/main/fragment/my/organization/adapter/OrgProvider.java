/*
 * Binds organization rows (view type 1) inside OrganizationTreeAdapter. Each row shows the name
 * and member count, an optional department count, and swipe edit and delete buttons. Click, edit
 * and delete all report the data index, which is the layout position minus the adapter's header
 * count. The adapter's delete and edit flags control the arrow and whether the row can be swiped.
 */
package com.huawei.holosens.main.fragment.my.organization.adapter;

import android.view.View;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.OrgItemBean;
import com.huawei.holobase.bean.OrgMultiEntity;
import com.huawei.holosens.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

//处理组织
public class OrgProvider extends BaseItemProvider<OrgMultiEntity> {
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_organization_tree_org;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, OrgMultiEntity orgMultiEntity) {
        // The cast assumes every type-1 item is an OrgItemBean.
        OrgItemBean bean = (OrgItemBean) orgMultiEntity;
        if(bean.getOrg_num() > 0){
            baseViewHolder.setText(R.id.tv_org_count, "部门(共" + bean.getOrg_num() + "个)");
            baseViewHolder.setGone(R.id.tv_org_count, false);
        }else{
            // The text is cleared as well as hidden so a recycled row keeps no stale count.
            baseViewHolder.setText(R.id.tv_org_count, "");
            baseViewHolder.setGone(R.id.tv_org_count, true);
        }

        baseViewHolder.setText(R.id.tv_org_name, bean.getUser_org_name() + "（" + bean.getUser_number() + "）");
        final SwipeMenuLayout swipeMenu = (SwipeMenuLayout) baseViewHolder.findView(R.id.swipeMenu);
        // The provider must be registered on an OrganizationTreeAdapter, or this cast throws.
        final OrganizationTreeAdapter adapter = ((OrganizationTreeAdapter) getAdapter());
        baseViewHolder.getView(R.id.layout_org_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getOnOrganizationListener() != null) {
                    // Subtracting the header count turns the layout position into the data index.
                    // With 1 header, layout position 4 becomes index 3.
                    adapter.getOnOrganizationListener().onItemClick(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                }
            }
        });
        baseViewHolder.getView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit and delete close the swipe menu first, so the row is not left open after
                // the action.
                swipeMenu.quickClose();
                if (adapter.getOnOrganizationListener() != null) {
                    adapter.getOnOrganizationListener().onItemEdit(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                }
            }
        });
        baseViewHolder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeMenu.quickClose();
                if (adapter.getOnOrganizationListener() != null) {
                    adapter.getOnOrganizationListener().onItemDelete(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                }
            }
        });

        // The arrow is hidden when deleting is disabled.
        baseViewHolder.setGone(R.id.iv_arrow, !adapter.isDeleteEnable());
        // Swiping is allowed only when deleting is enabled and edit mode is off.
        swipeMenu.setSwipeEnable(adapter.isDeleteEnable() && !adapter.isEdit());
    }
}
