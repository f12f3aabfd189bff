/*
 * Binds the first-level group rows of a device selection tree. Each row shows the group name,
 * online and total device counts, separate NVR and IPC counts with the online figure coloured, an
 * expand arrow, and a group-type icon. A row tap goes to the listener's onClicked with the current
 * row position, except on a collapsed group with no devices. For user_role 1 outside check mode it
 * also shows edit and delete buttons that call back with type 1.
 */
package com.huawei.holosens.main.fragment.device.tree.provider.live;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.utils.SpanStringUtil;

public class LiveFirstProvider extends BaseNodeProvider {

    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;
    private final int type;

    public LiveFirstProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        mListener = listener;
        // Fixed at 1. It is both the view type for group nodes and the level tag passed to
        // callbacks.
        type = 1;
    }

    @Override
    public int getItemViewType() {
        return type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_select_first;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        FirstNode entity = (FirstNode) data;
        helper.findView(R.id.img_org).setVisibility(View.VISIBLE);
        helper.setText(R.id.title, entity.getmGroupBean().getGroup_name());
        // The counts are split over two views. For example, 5 online of 12 gives "5/" and "12"
        // followed by the unit string.
        helper.setText(R.id.online_num, entity.getmGroupBean().getDevice_online_total() + "/");
        helper.setText(R.id.total_num,
                entity.getmGroupBean().getDevice_total() + getContext().getResources().getString(R.string.dev_num_unit));

        // Each summary is a label followed by "online/total". The online number is passed to
        // highStr to be coloured with R.color.main.
        String nvrNum = getContext().getResources().getString(R.string.nvr_num)
                + entity.getmGroupBean().getNvr_online_total() + "/" + entity.getmGroupBean().getNvr_total();
        String ipcNum = getContext().getResources().getString(R.string.ipc_num)
                + entity.getmGroupBean().getIpc_online_total() + "/" + entity.getmGroupBean().getIpc_total();
        helper.setText(R.id.nvr_num, SpanStringUtil.highStr(getContext(), nvrNum,
                String.valueOf(entity.getmGroupBean().getNvr_online_total()), R.color.main));
        helper.setText(R.id.ipc_num, SpanStringUtil.highStr(getContext(), ipcNum,
                String.valueOf(entity.getmGroupBean().getIpc_online_total()), R.color.main));

        // A group with no devices hides the arrow but keeps its layout space (INVISIBLE rather
        // than GONE).
        if (entity.getmGroupBean().getDevice_total() > 0) {
            helper.findView(R.id.iv_head).setVisibility(View.VISIBLE);
        } else {
            helper.findView(R.id.iv_head).setVisibility(View.INVISIBLE);
        }

        // Both branches set the background and arrow because the holder is reused across expanded
        // and collapsed groups.
        if (entity.isExpanded()) {
            helper.findView(R.id.item_layout).setBackgroundResource(R.drawable.bg_user_manage_user_view);
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_up);
        } else {
            helper.findView(R.id.item_layout).setBackgroundResource(R.drawable.bg_user_group_view);
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_down);
        }

        helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 节点展开时不判断是否有下级设备
                if (!entity.isExpanded() && (entity.getmGroupBean().getDevice_total() <= 0)) {
                    // A collapsed group with no devices ignores the tap, so it never opens onto an
                    // empty list. An expanded group always reaches the listener.
                    return;
                }
                mListener.onClicked(type, data, helper.getLayoutPosition());
            }
        });

        // Only user_role 1 gets edit and delete, and only outside check mode. A missing preference
        // reads as 2, so no actions appear. This branch sets edit's listener and its
        // visibility.
        if (MySharedPreference.getInt("user_role", 2) == 1) {
            if (!((NodeTreeAdapter) getAdapter()).isCheckStatus()) {
                helper.findView(R.id.edit).setVisibility(View.VISIBLE);
                helper.findView(R.id.edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onEdit(type, data);
                        }
                    }
                });

                helper.findView(R.id.delete).setVisibility(View.VISIBLE);
                helper.findView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onDelete(type, data);
                        }
                    }
                });
            } else {
                helper.findView(R.id.edit).setVisibility(View.GONE);
                helper.findView(R.id.delete).setVisibility(View.GONE);
            }
        } else {
            helper.findView(R.id.edit).setVisibility(View.GONE);
            helper.findView(R.id.delete).setVisibility(View.GONE);
        }

        // group_type 0 gets icon_dev_default and every other value gets icon_dev_icon.
        if (entity.getmGroupBean().getGroup_type() == 0) {
            helper.setImageResource(R.id.img_org, R.mipmap.icon_dev_default);
        } else {
            helper.setImageResource(R.id.img_org, R.mipmap.icon_dev_icon);
        }
    }

    /**
     * Left empty because taps are handled by the listeners set in convert.
     */
    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {

    }
}
