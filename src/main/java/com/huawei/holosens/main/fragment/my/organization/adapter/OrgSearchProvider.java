/*
 * Binds organization search results (view type 1) with the name and member count, and reports taps
 * with the raw layout position.
 */
package com.huawei.holosens.main.fragment.my.organization.adapter;

import android.view.View;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.OrgItemBean;
import com.huawei.holobase.bean.OrgMultiEntity;
import com.huawei.holosens.R;

public class OrgSearchProvider extends BaseItemProvider<OrgMultiEntity> {
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_org_search_org;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, OrgMultiEntity orgMultiEntity) {
        // The cast assumes every type-1 item in the search list is an OrgItemBean.
        OrgItemBean bean = (OrgItemBean) orgMultiEntity;
        baseViewHolder.setText(R.id.tv_org_name, bean.getUser_org_name() + "（" + bean.getUser_number() + "）");
        OrgSearchAdapter adapter = ((OrgSearchAdapter) getAdapter());
        baseViewHolder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // Unlike the tree provider, no header count is subtracted, so the layout
                    // position is passed as is.
                    adapter.getListener().onItemClick(baseViewHolder.getLayoutPosition());
                }
            }
        });
    }
}
