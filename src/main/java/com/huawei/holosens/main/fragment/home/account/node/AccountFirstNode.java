/*
 * Group node of the expandable account tree. It holds its AccountGroupBean and child list and
 * starts collapsed. position is only stored here, with callers setting and reading it through the
 * accessors.
 */
package com.huawei.holosens.main.fragment.home.account.node;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.AccountGroupBean;

import java.util.List;

/**
 * Group row of the account tree; its children are the group's accounts.
 */
public class AccountFirstNode extends BaseExpandNode {
    private List<BaseNode> childNode;
    private AccountGroupBean mGroup;
    private int position;

    public AccountFirstNode(List<BaseNode> childNode, AccountGroupBean group) {
        // The list passed in is kept itself, and getChildNode returns that same list, so changes
        // to it change this node's children.
        this.childNode = childNode;
        this.mGroup = group;
        // Starts collapsed, so only group rows show until a group is opened.
        setExpanded(false);
    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public void setChildNode(List<BaseNode> childNode) {
        this.childNode = childNode;
    }

    public AccountGroupBean getmGroup() {
        return mGroup;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
