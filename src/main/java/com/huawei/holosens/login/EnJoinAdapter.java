/*
 * Binds each enterprise invitation to an item_enterprise_join row that shows only the enterprise
 * name; the adapter starts with an empty list that callers replace through setNewData.
 */
package com.huawei.holosens.login;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.EnterpriseInviteBean;
import com.huawei.holosens.R;

import java.util.ArrayList;

public class EnJoinAdapter extends BaseQuickAdapter<EnterpriseInviteBean, BaseViewHolder> {

    public EnJoinAdapter() {
        super(R.layout.item_enterprise_join, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, EnterpriseInviteBean device) {
        baseViewHolder.setText(R.id.tv_enterprise_name, device.getEnterprise_name());
    }
}
