/*
 * Account node of the account tree. It holds an AccountInfo and a checked flag that
 * AccountSecondProvider draws, flips on a tap of the tick box and reports. It starts collapsed and
 * unchecked.
 */
package com.huawei.holosens.main.fragment.home.account.node;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.AccountInfo;

import java.util.List;

/**
 * Account row of the account tree, ticked while the account is selected for a move.
 */
public class AccountSecondNode extends BaseExpandNode {
    private List<BaseNode> childNode;
    private AccountInfo mAccount;
    /**
     * The tick state lives on the node, not on the row view, so it survives row recycling: each
     * bind redraws the box from this flag.
     */
    private boolean checked;

    public AccountSecondNode(List<BaseNode> childNode, AccountInfo account) {
        this.childNode = childNode;
        this.mAccount = account;
        // Starts collapsed like the group nodes.
        setExpanded(false);
    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public AccountInfo getmAccount() {
        return mAccount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
