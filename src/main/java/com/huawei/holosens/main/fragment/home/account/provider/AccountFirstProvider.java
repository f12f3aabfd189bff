/*
 * Binds the first-level rows of the account group tree, one row per group node, for a node-tree
 * adapter. convert fills in the title, a member count, an icon chosen by group type and an expand
 * arrow. It then wires edit, row and delete clicks to the shared NodeTreeOnClickListener, passing
 * view type 1 so the listener can tell this level apart. The adapter's moving flag decides whether
 * edit and delete show, and groups of type 0 never show them.
 */
package com.huawei.holosens.main.fragment.home.account.provider;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.home.account.AccountNodeTreeAdapter;
import com.huawei.holosens.main.fragment.home.account.node.AccountFirstNode;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class AccountFirstProvider extends BaseNodeProvider {

    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;
    /**
     * Fixed at 1; returned as the item view type and passed along with every listener call.
     */
    private final int type;

    public AccountFirstProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        mListener = listener;
        type = 1;
    }

    @Override
    public int getItemViewType() {
        return type;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        AccountFirstNode entity = (AccountFirstNode) data;
        SwipeMenuLayout swipeMenu = helper.findView(R.id.swipeMenu);
        helper.setText(R.id.title, entity.getmGroup().getGroup_name());
        // The count text is the resource string followed directly by the member number, with
        // nothing inserted between them.
        helper.setText(R.id.num, getContext().getResources().getString(R.string.account_group_user_num) + entity.getmGroup().getMembers());
        if (entity.getmGroup().getGroup_type() == 0) {
            helper.setImageResource(R.id.img_org, R.mipmap.icon_account_group_moren);
        } else {
            helper.setImageResource(R.id.img_org, R.mipmap.icon_account_group);
        }
        helper.findView(R.id.img_org).setVisibility(View.VISIBLE);

        // The expand arrow shows only for groups with at least one member. INVISIBLE keeps the
        // arrow's space in the layout.
        if (entity.getmGroup().getMembers() > 0) {
            helper.findView(R.id.iv_head).setVisibility(View.VISIBLE);
        } else {
            helper.findView(R.id.iv_head).setVisibility(View.INVISIBLE);
        }

        // Expanded and collapsed rows differ in row background, delete background and arrow
        // direction. Both branches set all three because a recycled holder keeps whatever the last
        // bound row set.
        if (entity.isExpanded()) {
            helper.findView(R.id.swipeMenu).setBackgroundResource(R.drawable.bg_user_manage_user_view);
            helper.setBackgroundResource(R.id.delete, R.drawable.bg_tree_delete_expand);
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_up);
        } else {
            helper.findView(R.id.swipeMenu).setBackgroundResource(R.drawable.bg_user_group_view);
            helper.setBackgroundResource(R.id.delete, R.drawable.bg_tree_delete);
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_down);
        }
        // user_role defaults to 2 when unset, and only role 1 sees edit for groups whose type is
        // not 0. The moving check below sets edit again, so its result is what stays on screen.
        if (MySharedPreference.getInt("user_role", 2) == 1) {
            if (entity.getmGroup().getGroup_type() != 0) {
                helper.findView(R.id.edit).setVisibility(View.VISIBLE);
            } else {
                helper.findView(R.id.edit).setVisibility(View.GONE);
            }
        } else {
            helper.findView(R.id.edit).setVisibility(View.GONE);
        }
        helper.findView(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onEdit(type, data);
            }
        });

        helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getLayoutPosition is read at click time, so the position is the row's place when
                // tapped rather than when it was bound.
                mListener.onClicked(type, data, helper.getLayoutPosition());
            }
        });

        // The cast needs this provider to be registered on an AccountNodeTreeAdapter. In moving
        // mode delete and edit show, and a delete tap closes the swipe menu before notifying the
        // listener.
        if (((AccountNodeTreeAdapter) getAdapter()).isMoving()) {
            helper.findView(R.id.delete).setVisibility(View.VISIBLE);
            helper.findView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    swipeMenu.quickClose();
                    if (mListener != null) {
                        mListener.onDelete(type, data);
                    }
                }
            });
            helper.findView(R.id.edit).setVisibility(View.VISIBLE);
        } else {
            helper.findView(R.id.delete).setVisibility(View.GONE);
            helper.findView(R.id.edit).setVisibility(View.GONE);
        }

        // Applied last, so type 0 groups hide delete and edit whatever the role or moving mode
        // chose above.
        if (entity.getmGroup().getGroup_type() == 0) {
            helper.findView(R.id.delete).setVisibility(View.GONE);
            helper.findView(R.id.edit).setVisibility(View.GONE);
        }
    }

    /**
     * Clicks go through the listeners set in convert, so this override does nothing.
     */
    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_account_node_first;
    }
}
