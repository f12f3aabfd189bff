/*
 * Binds one user row in organization search results, showing name, account and organization name.
 * It forwards row taps to the OrgSearchAdapter's listener.
 */
package com.huawei.holosens.main.fragment.my.organization.adapter;

import android.view.View;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.OrgMultiEntity;
import com.huawei.holobase.bean.UserItemBean;
import com.huawei.holosens.R;

public class UserSearchProvider extends BaseItemProvider<OrgMultiEntity> {

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_org_search_user;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, OrgMultiEntity multiEntity) {
        UserItemBean item = (UserItemBean) multiEntity;
        baseViewHolder.setText(R.id.tv_user_name, item.getNickname())
                .setText(R.id.tv_user_phone, item.getAccount())
                .setText(R.id.tv_user_org, item.getUser_org_name());
        // Role 1 shows the manager badge; any other role hides it.
        if (item.getUser_role() == 1) {
            baseViewHolder.setGone(R.id.iv_manager, false);
        } else {
            baseViewHolder.setGone(R.id.iv_manager, true);
        }
        OrgSearchAdapter adapter = (OrgSearchAdapter) getAdapter();
        baseViewHolder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // Unlike UserProvider, this passes the raw layout position without subtracting
                    // any header count.
                    adapter.getListener().onItemClick(baseViewHolder.getLayoutPosition());
                }
            }
        });
    }

}
