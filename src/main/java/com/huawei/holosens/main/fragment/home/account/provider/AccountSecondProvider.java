/*
 * Draws account rows of the account tree from AccountSecondNode and routes their tick box, edit
 * and delete buttons to the shared NodeTreeOnClickListener. Every callback passes type 2 so the
 * listener can tell account rows from other levels. The tick state is kept on the node: convert
 * draws it, and a tap flips it, redraws the icon and reports the new value through onCheck.
 */
package com.huawei.holosens.main.fragment.home.account.provider;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.AccountInfo;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.home.account.node.AccountSecondNode;

/**
 * Account row of the account tree: name and account, a tick box that selects the account for a
 * move, an edit and a delete button.
 */
public class AccountSecondProvider extends BaseNodeProvider {
    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;
    /**
     * 2 is both the view type this provider registers for and the level passed to every listener
     * call. It must differ from the types of the other providers in the same tree.
     */
    private final int type = 2;

    public AccountSecondProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType() {
        return type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_account_node_second;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        AccountSecondNode node = (AccountSecondNode) data;
        AccountInfo account = node.getmAccount();
        // A nickname that is null or empty falls back to the account name. The second text line
        // always shows the account name.
        helper.setText(R.id.title, TextUtils.isEmpty(account.getNickname()) ? account.getAccount() : account.getNickname());
        helper.setText(R.id.num, account.getAccount());
        // Drawn from the node on every bind, so a recycled row shows this account's state, not the
        // previous one's.
        helper.setImageResource(R.id.iv_check, node.isChecked() ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_normal);
        helper.findView(R.id.iv_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the node's flag first, then repaints only this icon without notifying the
                // adapter, then reports the new value. For example, an unticked row becomes ticked
                // and onCheck receives true.
                node.setChecked(!node.isChecked());
                helper.setImageResource(R.id.iv_check, node.isChecked() ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_normal);
                // The listener is called without a null check, so the provider must be built with
                // a non-null listener.
                mListener.onCheck(type, data, node.isChecked());
            }
        });
        helper.findView(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over the whole node; what editing does is left to the listener.
                mListener.onEdit(type, data);
            }
        });
        helper.findView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reports the request; the row is not removed here.
                mListener.onDelete(type, data);
            }
        });
    }
}
