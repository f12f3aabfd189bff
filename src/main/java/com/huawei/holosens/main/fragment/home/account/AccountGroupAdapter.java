/*
 * Shows account groups as radio rows. selectIndex is an adapter position that decides which row
 * shows the checked icon. setSelectIndex redraws every row, so the previously chosen row loses its
 * tick.
 */
package com.huawei.holosens.main.fragment.home.account;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.AccountGroupBean;
import com.huawei.holosens.R;

import java.util.List;

/**
 * Account groups to move accounts into; one row can be selected (-1: none).
 */
public class AccountGroupAdapter extends BaseQuickAdapter<AccountGroupBean, BaseViewHolder> {
    private int selectIndex = -1;

    public AccountGroupAdapter(List<AccountGroupBean> data) {
        super(R.layout.item_account_group_select, data);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, AccountGroupBean item) {
        holder.setText(R.id.tv_group_name, item.getGroup_name());
        // The row's position in the data is compared with selectIndex. With -1 no row matches, so
        // every row shows the empty circle.
        holder.setImageResource(R.id.iv_select, getItemPosition(item) == selectIndex
                ? R.mipmap.ic_radio_checked : R.mipmap.ic_checkbox_round_normal);
    }
}
