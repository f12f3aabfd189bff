/*
 * Renders organization rows (view type 1) in a DeviceAssignTreeAdapter, showing the org name and a
 * group-count label when channel_count is positive. Row taps and swipe-delete taps go to the
 * adapter's listener with the data index, header rows excluded. The arrow and delete button show
 * only when the adapter allows deletes, and edit is always hidden.
 */
package com.huawei.holosens.main.fragment.my.organization.adapter;

import android.view.View;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holobase.bean.UserDevOrg;
import com.huawei.holosens.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class AssignedOrgProvider extends BaseItemProvider<DevMultiEntity> {
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_organization_tree_org;
    }

    @Override
    public void convert(BaseViewHolder helper, DevMultiEntity item) {
        UserDevOrg org = (UserDevOrg) item;
        SwipeMenuLayout swipeMenu = (SwipeMenuLayout) helper.findView(R.id.swipeMenu);
        helper.setText(R.id.tv_org_name, org.getDevice_org_name());
        helper.setGone(R.id.tv_org_count, true);
        // The count label is shown only for a positive count; zero hides it.
        if (org.getChannel_count() > 0) {
            helper.setText(R.id.tv_org_count, "设备组（共" + org.getChannel_count() + "个）").setGone(R.id.tv_org_count, false);
        } else {
            helper.setGone(R.id.tv_org_count, true);
        }
        DeviceAssignTreeAdapter adapter = (DeviceAssignTreeAdapter) getAdapter();
        helper.getView(R.id.layout_org_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getListener() != null) {
                    // Layout position minus the header count gives the data index, e.g. position 2
                    // with one header reports 1.
                    adapter.getListener().onItemClick(helper.getLayoutPosition() - adapter.getHeaderLayoutCount());
                }
            }
        });
        helper.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeMenu.quickClose();
                if (adapter.getListener() != null) {
                    adapter.getListener().onItemDelete(helper.getLayoutPosition() - adapter.getHeaderLayoutCount());
                }
            }
        });
        // The arrow and the delete button share one flag: both are visible only when
        // isDeleteEnable() is true.
        helper.setGone(R.id.iv_arrow, !adapter.isDeleteEnable());
        helper.setGone(R.id.btn_edit, true).setGone(R.id.btn_delete, !adapter.isDeleteEnable());
    }
}
