/*
 * Binds a first-level group node of the device tree. It sets the group name, NVR and IPC
 * online/total counts, the expand arrow and the backgrounds. Rename and delete actions are gated
 * by the stored user role, the adapter's check-status and moving flags, and the group type. Row
 * taps are forwarded to the listener given to the constructor, with the fixed type 1 and the
 * layout position, so expanding and collapsing are left to that listener.
 */
package com.huawei.holosens.main.fragment.device.tree.provider.device;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.utils.SpanStringUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class FirstProvider extends BaseNodeProvider {
    /**
     * The type is always 1. It serves as this provider's view type and is passed in every listener
     * call, so the listener can tell which level was tapped.
     */
    private final int type;
    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;

    public FirstProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        mListener = listener;
        type = 1;
    }

    @Override
    public int getItemViewType() {
        return type;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {

        FirstNode entity = (FirstNode) data;

        SwipeMenuLayout swipeMenu = (SwipeMenuLayout) helper.findView(R.id.swipeMenu);

        helper.findView(R.id.img_org).setVisibility(View.VISIBLE);

        helper.setText(R.id.title, entity.getmGroupBean().getGroup_name());

        // With a label prefix, 2 of 5 NVRs online gives the prefix followed by 2/5; the online
        // count is then passed to highStr with the main colour.
        String nvrNum = getContext().getResources().getString(R.string.nvr_num) + entity.getmGroupBean().getNvr_online_total() + "/" + entity.getmGroupBean().getNvr_total();
        String ipcNum = getContext().getResources().getString(R.string.ipc_num) + entity.getmGroupBean().getIpc_online_total() + "/" + entity.getmGroupBean().getIpc_total();


        helper.setText(R.id.nvr_num, SpanStringUtil.highStr(getContext(), nvrNum, String.valueOf(entity.getmGroupBean().getNvr_online_total()), R.color.main));
        helper.setText(R.id.ipc_num, SpanStringUtil.highStr(getContext(), ipcNum, String.valueOf(entity.getmGroupBean().getIpc_online_total()), R.color.main));
        // A group with no NVRs and no IPCs hides the arrow; INVISIBLE keeps its space in the
        // layout.
        if (entity.getmGroupBean().getIpc_total() + entity.getmGroupBean().getNvr_total() > 0) {
            helper.findView(R.id.iv_head).setVisibility(View.VISIBLE);
        } else {
            helper.findView(R.id.iv_head).setVisibility(View.INVISIBLE);
        }

        // The expanded state picks the expanded backgrounds and the up-arrow selector; collapsed
        // groups get the plain ones and the down arrow.
        if (entity.isExpanded()) {
            helper.findView(R.id.swipeMenu).setBackgroundResource(R.drawable.bg_user_manage_user_view);
            helper.setBackgroundResource(R.id.delete, R.drawable.bg_tree_delete_expand);
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_up);
        } else {
            helper.findView(R.id.swipeMenu).setBackgroundResource(R.drawable.bg_user_group_view);
            helper.setBackgroundResource(R.id.delete, R.drawable.bg_tree_delete);
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_down);
        }

        helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An expanded group forwards taps even with zero devices, so it can still be
                // collapsed; a collapsed empty group ignores taps.
                if (entity.isExpanded() || entity.getmGroupBean().getIpc_total() + entity.getmGroupBean().getNvr_total() > 0) {
                    mListener.onClicked(type, data, helper.getLayoutPosition());
                }
            }
        });


        // The role is read from shared preferences with a default of 2, and only role 1 gets
        // rename and delete actions.
        if (MySharedPreference.getInt("user_role", 2) == 1) {
            if (!((NodeTreeAdapter) getAdapter()).isCheckStatus()) {
                helper.findView(R.id.rename).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onEdit(type, data);
                        }
                    }
                });

                // Delete closes the swipe menu before notifying the listener, so the row is not
                // left open.
                helper.findView(R.id.delete).setVisibility(View.VISIBLE);
                helper.findView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeMenu.quickClose();
                        if (mListener != null) {
                            mListener.onDelete(type, data);
                        }

                    }
                });
                // Group type 0 hides both actions even though their listeners were just set.
                if (entity.getmGroupBean().getGroup_type() == 0) {
                    helper.findView(R.id.delete).setVisibility(View.GONE);
                    helper.findView(R.id.rename).setVisibility(View.GONE);
                } else {
                    helper.findView(R.id.delete).setVisibility(View.VISIBLE);
                    helper.findView(R.id.rename).setVisibility(View.VISIBLE);
                }
            } else {
                helper.findView(R.id.rename).setVisibility(View.GONE);
                helper.findView(R.id.delete).setVisibility(View.GONE);
            }
            // This runs after the check-status branch, so for role 1 the delete button ends up
            // visible only while the adapter is moving, and hidden otherwise.
            if (((NodeTreeAdapter) getAdapter()).isMoving()) {
                helper.findView(R.id.delete).setVisibility(View.VISIBLE);
                helper.findView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeMenu.quickClose();
                        if (mListener != null) {
                            mListener.onDelete(type, data);
                        }
                    }
                });
            } else {
                helper.findView(R.id.delete).setVisibility(View.GONE);
            }
        } else {
            helper.findView(R.id.rename).setVisibility(View.GONE);
            helper.findView(R.id.delete).setVisibility(View.GONE);
        }
        // This is the last visibility step for both actions: type 0 groups always hide them and
        // use the default icon, whatever role or mode applied above.
        if (entity.getmGroupBean().getGroup_type() == 0) {
            helper.findView(R.id.delete).setVisibility(View.GONE);
            helper.findView(R.id.rename).setVisibility(View.GONE);
            helper.setImageResource(R.id.img_org, R.mipmap.icon_dev_default);
        } else {
            helper.setImageResource(R.id.img_org, R.mipmap.icon_dev_icon);
        }
    }

    /**
     * Row taps go through the listener set in convert, so this override does nothing.
     */
    @Override
    public void onClick(BaseViewHolder holder, View view, BaseNode data, int position) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_first;
    }
}
